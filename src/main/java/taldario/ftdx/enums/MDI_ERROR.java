/*
 * Pairs each error constant with a code from 1 to 7, and the static block builds one map for each
 * direction. get(int) returns null for a code with no constant, such as 0. get(MDI_ERROR) unboxes
 * the map value, so a null argument throws NullPointerException.
 */
package taldario.ftdx.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MDI_ERROR {

	SESSION(1),
	COMMAND(2),
	LENGTH(3),
	ARG_LENGTH(4),
	FILEIO(5),
	FILE_PATH(6),
	NOT_IMPLEMENTED(7);
	
	private static final Map<MDI_ERROR, Integer> lookup
        = new HashMap<MDI_ERROR, Integer>();
	
	private static final Map<Integer,MDI_ERROR> rlook
		= new HashMap<Integer,MDI_ERROR>();
	
	private int code;
	
	private MDI_ERROR(int code) {
	
		this.code = code;
	}
	
	public int getCode() {
		
		return this.code;
	}
	
	static {
        for (MDI_ERROR error : EnumSet.allOf(MDI_ERROR.class)) {
            lookup.put(error, error.getCode());
            rlook.put(error.getCode(), error);
        }
    }
 
    public static int get(MDI_ERROR error) {
        return lookup.get(error);
    }
    
    public static MDI_ERROR get(int code) {
        return rlook.get(new Integer(code));
    }
}
