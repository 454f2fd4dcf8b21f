/*
 * Three constants naming image kinds: parrot, application and boot.
 */
package evrator.android.app.ProductFinder;

public enum SWTYPE {

	PARROTIMG,
	APPIMG,
	BOOTIMG,
}
