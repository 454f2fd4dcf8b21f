/*
 * Gives each message constant a 16-bit integer code, shown in hex, and builds maps in both
 * directions so a code read from a message can be matched to its constant. The codes are unique,
 * so the reverse map holds exactly one entry for each of the 26 constants. A code that is not
 * listed, such as 0x0002, returns null from get(int). get(MDI_MESSAGE) throws NullPointerException
 * for a null argument because the null result is unboxed.
 */
package taldario.ftdx.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MDI_MESSAGE {

	MDICMD_AUTH(0x0000),
	MDICMD_SWVERSION(0x0001),
	MDICMD_RESET(0x0010),
	MDICMD_READ_SERIAL(0x0020),
	MDICMD_FLASH_STATUS(0x0200),
	MDICMD_SEND_FLASH_FILE(0x0201),
	MDICMD_CONFIG_SEND_FILE_ACK(0x0280),
	MDICMD_SEND_CONFIG_FILE(0x0281),
	MDICMD_RECEIVE_CONFIG_FILE(0x0282),
	MDICMD_CANFRAME(0x0610),
	MDICMD_CANOPEN(0x0612),
	MDICMD_CANCLOSE(0x0613),
	MDICMD_CANBAUD(0x0614),
	MDICMD_CANFILTER(0x0666),
	MDICMD_RESETFILTER(0x0667),
	MDICMD_CHANGE_MAX_TRY_COUNT(0x0668),
	HEARTBEAT(0x0700),
	WHOIS(0x0701),
	VERSION(0x0702),
	TX_POINT(0x0703),
	RX_POINT(0x0704),
	TX_SPEAKER_PROPS(0x0705),
	RX_SPEAKER_PROPS(0x0706),
	TX_BIG_POINT(0x0707),
	RX_BIG_POINT(0x0708),
	MDICMD_ERROR(0x0FFF);
	
	private static final Map<MDI_MESSAGE,Integer> lookup = 
			new HashMap<MDI_MESSAGE, Integer>();
	private static final Map<Integer,MDI_MESSAGE> rlook = 
			new HashMap<Integer,MDI_MESSAGE>();
	
	private int code;
	
	private MDI_MESSAGE(int code) {
		
		this.code = code;
	}
	
	public int getCode() {
		
		return this.code;
	}
	
	static {
		for(MDI_MESSAGE message : EnumSet.allOf(MDI_MESSAGE.class)) {
			
			lookup.put(message, message.getCode());
			rlook.put(message.getCode(), message);
		}
	}
	
	public static int get(MDI_MESSAGE message) {
		
		return lookup.get(message);
	}
	
	/**
	 * The explicit Integer box matches the key type; a plain int would be autoboxed to an equal
	 * key anyway.
	 */
	public static MDI_MESSAGE get(int code) {
		
		return rlook.get(new Integer(code));
	}
	
}
