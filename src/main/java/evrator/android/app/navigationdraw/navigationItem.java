/*
 * Describes one drawer menu entry: from a page type it picks the intent to launch, a label from
 * string resources and an icon found by drawable name, and for flash, meter, sport and configs
 * entries marks itself as the current page when the hosting activity is that page. initialize must
 * set the intent before setCallback builds the click listener that starts it. The adapter reads
 * name, icon and listener through the getters and stores the row's icon view back here.
 */
package evrator.android.app.navigationdraw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import evrator.android.app.Configs;
import evrator.android.app.Flash;
import evrator.android.app.R;
import evrator.android.app.SportGuage;
import evrator.android.app.graphicDisplay;
import evrator.android.app.view.enums.ImageButtonType;

import taldario.models.mObridgeModel;

public class navigationItem {

private ImageView imageView;
private String name;
private int imgID_ ;
private View.OnClickListener callback;
private Intent intent;
/**
 * True only when the hosting activity's class matches this entry's page; clicks are then ignored.
 */
boolean currentPage = false;
private Activity context;

private void setCallback(){
	
	callback=new View.OnClickListener() {
		
		String name=context.getClass().toString();
		@Override
		public void onClick(View view) {
			// the item for the current page does nothing
			if(!currentPage){
				// Reorder-to-front brings an existing instance of the target activity forward
				// instead of starting another copy; the result request code is 1.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    context.startActivityForResult(intent, 1);

			}
		}
	};
}

public int getImage(){
	return imgID_;
}

public void setImageView(ImageView imageView){
	this.imageView = imageView;
}

public String getName(){
	return name;	
}

public View.OnClickListener getcallBack(){
	return callback;
}


public navigationItem(Activity context,ImageButtonType type){
	this.context=context;
	initialize(context,type);
}

private void initialize(Activity context,ImageButtonType type){
	
	// The application object must be the model type, since it supplies the page classes through
	// getProducts.
	mObridgeModel device=(mObridgeModel)this.context.getApplication();
	
	switch (type) {
	case FLASH:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getFlashUpdateClass());
		this.name = this.context.getString(R.string.FLASH_PAGE);
		//FLASH
		if(context.getClass() == Flash.class){
		// getIdentifier resolves the drawable by name at runtime and yields 0 when no such
		// drawable exists.
		this.imgID_= this.context.getResources().getIdentifier("vehicle_selected","drawable", this.context.getPackageName());
		currentPage=true;
		}
		else
		this.imgID_= this.context.getResources().getIdentifier("vehicle","drawable", this.context.getPackageName());
		
		break;
		
	case METER:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getMeterDisplayClass());
		this.name = this.context.getString(R.string.METER_PAGE);
		//METER
		if(context.getClass() == graphicDisplay.class){
		this.imgID_= this.context.getResources().getIdentifier("meter","drawable", this.context.getPackageName());
		currentPage=true;
		}else{
		this.imgID_= this.context.getResources().getIdentifier("meter_unselected","drawable", this.context.getPackageName());	
		}
		
		break;
	case SPORT:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getSportGuageClass());
		this.name = this.context.getString(R.string.SPORT_PAGE);
		//SPORT
		if(context.getClass() == SportGuage.class){
		this.imgID_= this.context.getResources().getIdentifier("meter","drawable", this.context.getPackageName());
		currentPage=true;
		}else{
		this.imgID_= this.context.getResources().getIdentifier("meter_unselected","drawable", this.context.getPackageName());	
		}
		
		break;	
		
	case CONFIGS:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getConfigurationsClass());
		this.name = this.context.getString(R.string.CONFIGS_PAGE);
		//CONFIGS
		if(context.getClass() == Configs.class){
		this.imgID_= this.context.getResources().getIdentifier("sound_selected","drawable", this.context.getPackageName());
		currentPage=true;
		}else
		this.imgID_= this.context.getResources().getIdentifier("sound","drawable", this.context.getPackageName());
		
		break;
		
	// Settings and help never set currentPage, so their entries always launch on click.
	case SETTINGS:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getApplicationSettingsClass());
		this.name = this.context.getString(R.string.SETTINGS_PAGE);
		//SETTINGS
		this.imgID_= this.context.getResources().getIdentifier("settings_icon","drawable", this.context.getPackageName());
		break;	
		
	case HELP:
		this.intent= new Intent(this.context.getApplicationContext(), device.getProducts().getApplicationHelpClass());
		this.name = this.context.getString(R.string.HELP_PAGE);
		//HELP
		this.imgID_= this.context.getResources().getIdentifier("help_icon","drawable", this.context.getPackageName());
		break;	
		
	case SHOP:
		// The shop entry opens a web address with a view action, which the system routes to an app
		// that handles it.
		this.intent =new Intent(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://shop.example/")));
		this.name = this.context.getString(R.string.SHOP_PAGE);
		this.imgID_= this.context.getResources().getIdentifier("shop","drawable", this.context.getPackageName());
		//SHOP
	
	default:
		break;
	}
	
	setCallback();
}

}
