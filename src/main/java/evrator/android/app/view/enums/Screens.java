/*
 * Screen identifiers as plain constants, with no attached data.
 */
package evrator.android.app.view.enums;

public enum Screens {
	FLASH,
	GRAPHICS,
	SPORT,
	CONFIGS,
	MAIN
}
