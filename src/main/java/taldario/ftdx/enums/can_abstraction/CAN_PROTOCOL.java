/*
 * Base class for vehicle-specific CAN decoders. Subclasses override CAN_Handler to decode a frame,
 * then call the notify helpers. Each helper boxes the float in a ControllerObj, passes it to the
 * model with the matching EVENT, and then logs. setApplicationModel must be called before any
 * notify call; otherwise model is null and handleEvent throws NullPointerException.
 */
package taldario.ftdx.enums.can_abstraction;

import evrator.Logger;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;

import taldario.models.mObridgeModel;

public class CAN_PROTOCOL {

	private mObridgeModel model;

	public CAN_PROTOCOL() {
	}

	/**
	 * The base version ignores every frame; it is synchronized on the instance, like the override.
	 */
	public synchronized void CAN_Handler(int canid, int dlc, int[] data) {

	}

	public void setApplicationModel(mObridgeModel md) {

		this.model = md;
	}

	// helpers for other protocols
	public void notifySpeed(float speed) {

		ControllerObj obj = new ControllerObj(Float.valueOf(speed));

		model.handleEvent(EVENT.CAN_SPEED, obj);

		Logger.Log("CONFIG", "Notifying..speed");

	}

	public void notifyFuel(float fuel) {

		ControllerObj obj = new ControllerObj(Float.valueOf(fuel));

		model.handleEvent(EVENT.CAN_FUEL, obj);

		Logger.Log("CONFIG", "Notifying..fuel");

	}

	public void notifyRPM(float rpm) {

		ControllerObj obj = new ControllerObj(Float.valueOf(rpm));

		model.handleEvent(EVENT.CAN_RPM, obj);

		Logger.Log("CONFIG", "Notifying..rpm");
	}

	public void notifyWaterTemp(float temp) {

		ControllerObj obj = new ControllerObj(Float.valueOf(temp));

		model.handleEvent(EVENT.CAN_WATER_TEMP, obj);

		Logger.Log("CONFIG", "Notifying..water temp");
	}

	public void notifyEngineBoost(float boost) {

		ControllerObj obj = new ControllerObj(Float.valueOf(boost));

		model.handleEvent(EVENT.CAN_ENGINE_BOOST, obj);

		Logger.Log("CONFIG", "Notifying..engine boost");
	}

	/**
	 * The base version returns 0 for every type.
	 */
	public int getCANID(CAN_ID_TYPE type) {

		return 0;
	}

}
