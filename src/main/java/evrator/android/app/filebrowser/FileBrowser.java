package evrator.android.app.filebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import evrator.Logger;
import evrator.android.app.ProductFinder.fif.FIFHeaderReader;
import evrator.android.app.R;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taldario.models.mObridgeModel;

public class FileBrowser {
	
	private ListView listView;
	private TextView myPath;
	private List<String> item = null;
	private List<String> path = null;
	private List<String> Dpath = null;
	private List<String> Fpath = null;
	private String root=Environment.getExternalStorageDirectory().getAbsolutePath();
	private String PreviousDirPath;
	private String FilePath = null;
	private String CurrentDirPath = "";

	private Context context;
	private mObridgeModel my_Model;
	
	ArrayList<HashMap<String, Object>> entryCollection;
	HashMap<String, Object> dir;
	HashMap<String, Object> file;
	
	private ArrayList<Object> direntries;
	private ArrayList<Object> fileentries;
	private ArrayList<Object> browseEntries;
	
	private ImageButton settings;
	private ImageButton help;
	
	public FileBrowser(Context context, ListView listView, TextView myPath){
		this.context = context;
		this.listView = listView;
		this.myPath = myPath;
	}

	public void setModel(mObridgeModel model)
	{
		this.my_Model = model;
	}
	
