package evrator;

/**
 * Shared settings; DEBUG gates all Logger output, and NAV_DRAW_BUTTON makes the Configs settings
 * button open the drawer instead of the settings screen.
 */
public class AppConfigs {
	
	/*
	 *  Name of the Configuration ini file name
	 */
	public static final String INIFILENAME  = "CONFIG.ini";
	
	/*
	 *  URL of the product JSON
	 */
	public static final String XMLURL       = "http://updates.example:8080/product.JSON";
	
	/*
	 *  Debug App Mode
	 */
	public static boolean DEBUG = false;
	
	/*
	 *  App Settings attached to button or drawer
	 */
	public static boolean NAV_DRAW_BUTTON   = true;
	
	/*
	 *  APP Updater File Name
	 */
	public static final String APPUPDATEFILENAME = "SwUpdate.fif";
	
	/*
	 *  Parrot Updater File name
	 */
	public static final String PARROTUPDATEFILENAME = "ParrotUpdate.fif";
	
	/*
	 *  Valid Device Product Names
	 */
	public static final String[] validNames = {"m2", "car bt", "mobridge"};

}
