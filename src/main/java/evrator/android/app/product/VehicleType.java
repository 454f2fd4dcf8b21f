/*
 * Lists vehicle makes; Product keeps a field of this type.
 */
package evrator.android.app.product;

public enum VehicleType {
    VOLKSWAGEN,
    AUDI,
    BMW,
    PORSCHE,
    MERCEDES,
    LANDROVER
}
