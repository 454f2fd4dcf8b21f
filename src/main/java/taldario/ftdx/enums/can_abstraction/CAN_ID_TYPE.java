/*
 * Four CAN signal kinds that subclasses turn into bus identifiers through getCANID.
 */
package taldario.ftdx.enums.can_abstraction;

public enum CAN_ID_TYPE {
	
	CAN_SPEED,
	CAN_FUEL,
	CAN_RPM,
	CAN_ENGINE_L_B
}
