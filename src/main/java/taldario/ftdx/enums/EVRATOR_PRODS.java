/*
 * Defines the known products, each with a numeric ID, a display name and an ordered array of
 * speaker roles. The static block fills two maps once all constants exist, so a product can be
 * found by exact name or by ID. Any unknown ID falls back to the NULL entry (ID 0), whose name is
 * "NOT CONNECTED" and whose speaker array is null.
 */
package taldario.ftdx.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EVRATOR_PRODS {

	/**
	 * DAB lists seven roles and has no BASS_RIGHT or SUBWOOFER_RIGHT; DA3 lists all nine, in a
	 * different order.
	 */
	DAB(0x14,"DAB",
			new SpeakerTypeEnum[]{SpeakerTypeEnum.MASTER,
								SpeakerTypeEnum.SUBWOOFER_LEFT, 
								SpeakerTypeEnum.MIDRANGE_LEFT, 
								SpeakerTypeEnum.MIDRANGE_RIGHT, 
								SpeakerTypeEnum.TWEETER_LEFT, 
								SpeakerTypeEnum.TWEETER_RIGHT, 
								SpeakerTypeEnum.BASS_LEFT 
			}),
	
	DA3(0x17,"DA3", 
			new SpeakerTypeEnum[]{SpeakerTypeEnum.MASTER,
								  SpeakerTypeEnum.MIDRANGE_LEFT, 
								  SpeakerTypeEnum.MIDRANGE_RIGHT,
								  SpeakerTypeEnum.TWEETER_LEFT,
								  SpeakerTypeEnum.TWEETER_RIGHT,
								  SpeakerTypeEnum.BASS_LEFT,
								  SpeakerTypeEnum.BASS_RIGHT,
								  SpeakerTypeEnum.SUBWOOFER_LEFT,
								  SpeakerTypeEnum.SUBWOOFER_RIGHT
			}),
	
	NULL(0x00,"NOT CONNECTED",null);
	
	
	private static Map<String,EVRATOR_PRODS> lookup = new HashMap<String,EVRATOR_PRODS>();
	private static Map<Integer, EVRATOR_PRODS> rlookup = new HashMap<Integer, EVRATOR_PRODS>();
	
	private int productID;
	private String name;
	private SpeakerTypeEnum[] speakers;
	
	static {
		for(EVRATOR_PRODS prods : EnumSet.allOf(EVRATOR_PRODS.class)) {
			lookup.put(prods.getName(), prods);
			rlookup.put(prods.getProductID(), prods);
		}
	}
	
	private EVRATOR_PRODS(int productID, String name, SpeakerTypeEnum[] speakers) {
		
		this.productID = productID;
		this.name = name;
		this.speakers = speakers;
	}
	
	/**
	 * An unlisted ID such as 0x99 resolves to NULL, so this returns null rather than an empty
	 * array, and callers must check for that.
	 */
	public static SpeakerTypeEnum[] getSpeakers(int productId)
	{
		if(rlookup.containsKey(productId)) {
			
			return rlookup.get(productId).getSpeakers();
		}
		else {
			return rlookup.get(0).getSpeakers();
		}
	}
	
	public int getProductID() {
		return this.productID;
	}
	
	public String getName() {
		return this.name;
	}
	
	public SpeakerTypeEnum[] getSpeakers() {
		return this.speakers;
	}
	
	/**
	 * Matches the exact name string ("DAB", "DA3" or "NOT CONNECTED") and returns null for any
	 * other name.
	 */
	public static EVRATOR_PRODS getProduct(String productName) {
		return lookup.get(productName);
	}
	
	/**
	 * Rewriting an unknown ID to 0 makes, for example, 0x30 return "NOT CONNECTED" instead of
	 * failing.
	 */
	public static String getProductName(int productID) {
		if(!rlookup.containsKey(productID)) {
			productID = 0;
		}
		return rlookup.get(new Integer(productID)).name;
	}
	
}
