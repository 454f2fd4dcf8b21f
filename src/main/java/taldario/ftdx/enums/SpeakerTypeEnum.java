/*
 * Lists speaker roles, each with a display name and an index from 0 (MASTER) to 8. The static
 * block maps each constant to a SpeakerTypeClass holding copies of its name and index, and maps
 * each index back to its constant. getSpeakerType returns null for any index outside 0 to 8.
 */
package taldario.ftdx.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SpeakerTypeEnum {

	MASTER("Master",0),
	SUBWOOFER_LEFT("Subwoofer Left",1),
	SUBWOOFER_RIGHT("Subwoofer Right",2),
	MIDRANGE_LEFT("Midrange Left",3),
	MIDRANGE_RIGHT("Midrange Right",4),
	TWEETER_LEFT("Tweeter Left",5),
	TWEETER_RIGHT("Tweeter Right",6),
	BASS_LEFT("Bass Left",7),
	BASS_RIGHT("Bass Right",8);
	
	
	private static Map<SpeakerTypeEnum, SpeakerTypeClass> look = new HashMap<SpeakerTypeEnum,SpeakerTypeClass>();
	private static Map<Integer, SpeakerTypeEnum> rlook = new HashMap<Integer,SpeakerTypeEnum>();
	
	/**
	 * An immutable pair of name and index; both final fields are set once in the constructor.
	 */
	static class SpeakerTypeClass {
		
		private final String speakerName;
		private final int speakerIndex;
		
		public SpeakerTypeClass(String speakerName, int speakerIndex) {
			
			this.speakerName = speakerName;
			this.speakerIndex = speakerIndex;
		}
		
		public String getName() {
			
			return this.speakerName;
		}
		
		public int getIndex() {
			
			return this.speakerIndex;
		}
	}
	
	private String name;
	private int code;
	
	static {
		
		// This runs after all nine constants are constructed, so getName and getCode already
		// return their values here.
		for(SpeakerTypeEnum ste : EnumSet.allOf(SpeakerTypeEnum.class)) {
				look.put(ste, 
						new SpeakerTypeClass(ste.getName(), ste.getCode()));
				rlook.put(new Integer(ste.getCode()), ste);
			}
	}
	
	private SpeakerTypeEnum(String name, int code) {
		
		this.name = name;
		this.code = code;
	}
	
	public String getName() {
		
		return this.name;
	}
	
	public int getCode() {
		
		return this.code;
	}
	
	public static SpeakerTypeEnum getSpeakerType(int code) {
		
		return rlook.get(new Integer(code));
	}
}
