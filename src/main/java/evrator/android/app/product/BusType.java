/*
 * Names the two vehicle buses, CAN and MOST, that Product assigns to products.
 */
package evrator.android.app.product;

public enum BusType {
    CAN,
    MOST
}
