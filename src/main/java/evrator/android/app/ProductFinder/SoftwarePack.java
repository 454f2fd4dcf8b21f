/*
 * Holds the name, link and FIF header of an application image and of a parrot image, along with
 * one version string for display. ProductFinder fills one pack per scan and merges both kinds of
 * image into it.
 */
package evrator.android.app.ProductFinder;

import evrator.android.app.ProductFinder.fif.FIFHeader;

public class SoftwarePack {

	/**
	 * Product Image
	 */
	private String prodImgName;
	private String prodImgLink;
	private FIFHeader prodImgheader;
	
	/**
	 * Parrot Image
	 */
	private String parrotImgName;
	private String parrotImgLink;
	private FIFHeader parrotImgHeader;
	
	private String versionString;
	
	/**
	 * Leaves every field null, including versionString. ProductFinder relies on the null product
	 * name to recognise a pack that holds only a parrot image.
	 */
	public SoftwarePack(){}
	
	public SoftwarePack(String name, String link){
		prodImgName = name;
		prodImgLink = link;
		
		versionString = "";
	}
	
	public void setProdFIFHeader(FIFHeader h){
		prodImgheader = h;
	}
	
	public FIFHeader getProdHeader(){
		return prodImgheader;
	}
	
	public void setParrotFIFHeader(FIFHeader h){
		parrotImgHeader = h;
	}
	
	public FIFHeader getParrotHeader(){
		return parrotImgHeader;
	}
	
	public void removeParrotHeader(){
		parrotImgHeader = null;
	}
	
	public String getProdName() { return prodImgName; }
	
	public void setProdName(String name){ prodImgName = name; }
	
	public String getProdLink() { return prodImgLink; }
	
	public void setProdLink(String link){ prodImgLink = link; }
	
	public String getParrotLink(){ return parrotImgLink; }
	
	public void setParrotLink(String link){ parrotImgLink = link; }
	
	public String getParrotName(){ return parrotImgName; }
	
	public void setParrotName(String name){ parrotImgName = name; }
	
	/**
	 * Falls back to the parrot name when the product name is null or empty, so a pack that holds
	 * only a parrot update still has a name.
	 */
	public String getName(){ 
		if(prodImgName == null || prodImgName.equals("")){
			return parrotImgName;
		}
		return prodImgName;
	}
	
	public void setVersionString(String str){ versionString = str; }
	
	public String getVersionString(){ return versionString; }
}
