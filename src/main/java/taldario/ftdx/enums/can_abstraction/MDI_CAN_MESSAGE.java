/*
 * Holds one integer code, set only in the constructor and read back through getCode.
 */
package taldario.ftdx.enums.can_abstraction;

public class MDI_CAN_MESSAGE {

	private int code;

	public MDI_CAN_MESSAGE(int code) {

		this.code = code;

	}

	public int getCode() {

		return this.code;
	}
}
