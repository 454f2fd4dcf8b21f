/*
 * Decodes the VW frames this code handles into speed, RPM, water temperature, fuel level and
 * boost. It forwards each value through the inherited notify helpers. CAN_Handler picks a decoder
 * by frame ID, and getCANID turns the abstract CAN_ID_TYPE into the matching ID.
 */
package taldario.ftdx.enums.can_abstraction;

import evrator.Logger;

public class CAN_VW extends CAN_PROTOCOL {

	public CAN_VW() {

	}

	/**
	 * Every identifier here fits in 11 bits (the largest is 0x06d2).
	 */
	public static final int CAN_BATTERY = 0x0571;
	public static final int CAN_TURN_SIG_CTRL = 0x02c1;
	public static final int CAN_AIR_BAGS = 0x0151;
	public static final int CAN_ENGINE_L_B = 0x0555;
	public static final int CAN_SPEED = 0x0351;
	public static final int CAN_RPM = 0x035b;
	public static final int CAN_CLUSTER = 0x0408;
	public static final int CAN_HVAC = 0x040c;
	public static final int CAN_HEATER_CTRL = 0x03e1;
	public static final int CAN_DRIVER_DOOR = 0x0381;
	public static final int CAN_PASS_DOOR = 0x035b;
	public static final int CAN_STEERING_POS = 0x03c3;
	public static final int CAN_STEERING_TORQUE = 0x03c1;
	public static final int CAN_STEERING_BTNS = 0x05c1;
	public static final int CAN_LEFT_FRONT_DOOR = 0x0402;
	public static final int CAN_RIGHT_FRONT_DOOR = 0x0403;
	public static final int CAN_LEFT_REAR_DOOR = 0x0404;
	public static final int CAN_RIGHT_REAR_DOOR = 0x0405;
	public static final int CAN_MFD_DISPLAY = 0x062f;
	public static final int CAN_RING_BUS = 0x0400;
	public static final int CAN_WINDOW_BUTTONS = 0x0181;
	public static final int CAN_KEY_FOB = 0x0391;
	public static final int CAN_ANTI_THEFT = 0x0395;
	public static final int CAN_BRIGHTNESS = 0x0635;
	public static final int CAN_POWER = 0x0551;
	public static final int CAN_FUEL = 0x0621;
	public static final int CAN_ODOMETER = 0x065d;
	public static final int CAN_OUTSIDE_TEMP = 0x0527;
	public static final int CAN_DEBUG_66c = 0x066c;
	public static final int CAN_DEBUG_6d2 = 0x06d2;
	public static final int CAN_DOOR_CONTACTS = 0x0470;
	public static final int CAN_IGNITION = 0x02c3;
	public static final int CAN_INTERIOR_LIGHTS = 0x05dd;
	public static final int CAN_EXTERIOR_LIGHTS = 0x0531;
	public static final int CAN_INTERIOR_TEMP = 0x03e3;
	public static final int CAN_MIRROR_POS = 0x0601;
	public static final int CAN_LOCKS = 0x0291;
	public static final int CAN_CRUISE_CTRL = 0x0289;
	public static final int CAN_WIPERS = 0x05d1;
	public static final int CAN_ELEC_CTRL = 0x040b;
	public static final int CAN_CONV_CTRL = 0x0401;
	public static final int CAN_AUX_PTC = 0x05ef;
	public static final int CAN_DEBUG_63b = 0x063b;

	/**
	 * Only data.length is checked and dlc is ignored. For data[1]=17 and data[2]=47, tick is
	 * 47*256=12032 and speed is (12032+16)/190=63. The division is on integers, so the remainder
	 * of 78 is dropped before the value becomes float 63.0.
	 */
	public float getSpeed(int dlc, int[] data) {

		int tick = 0;
		int speed = 0;

		// bounded by the array length rather than the dlc
		if (data.length >= 3)
			tick = data[2] << 8;
		if (data.length >= 3)
			speed = ((tick + (data[1] - 1)) / 190);

		return speed;
	}

	/**
	 * data[1] is read without a check, so data needs at least 2 elements. For data[1]=64 and
	 * data[2]=31: (31*256+64)/4=8000/4=2000. When dlc is below 3, only the low byte is used,
	 * divided by 4.
	 */
	public float getRPM(int dlc, int[] data) {

		int rpmval = 0;

		if (dlc >= 3)
			rpmval = data[2] << 8;

		rpmval += data[1];
		rpmval /= 4;

		return rpmval;
	}

	/**
	 * Masking with 0x7f keeps the low 7 bits, so the result is 0 to 127; for example, data[3]=200
	 * gives 72.
	 */
	public float getFuelLevel(int dlc, int[] data) {

		if (dlc >= 4)
			return data[3] & 0x7f;
		else
			return 0;
	}

	/**
	 * Byte 3 of the RPM frame minus 64; for example, 154 gives 90. A byte of 0 gives -64.
	 */
	public float getWaterTemp(int dlc, int[] data) {

		if (dlc >= 4)
			return data[3] - 64;
		else
			return 0;
	}

	public float getEngineBoost(int dlc, int[] data) {

		if (dlc >= 5) {
			// data[4]*20 is integer math before the float division; for example, 100 gives
			// 2000/1000=2.0 bar, which becomes about 29.0 PSI.
			float value = data[4] * 20 / 1000.0f; // bar
			// convert bar to PSIg
			return value * 14.50377f;
		}
		else
			return 0;
	}

	@Override
	public synchronized void CAN_Handler(int canid, int dlc, int[] data) {

		Logger.Log("CONFIG", "CAN ID " + canid);
		// Frames with an ID not listed below are only logged. CAN_PASS_DOOR has the same value as
		// CAN_RPM, so frames with ID 0x035b always take the RPM branch.
		switch (canid) {
		
		case CAN_SPEED:
			Logger.Log("SPEED", "running..speed");
			super.notifySpeed(getSpeed(dlc, data));
			break;
		case CAN_RPM:
			Logger.Log("RPM", "running..RPM");
			super.notifyRPM(getRPM(dlc, data));
			// One RPM frame gives both values: bytes 1 and 2 for RPM, and byte 3 for water
			// temperature.
			super.notifyWaterTemp(getWaterTemp(dlc, data));
			break;
		case CAN_FUEL:
			Logger.Log("FUEL", "running..fuel");
			super.notifyFuel(getFuelLevel(dlc, data));
			break;
		case CAN_ENGINE_L_B:
			Logger.Log("BOOST", "running..boost");
			super.notifyEngineBoost(getEngineBoost(dlc, data));
			break;
		}
	}

	@Override
	public int getCANID(CAN_ID_TYPE canIdType) {

		// Each of the four CAN_ID_TYPE values has a case, so the final 0 is reached by none of
		// them. A null argument throws NullPointerException from the switch.
		switch (canIdType) {

		case CAN_SPEED:
			return CAN_SPEED;
		case CAN_RPM:
			return CAN_RPM;
		case CAN_FUEL:
			return CAN_FUEL;
		case CAN_ENGINE_L_B:
			return CAN_ENGINE_L_B;
		}

		return 0;
	}

}
