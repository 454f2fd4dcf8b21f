/*
 * Pairs each screen constant with the class that implements it, and keeps two static hash maps,
 * filled once when the enum loads, so callers can go from class to constant or from constant to
 * class.
 */
package evrator.android.app.view.enums;

import evrator.android.app.Configs;
import evrator.android.app.Flash;
import evrator.android.app.Help;
import evrator.android.app.Settings;
import evrator.android.app.SportGuage;
import evrator.android.app.graphicDisplay;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Activities {
	
	
		METER(graphicDisplay.class),
		SPORT(SportGuage.class),
		FLASH(Flash.class),
		CONFIGS(Configs.class),
		SETTINGS(Settings.class),
		HELP(Help.class);
		
		private Class cls;
		private Activities(Class cls) {
			this.cls = cls;
		}
		
		public Class getCls()
		{
			return this.cls;
		}
		
		/**
		 * Keyed by class; a class with no constant gives null, and if two constants shared a class
		 * the one declared later would win.
		 */
		private static Map<Class, Activities> lookup;
		private static Map<Activities, Class> rlookup;
		
	    static {
	        lookup = new HashMap<Class, Activities>();
	        for (Activities l : EnumSet.allOf(Activities.class))
	        { 
	            lookup.put(l.getCls(), l);
	        }
	    }
	    static {
	        rlookup = new HashMap<Activities, Class>();
	        for (Activities l : EnumSet.allOf(Activities.class))
	        { 
	            rlookup.put(l, l.getCls());
	        }
	    }

	     public static Activities getActivityEnum (Class cls) {
	            return lookup.get(cls); 
	        }
	     
	     /**
	      * Always holds every constant, so this gives the same class as getCls() on that constant.
	      */
	     public static Class getActivityClass (Activities l) {
	            return rlookup.get(l); 
	        }
}
