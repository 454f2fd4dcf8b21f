package evrator;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/*
 * Known device products with their IDs and display names
 * 
 * */

public enum Products
{
	
	CAN_M1_GEN1_VW  (0x08, "M1000Gen1 VW"),
	CAN_M1_GEN2_VW   (0x20, "M2.Connect CAN VW"),
	CAN_M1_GEN2_AUDI (0x21, "M2.Connect CAN Audi"),
	CAN_M2_PRO           (0x22, "M2.Pro VW"),
	CAN_M2_CONNECT       (0x23, "M2.Connect VW"),
	CAN_M2_MEDIA         (0x24, "M2.Media VW"),
	M2_LITE		     (0x25, "M2.Lite VW"),
	MOST_M2_CONNECT      (0x30, "M2.Connect MOST"),
	MOST_M2_MEDIA        (0x31, "M2.Media MOST"),
	MOST_M2_PRO          (0x32, "M2.Pro MOST"),
	MOST_M1_GEN2_M       (0x03, "M1000Gen2 M"),
	MOST_M1_GEN2_ABT_2010(0x04, "ABT2010 MOST"),

	/**
	 * Amplifier and Parrot IDs go above 0xFF, so IDs are not limited to one byte.
	 */
	DIGITAL_AMP      (0x0101, "Digital Amp"),
	ANALOG_AMP       (0x0102, "Analog Amp"),
	MOST_AMP         (0x0103, "MOST Amp"),

	FC6000           (0x1002, "Parrot FC6000"),
	CK5050           (0x1001, "Parrot CK5050"),

	/**
	 * Placeholder with ID 0, so getProduct(0) returns this constant rather than null.
	 */
	NULL             (0x0000, "Unknown");

	private int ID;
	private String name;

	/*
	 * Index of the Enumerator ID to the Enumerator
	 */
	private static Map<Integer, Products> lookup = new HashMap<Integer, Products>();

	/*
	 * Index of the Enumerator to the Enumerator Name
	 */
	private static Map<Products, String> rlookup;

	/*
	 * Index of the Enumerator Name to the Enumerator ID
	 */
	private static Map<String, Integer> ilookup;

	/**
	 * Built once at class load. IDs and names must each stay unique, since a repeated key replaces
	 * the earlier entry in its map.
	 */
	static 
	{
		for (Products value : EnumSet.allOf(Products.class)) lookup.put(value.getID(), value);

		rlookup = new HashMap<Products, String>();
		for(Products product : EnumSet.allOf(Products.class)) rlookup.put(product, product.getName());

		ilookup = new HashMap<String, Integer>();
		// getProductID unboxes this map's result, so a name not listed here throws
		// NullPointerException.
		for(Products product : EnumSet.allOf(Products.class)) ilookup.put(product.getName(), product.getID());
	}

	Products(int id, String name) { this.ID = id; this.name = name;}
	public int getID() { return this.ID; }
	public String getName(){ return this.name; }

	/*
	 * Look up a product by its ID, null if unknown
	 */
	public static Products getProduct(int id) {return lookup.get(id);}

	/*
	 * Get Product Name from a specific product
	 */
	public static String getProductName(Products product) {return rlookup.get(product);}

	/*
	 * Get Product ID from a given Product Name
	 */
	public static int getProductID(String name) {return ilookup.get(name);}
}
