/*
 * Holds the product type, variant and major.minor.ext version from a firmware image header,
 * together with a libfif result code. FIFHeaderReader.CompareVersions orders headers by major,
 * then minor, then ext.
 */
package evrator.android.app.ProductFinder.fif;

public class FIFHeader {
	
	/**
	 * Stays LIBFIF_OK unless the six-argument constructor sets it, so headers built from version
	 * strings report success.
	 */
	private int LibfifErrorCode = FIFHeaderReader.LIBFIF_OK;
	
	/* fif header*/
	private int ProductType;
	private int Variant;
	private int Major;
	private int Minor;
	private int ext;
	
	/**
	 * Creates a header with the default (success) error code
	 * */
	public FIFHeader(int ProductType, int Variant, int Major, int Minor, int ext){
		this.ProductType = ProductType;
		this.Variant = Variant;
		this.Major = Major;
		this.Minor = Minor;
		this.ext = ext;
	}
	
	/**
	 * Call this when the LibFIFErrorCode has to be set
	 * */
	public FIFHeader(int ProductType, int Variant, int Major, int Minor, int ext,  int LibfifErrorCode){
		this.ProductType = ProductType;
		this.Variant = Variant;
		this.Major = Major;
		this.Minor = Minor;
		this.ext = ext;
		this.LibfifErrorCode = LibfifErrorCode;
	}
	
	public int getLibFIFerrorCode(){
		return LibfifErrorCode;
	}
	
	public int getProductType(){
		return ProductType;
	}
	
	public int getVariant(){
		return Variant;
	}
	
	public int getMajor(){
		return Major;
	}
	
	public int getMinor(){
		return Minor;
	}
	
	public int getExt(){
		return ext;
	}
	
	/**
	 * Example: Major 10, Minor 2 and ext 15 give "a.2.f" here, while getCompleteVersionString
	 * gives "10.2.15".
	 */
	public String getCompleteHexVersionString(){
		return Integer.toHexString(Major)+"."+Integer.toHexString(Minor)+"."+Integer.toHexString(ext);
	}
	
	public String getCompleteVersionString(){
		return Integer.toString(Major)+"."+Integer.toString(Minor)+"."+Integer.toString(ext);
	}
}
