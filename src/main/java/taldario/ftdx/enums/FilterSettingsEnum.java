/*
 * An enum with no constants; the lone semicolon closes the empty list.
 */
package taldario.ftdx.enums;

public enum FilterSettingsEnum {
	;
}
