/*
 * Builds the navigation drawer menu for a product: the constructor maps the product to a menu Type
 * and fills itemList with navigationItem entries, and finalizeNavigationDraw then puts a one-row
 * header section and the menu section into a SeparatedListAdapter on the activity's list.
 * setDrawerResource is independent and only stores the DrawerLayout the getter returns. Both
 * lookups use findViewById on the activity, so they need its content view set first.
 */
package evrator.android.app.navigationdraw;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import evrator.android.app.R;
import evrator.android.app.devconfig.SeparatedListAdapter;
import evrator.android.app.product.Product;
import evrator.android.app.view.enums.ImageButtonType;

import java.util.ArrayList;

public class navigationDrawFactory {

	private Type type;
	private ListView listView;
	private SeparatedListAdapter adapter;
	private ArrayList<Object> itemList ;
	private int items=0;
	private Activity context;
	private DrawerLayout layout ;
	private Product product;
	
	public navigationDrawFactory(Product product,Activity context){
		this.product=product;
		this.context=context;
		initialize(product, context);
	}
	
	public void setDrawerResource(int id){
		this.layout=(DrawerLayout)context.findViewById(id);
	}
	
	/**
	 * Returns null until setDrawerResource has been called.
	 */
	public DrawerLayout getDrawyerLayout(){
		return this.layout;
	}
	
	public ListView getListView(){
		return this.listView;
	}
	
	public void finalizeNavigationDraw(int listViewID){
		
		listView=(ListView)context.findViewById(listViewID);
		adapter = new SeparatedListAdapter(context);
		NavigationItemAdapter navAdapter =
			    new NavigationItemAdapter(context, R.layout.navigationitem, itemList);
		
		 // The header list holds a single navigationHeader built from the product's name and full
		 // application version.
		 ArrayList<Object> items=new ArrayList<Object>();
		  navigationHeader header= new navigationHeader(product.getProduct().getName(), product.getModel().getCompleteApplicationVersion());
		  items.add(header);
		  NavigationHeaderAdapter navHeaderAdapter= new NavigationHeaderAdapter(context, R.layout.navigationheader, items);
		 
		adapter.addSection(" mObridge Device Profile ", navHeaderAdapter);
		adapter.addSection(" Menu ", navAdapter);
		
		// Single choice mode lets the list keep one row checked at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);

	}
	

	private enum Type{
		CAN_FC,
		CAN_CK,
		OLD,
		MOST,
		
	}
	
	private 
	void initialize(Product product,Activity context) {
	
		
		// Products not listed fall to the default and get the OLD menu.
		switch (product.getProduct()) {
		case CAN_M2_CONNECT:
		case CAN_M2_PRO:
		case CAN_M2_MEDIA:
			this.type=Type.CAN_FC;
			break;

		case MOST_M2_CONNECT:
		case MOST_M2_PRO:
		case MOST_M2_MEDIA:
		case M2_LITE:
			this.type=Type.MOST;
			break;

		case CAN_M1_GEN2_VW:
			this.type=Type.CAN_CK;
			break;
			
		default:
			this.type=Type.OLD;

			break;

		}

		initializeItems(this.type, context);
		
	}

	private void initializeItems(Type type,Activity context){
	    // Example: a CAN_M2_PRO product maps to CAN_FC, giving flash, configs, meter, sport,
	    // settings and help, then shop, seven items in all; the OLD menu has four.
	    itemList = new ArrayList<Object>();
		
		// This switches on the field rather than the parameter; both hold the same value because
		// initialize passes this.type.
		switch (this.type) {
		case MOST:
			itemList.add(new navigationItem(context,ImageButtonType.FLASH));
			itemList.add(new navigationItem(context,ImageButtonType.CONFIGS));
			itemList.add(new navigationItem(context,ImageButtonType.SETTINGS));
			itemList.add(new navigationItem(context,ImageButtonType.HELP));
			break;
			
		case CAN_FC:
			itemList.add(new navigationItem(context,ImageButtonType.FLASH));
			itemList.add(new navigationItem(context,ImageButtonType.CONFIGS));
			itemList.add(new navigationItem(context,ImageButtonType.METER));
			itemList.add(new navigationItem(context,ImageButtonType.SPORT));
			itemList.add(new navigationItem(context,ImageButtonType.SETTINGS));
			itemList.add(new navigationItem(context,ImageButtonType.HELP));
			break;
		case CAN_CK:
			itemList.add(new navigationItem(context,ImageButtonType.FLASH));
			itemList.add(new navigationItem(context,ImageButtonType.METER));
			itemList.add(new navigationItem(context,ImageButtonType.SPORT));
			itemList.add(new navigationItem(context,ImageButtonType.SETTINGS));
			itemList.add(new navigationItem(context,ImageButtonType.HELP));
			break;
			
		case OLD:
			itemList.add(new navigationItem(context,ImageButtonType.FLASH));
			itemList.add(new navigationItem(context,ImageButtonType.SETTINGS));
			itemList.add(new navigationItem(context,ImageButtonType.HELP));
			break;
		}	
		
		// Shop is appended after the switch, so it ends every menu.
		itemList.add(new navigationItem(context,ImageButtonType.SHOP));
	}
}
