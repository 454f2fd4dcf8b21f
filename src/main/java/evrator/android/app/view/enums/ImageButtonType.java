/*
 * Button kinds as plain constants, with no attached data or lookup.
 */
package evrator.android.app.view.enums;

public enum ImageButtonType {
	HOME,
	METER,
	SPORT,
	CONFIGS,
	FLASH,
	SHOP, 
	MORE,
	HELP,
	SETTINGS,
}