	@SuppressWarnings("null")
	public boolean getDirectoryItems(String dirPath){
		myPath.setText(dirPath);
		CurrentDirPath = dirPath;	
		
		direntries = new ArrayList<Object>();
		fileentries = new ArrayList<Object>();
		browseEntries = new ArrayList<Object>();
		
		item = new ArrayList<String>();
		path = new ArrayList<String>();
		Dpath = new ArrayList<String>();
		Fpath = new ArrayList<String>();
		
		File mPath = new File(dirPath);
		File[] files = mPath.listFiles();
		
		entryCollection = new ArrayList<HashMap<String, Object>>();
		dir = new HashMap<String, Object>();
		file = new HashMap<String, Object>();
		
		if  (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			SDcardNotMounted(Environment.getExternalStorageDirectory().getAbsolutePath());
			Logger.Log("FLIP", "returning false");
			return false;
		}

		if( !dirPath.equals(root)){
			item.add(root);
			path.add(root);
			item.add("../");
			path.add(mPath.getParent());
			DirItem mRoot = new DirItem(root, root, DirItem.FOLDER);
			mRoot.setSize(new File(root).list().length);
			direntries.add(mRoot);
			DirItem mUp = new DirItem("../", mPath.getParent(), DirItem.FOLDER);
			mUp.setSize(mPath.getParentFile().list().length);
			direntries.add(mUp);
		}

		// put it in!			
		if (files != null) {
			for (int i=0; i < files.length; i++) {
				File file = files[i];
				path.add(file.getPath());
				if (file.isDirectory()){
					item.add(file.getName()+"/");
					String[] fileList = file.list();
					DirItem mDir = new DirItem(file.getName(), file.getPath(), DirItem.FOLDER);
					if (fileList != null) {
						mDir.setSize(fileList.length);
					} else {
						mDir.setSize(0);
					}
					direntries.add(mDir);
					Dpath.add(file.getPath());
				} else{

					item.add(file.getName());
					DirItem mFile = new DirItem(file.getName(), file.getPath(), DirItem.FILE);
					mFile.setSize(file.length());
					
					//add for file, check what kind of file
					String fileName = file.getPath();
					String[] fileNameSet = fileName.split("\\.");
					
					if (fileNameSet[fileNameSet.length-1].contentEquals("fif")) {
						FIFHeaderReader fifHeaderReader = new FIFHeaderReader(my_Model.getDAModel());
						fifHeaderReader.imageFIFHeaderRead(file.getPath());
						
						switch (fifHeaderReader.getFIFHeaderReaderStatus()) {							
							case BAD_IMAGE: 
								break;
								
							default:
								mFile.setInfo(fifHeaderReader.getHeader().getCompleteVersionString());
								break;
						}
					}
					fileentries.add(mFile);
					Fpath.add(file.getPath());
					Logger.Log("browse", "F : " + file.getName() );
				}
			}
		}
		
		for (int cnt = 0; cnt < direntries.size(); cnt++){
			browseEntries.add(direntries.get(cnt));
			Logger.Log("ADAP", "adding dir");
		}
		
		for (int cnt = 0; cnt < fileentries.size(); cnt++){
			browseEntries.add(fileentries.get(cnt));
			Logger.Log("ADAP", "adding file");
		}
		
		listView.setAdapter(new FileBrowserAdapter(context,R.layout.filebrowse_entry_file, browseEntries));
		
		//set listener for list view
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View mview, int position, long id) {
            	callback(position);
                
            }

        });
		return true;
	}
	
	//clears the list so that no items are shown
	public void InvalidateItems()
	{
		listView.setAdapter(new FileBrowserAdapter(context,R.layout.filebrowse_entry_file, new ArrayList<Object>()));
	}
	
	public String getCurrentDirPath() {
		return CurrentDirPath;
	}
	
	private void SDcardNotMounted(String rootpath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle("Error!");
		builder.setMessage(context.getString(R.string.USB_STORAGE_MODE));
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		try {
			alert.show();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	private void callback(int position) {
		Logger.Log("CONFIG", "callback!");
    	final DirItem DItem = (DirItem) listView.getItemAtPosition(position);
    	Logger.Log("CONFIG", "Name : " + DItem.getName() + " Path: " + DItem.getPath());
    	File mFile = new File(DItem.getPath());
    	if (mFile.isDirectory()){
    		if(mFile.canRead()){
    			PreviousDirPath = CurrentDirPath;
    			getDirectoryItems(DItem.getPath());
    		} else{
				new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle
				("[" + mFile.getName() + "]" +  context.getString(R.string.FOLDER_READ_ERROR)).setPositiveButton(R.string.OK,
		    			new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {								
								dialog.dismiss();
							}
						}).show();
    		}
    	} else {
    		//add for file picker
			String fileName = mFile.getPath();
			String[] fileNameSet = fileName.split("\\.");
			if (fileNameSet[fileNameSet.length-1].contentEquals("fif")) {
				FilePath = DItem.getPath();
				String Msg = "";
				DialogInterface.OnClickListener OKbuttonClkLstn = null;
	            FIFHeaderReader fifHeaderReader = new FIFHeaderReader(my_Model.getDAModel());
	        	fifHeaderReader.imageFIFHeaderRead(FilePath);
				Logger.Log("FIF", "status = " + fifHeaderReader.getFIFHeaderReaderStatus());
				switch (fifHeaderReader.getFIFHeaderReaderStatus()) {
					
					case BAD_IMAGE: 	//bad image
						Msg = context.getString(R.string.FLASH_BAD_IMAGE);
						OKbuttonClkLstn = new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																	}
																};
						break;
						
	
					case WRONG_IMAGE:
						Msg = context.getString(R.string.FLASH_WRONG_IMAGE);
						OKbuttonClkLstn = new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																	}
																};
						break;
						
					case OLD_IMAGE:  //downgrade case is here
						Msg = context.getString(R.string.FLASH_OLD_IMAGE);
						OKbuttonClkLstn = new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																	}
																};
						break;
					
					case NEW_IMAGE:
						Msg = context.getString(R.string.FLASH_CONFIRM) + " " + mFile.getName() + " ?";	

						OKbuttonClkLstn = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ControllerObj MsgToModel = new ControllerObj(FilePath);
								my_Model.handleEvent(EVENT.ZMODEM_SEND_FILE_TO_FLASH, MsgToModel);
							}
						};
						break;
					
					default:
						break;
				}
				new AlertDialog.Builder(context).setMessage(Msg).setPositiveButton(R.string.OK, OKbuttonClkLstn).show();
			} else {
				
				new AlertDialog.Builder(context).setTitle(context.getString(R.string.FIF_ONLY)).setPositiveButton(R.string.OK, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
    	}
		
	}
		
}
