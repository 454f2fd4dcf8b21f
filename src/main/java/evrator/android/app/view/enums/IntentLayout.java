/*
 * Pairs each layout variant with an Android layout resource id, and builds static maps in both
 * directions when the enum loads so an id can be turned back into its constant.
 */
package evrator.android.app.view.enums;

import evrator.android.app.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IntentLayout {
		GPAPHICS_CAN(R.layout.meter),
		FLASH_CAN(R.layout.mobridgeflashupdate),
		CONFIGS_CAN(R.layout.conf_settings),
		SPORT_CAN(R.layout.sport_guage),
		/**
		 * Id 1 here and in GRAPHICS_LITE is a literal number, not a layout resource.
		 */
		GRAPHICS_MOST(1),
		FLASH_MOST(R.layout.mobridgeflashupdate),
		CONFIGS_MOST(R.layout.conf_settings),
		GRAPHICS_LITE(1),
		FLASH_LITE(R.layout.mobridgeflashupdate),
		CONFIGS_LITE(R.layout.conf_settings);
		
		private int id;
		private IntentLayout(int id) {
			this.id = id;
		}
		
		public int getId()
		{
			return this.id;
		}
		
		/**
		 * Several constants share an id, and HashMap.put keeps the last one declared. So the
		 * mobridgeflashupdate id maps back to FLASH_LITE, the conf_settings id maps to
		 * CONFIGS_LITE, and 1 maps to GRAPHICS_LITE.
		 */
		private static Map<Integer, IntentLayout> lookup;
		private static Map<IntentLayout, Integer> rlookup;
		
	    static {
	        lookup = new HashMap<Integer, IntentLayout>();
	        for (IntentLayout l : EnumSet.allOf(IntentLayout.class))
	        { 
	            lookup.put(l.getId(), l);
	        }
	    }
	    static {
	        rlookup = new HashMap<IntentLayout, Integer>();
	        for (IntentLayout l : EnumSet.allOf(IntentLayout.class))
	        { 
	            rlookup.put(l, l.getId());
	        }
	    }
	
	     /**
	      * Gives null for an id that no constant uses.
	      */
	     public static IntentLayout getLayoutType (int id) {
	            return lookup.get(id); 
	        }
	     
	     /**
	      * rlookup holds every constant, so unboxing the result never meets a null.
	      */
	     public static int getLayoutId (IntentLayout l) {
	            return rlookup.get(l); 
	        }
}
