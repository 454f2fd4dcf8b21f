/*
 * An empty public class with no fields or methods.
 */
package taldario.ftdx.enums.can_abstraction;

public class CAN_AUDI{
}
