/*
 * Names flash progress states numbered 0 to 12. Two maps filled in the static block turn a
 * constant into its code and a code back into its constant. A code outside 0 to 12 gives null from
 * get(int). Passing null to get(MDI_FLASH_STATUS) throws NullPointerException when the missing
 * value is unboxed.
 */
package taldario.ftdx.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MDI_FLASH_STATUS {

	STARTING(0),
	COPYINGFILE(1),
	CHECKINGFILE(2),
	DELETINGFILE(3),
	ERASING(4),
	PROGRAMMING(5),
	FILESIZE(6),
	FILEPOS(7),
	COMPLETE_OK(8),
	ERROR(9),
	PARROT_UPLOADING(10),
	PARROT_PROGRAMMING(11),
	PARROT_RESETTING(12);
	
	private static final Map<MDI_FLASH_STATUS,Integer> lookup
		= new HashMap<MDI_FLASH_STATUS,Integer>();
	
	private static final Map<Integer,MDI_FLASH_STATUS> rlook
		= new HashMap<Integer,MDI_FLASH_STATUS>();
	
	private int code;
	
	private MDI_FLASH_STATUS(int code) {
		
		this.code = code;
	}
	
	public int getCode() {
		
		return this.code;
	}
	
	static {
		
		// The block runs after every constant is built, so all 13 codes are present; the codes are
		// unique, so no entry in rlook overwrites another.
		for(MDI_FLASH_STATUS flash : EnumSet.allOf(MDI_FLASH_STATUS.class)) {
			
			lookup.put(flash, flash.getCode());
			rlook.put(flash.getCode(), flash);
		}
	}
	
	public static int get(MDI_FLASH_STATUS flash) {
		
		return lookup.get(flash);
	}
	
	public static MDI_FLASH_STATUS get(int code) {
		
		return rlook.get(new Integer(code));
	}
}
