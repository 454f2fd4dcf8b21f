package evrator.android.app.ProductFinder.fif;

import evrator.Logger;
import evrator.Products;

import taldario.ftdx.mdiclasses.DAModel;

/**
 * Reads an image file's header through native code. status stays null until a read has run.
 */
public class FIFHeaderReader {

	/* libfif error codes */
	public static final int
	/* success */
	LIBFIF_OK		=  1,
	
	LIBFIF_WRONG_FIF	= -1,

	LIBFIF_OLD_IMAGE	=  0,

	LIBFIF_CANT_READ	= -2,
	LIBFIF_CANT_OPEN    = -3;
	
	private DAModel model;
	private FIFHeader fifImage; //Instance of fif header of fw image
	
	public enum FIFSTATUS{OLD_IMAGE, NEW_IMAGE, BAD_IMAGE, WRONG_IMAGE}
	private FIFSTATUS status;
	
	public FIFHeaderReader(DAModel model){
		this.model = model;
		
		// Native setup runs before any header can be read.
		initLibFIF();
	}
	
	public void imageFIFHeaderRead(String imageFilePath){
		//Read FIF header of image file to get FIFHeader object
		Logger.Log("FIF", " +---Read fif header ---+ ");
		
		// Both the app version and the parrot version are passed to the native side before the
		// read.
		setLibfifParams(model.getApplicationProductID(), model.getAppVariant(), 
    			model.getAppMajor(), model.getAppMinor(), model.getAppExt());
		
		setLibfifParrotParams(model.getParrotID(), model.getParrotVariant(), 
    			model.getParrotMajor(), model.getParrotMinor(), model.getParrotExt());
    	
		fifImage = readFIFHeader(imageFilePath);
		Logger.Log("FIF", " +---Read fif header returned---+ ");
		Logger.Log("FIF", "retval = " + fifImage.getLibFIFerrorCode());
		
		handle_libfif_return(fifImage.getLibFIFerrorCode());
	}
	
	public void parrotFIFHeaderRead(String imageFilePath){
		//Read FIF header of image file to get FIFHeader object
		Logger.Log("FIF", " +---Read fif header ---+ ");
		// For a parrot image, the parrot version goes through the same call as the app version,
		// and no separate parrot parameters are set.
		setLibfifParams(model.getParrotID(), model.getParrotVariant(), 
				model.getParrotMajor(), model.getParrotMinor(), model.getParrotExt());

		fifImage = readFIFHeader(imageFilePath);
		Logger.Log("FIF", " +---Read fif header returned---+ ");
		Logger.Log("FIF", "retval = " + fifImage.getLibFIFerrorCode());

		handle_libfif_return(fifImage.getLibFIFerrorCode());
	}
	
	public FIFSTATUS getFIFHeaderReaderStatus(){
		return status;
	}
	
	public FIFHeader getHeader(){
		return fifImage;
	}
	
	/**
	 * Compare the version number of h1 and h2
	 * @param h1
	 * @param h2
	 * @return True: 	If h1 version number is newer/greater than the version of h2
	 * 		   False: 	If h1 version is older than the version of h2
	 * 		   null:   if both versions are/seem the same
	 */
	public static Object CompareVersions(FIFHeader h1, FIFHeader h2){
		/*MAJOR	*/
		Logger.Log("FIF", "H1 Maj : " + h1.getMajor() + " H2 Maj : " + h2.getMajor());
		// Fields are compared in the order major, minor, ext, and the first difference decides.
		// For example, 2.0.0 vs 1.9.9 gives true at major. Callers must check for null before
		// casting to Boolean. Product type and variant are ignored.
		if(h1.getMajor() > h2.getMajor())
			return true;
		else if(h1.getMajor() < h2.getMajor())
			return false;
		/*MINOR*/
		Logger.Log("FIF", "H1 Min : " + h1.getMinor()+ " H2 Min : " + h2.getMinor());
		if(h1.getMinor() > h2.getMinor())
			return true;
		else if(h1.getMinor() < h2.getMinor())
			return false;
		/*EXTENSION*/
		Logger.Log("FIF", "H1 Ext : " + h1.getExt() + " H2 Ext : " + h2.getExt());
		if(h1.getExt() > h2.getExt())
			return true;
		else if(h1.getExt() < h2.getExt()) 
			return false;
		
		return null;
	}
	
	private void handle_libfif_return(int code){
		// Code 0 means OLD_IMAGE, not success. A code not listed leaves the previous status
		// unchanged.
		switch(code){
		case LIBFIF_OK:
			status = FIFSTATUS.NEW_IMAGE;
			break;
		case LIBFIF_CANT_READ:
		case LIBFIF_CANT_OPEN:
			status = FIFSTATUS.BAD_IMAGE;
			break;
		case LIBFIF_OLD_IMAGE:
			status = FIFSTATUS.OLD_IMAGE;
			break;
		case LIBFIF_WRONG_FIF:
			status = FIFSTATUS.WRONG_IMAGE;
			break;
		default:
			break;
		}
	}
	
	public void libFIFSuccess(){;}
	
	public void libFIFError(){;}
	
	public void libFIFOldImage(){;}
	
	private boolean isParrotImage(int id){
		if(id == Products.CK5050.getID() ||
		   id == Products.FC6000.getID()){
			return true;
		}
		return false;
	}
	
    private native FIFHeader readFIFHeader(String fname);
    
    private native void initLibFIF();
    
    private native void setLibfifParams(int productID, int variant, int major, int minor, int ext);
    
    private native void setLibfifParrotParams(int productID, int variant, int major, int minor, int ext);
}
