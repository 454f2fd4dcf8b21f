/*
 * Looks for newer firmware for one connected product on a background thread. run downloads a JSON
 * list whose entries carry a name, a version and a link, maps each name to a product id through
 * Products, and compares each entry's version with the version the product's model reports. A
 * newer application image, and a newer parrot image from an FC6000 or CK5050 entry that matches
 * the model's parrot id, are merged into one SoftwarePack held in tempSw across loop iterations.
 * When the scan ends, the product receives either that pack through setSoftwarePack or a
 * ProductFinderError call.
 */
package evrator.android.app.ProductFinder;

import android.content.Context;

import evrator.Logger;
import evrator.Products;
import evrator.android.app.ProductFinder.fif.FIFHeader;
import evrator.android.app.ProductFinder.fif.FIFHeaderReader;
import evrator.android.app.product.Product;

import java.util.Arrays;
import java.util.regex.Pattern;

import taldario.ftdx.FTDIComm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProductFinder extends Thread {

	/**
	 * Address fetched by getJSONProductInfo; the XML path reads the same address.
	 */
	private String URL = "http://updates.example:8080/product.JSON";
	
	private final String KEY_PRODUCT = "product";
	private final String KEY_VERSION = "version";
    private final String KEY_NAME = "name";
    private final String KEY_LINK = "link";
	
	/**
	 * Id of the product being updated; entries whose name maps to this id are candidate
	 * application images.
	 */
	private int ProdID;
	
	private JSONParser JSONparser;
    private XMLParser xmlParser;
    
    /**
     * Best result so far, built up across entries so that a product image and a parrot image found
     * in either order end up in one pack.
     */
    private SoftwarePack tempSw = null;
    
    private Product p;
    
    public ProductFinder(Context c, int ProdID, FTDIComm d, Product p){
    	this.ProdID = ProdID;
    	this.p = p;
    }
    
    @Override
    public void run() {
    	// Runs on the new thread after start(); results reach the caller only through callbacks on
    	// p.
    	getJSONProductInfo();
    }
    
    private void getJSONProductInfo(){
    	
    	JSONparser = new JSONParser(p);
    	
    	// A null result means the download failed, which is reported as a ProductFinderError
    	// without any parsing.
    	String rv = JSONparser.getJSONArray(URL);
    	
    	if(rv == null){
    		p.ProductFinderError();
    		return;
    	}
    	
    	JSONArray jArray;
    	JSONObject json;
		try {
			jArray = new JSONArray(rv);
			for(int i=0;i<jArray.length();i++){
	         
	         /**
	          * *****************
	          * PROCESS JSON DATA
	          * *****************
	         */
	            json = jArray.getJSONObject(i);
	            String SID = json.getString(KEY_NAME);
	            Logger.Log("JSON", SID);
            	int id;
            	// A name that Products can't resolve falls back to the id of "Unknown", so the
            	// entry still reaches the parrot check below instead of ending the scan.
            	try{
            		id = Products.getProductID(SID);
            	}catch(Exception e){
            		e.printStackTrace();
            		id = Products.getProductID("Unknown");
            	}
            	
	            
            	Logger.Log("JSON", "ID = " + id);
            	if(id == ProdID){ //The image is for this product
		            Logger.Log("JSON", " + Prod Name += " + json.getString(KEY_NAME));
		            Logger.Log("JSON", " + Prod Link + = " + json.getString(KEY_LINK));
		            
		            SoftwarePack sw = new SoftwarePack(json.getString(KEY_NAME), json.getString(KEY_LINK));
		            
		            FIFHeader h2 = getVersionNumbers(id, json.getString(KEY_VERSION));
		            Logger.Log("FIF", "Comparing..");
	            	// CompareVersions returns true when the online header h2 has a greater major,
	            	// minor or ext than the installed version, false when it is smaller and null
	            	// when they are equal, so only strictly newer images are kept. Example: online
	            	// 1.3.0 against installed 1.2.9 returns true at the minor step.
	            	Object newer = FIFHeaderReader.CompareVersions(h2, new FIFHeader(p.getModel().getApplicationProductID(), 
	            									 p.getModel().getAppVariant(), 
	            									 p.getModel().getAppMajor(), 
	            									 p.getModel().getAppMinor(), 
	            									 p.getModel().getAppExt()));
	            	if(newer != null){
	            		if((Boolean)newer){
	            			Logger.Log("FIF", "Online header is newer software");
	            			sw.setProdFIFHeader(h2);
	            			// Replacing tempSw with sw would otherwise drop a parrot image
	            			// recorded by an earlier entry, so its header, link and name are
	            			// copied over first.
	            			if(tempSw != null){ //keep the parrot image found before
	            				sw.setParrotFIFHeader(tempSw.getParrotHeader());
	            				sw.setParrotLink(tempSw.getParrotLink());
	            				sw.setParrotName(tempSw.getParrotName());
	            			}
	            			tempSw = sw;
	            			tempSw.setVersionString(h2.getCompleteVersionString());
	            		}
	            	}
            	}
            	
            	// An entry with either of these two names may be a parrot image, but it is used
            	// only if it names the parrot reported by the model.
            	if(SID.equals(Products.getProductName(Products.FC6000)) ||
            	   SID.equals(Products.getProductName(Products.CK5050))){
            		//check if parrot has an update
            		Logger.Log("JSON", "Checking parrot updates");
            		int pId = p.getModel().getParrotID();
            		
                	String parrot_SID = null;
                	// A failed or null lookup leaves parrot_SID null, which skips the parrot
                	// comparison for this entry.
                	try{
                		Products parrot = Products.getProduct(pId);
                		if(parrot != null){
                			parrot_SID = parrot.getName();
                		}
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	
            		if(parrot_SID != null){
            			Logger.Log("JSON", "parrot name is " + parrot_SID + " and sid is " + SID);
            			if(SID.equals(parrot_SID)){
            				Logger.Log("JSON", "Matching parrot image found");
            				// The header gets the product id from the name lookup, but
            				// CompareVersions reads only major, minor and ext.
            				FIFHeader h2 = getVersionNumbers(id, json.getString(KEY_VERSION));
    		            	Object newer = FIFHeaderReader.CompareVersions(h2, new FIFHeader(p.getModel().getParrotID(), 
		            									 p.getModel().getParrotVariant(), 
		            									 p.getModel().getParrotMajor(), 
		            									 p.getModel().getParrotMinor(), 
		            									 p.getModel().getParrotExt()));
		            		if(newer != null){
			            		if((Boolean)newer){
			            			// With no newer product image yet, an empty pack is created so
			            			// the parrot image can still be delivered; its null product
			            			// name marks this case for the version check below.
			            			if(tempSw == null) //there is no updated product image
			            				tempSw = new SoftwarePack();
		    		            	tempSw.setParrotFIFHeader(h2);
		    		            	
		    		            	tempSw.setParrotLink(json.getString(KEY_LINK));
		    		            	tempSw.setParrotName(json.getString(KEY_NAME));
		    		            	// Example: if product 2.1.0 and parrot 1.4.2 are both newer,
		    		            	// the version string stays 2.1.0, while a parrot update on its
		    		            	// own gives 1.4.2.
		    		            	if(tempSw.getProdName() == null) //a product image keeps its version
		    		            		tempSw.setVersionString(h2.getCompleteVersionString());
		    		            	Logger.Log("JSON", " + Parrot Name += " + json.getString(KEY_NAME));
		    			            Logger.Log("JSON", " + Parrot Link + = " + json.getString(KEY_LINK));
			            		}
		            		}
            			}
            		}
            	}
	            
	        }
			
			// Either no entry matched or none was newer, so the product gets an error callback
			// instead of a pack.
			if(tempSw == null){
				p.ProductFinderError();
			}else{
				p.setSoftwarePack(tempSw);
			}
			
		} catch (JSONException e) {
			
			// A malformed entry, such as one missing its name, version or link key, ends the whole
			// scan here, and any pack already found is not delivered.
			p.ProductFinderError();
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Does the same matching as getJSONProductInfo over the <product> elements of an XML document
     * fetched from URL.
     */
    private void GetXMLProductInfo(){
    	
    	xmlParser = new XMLParser(p);
    	
    	String rv = xmlParser.getXmlFromUrl(URL); // getting XML
    	
    	if(rv == null){
    		p.ProductFinderError();
    		return;
    	}
    	
    	// getting DOM element
    	NodeList nl = xmlParser.getDomElement(rv).getElementsByTagName(KEY_PRODUCT);
        // looping through all item nodes <product>
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String SID = xmlParser.getValue(e, KEY_NAME);
            Logger.Log("XML", "Name = " + SID);
            //Since the product database uses SID instead of a byte ID, the product ID needs to be gotten
            //using the SID
            int id = Products.getProductID(SID);
            Logger.Log("XML", "ID = " + id);
            if(id == ProdID){ //The image is for this product
	            Logger.Log("XML", " + Prod Name += " + xmlParser.getValue(e, KEY_NAME));
	            Logger.Log("XML", " + Prod Link + = " + xmlParser.getValue(e, KEY_LINK));
	            
	            SoftwarePack sw = new SoftwarePack(xmlParser.getValue(e, KEY_NAME), xmlParser.getValue(e, KEY_LINK));
	            
	            FIFHeader h2 = getVersionNumbers(id, xmlParser.getValue(e, KEY_VERSION));
	            Logger.Log("FIF", "Comparing..");
            	Object newer = FIFHeaderReader.CompareVersions(h2, new FIFHeader(p.getModel().getApplicationProductID(), 
            									 p.getModel().getAppVariant(), 
            									 p.getModel().getAppMajor(), 
            									 p.getModel().getAppMinor(), 
            									 p.getModel().getAppExt()));
            	if(newer != null){
            		if((Boolean)newer){
            			Logger.Log("FIF", "Online header is newer software");
            			sw.setProdFIFHeader(h2);
            			if(tempSw != null){ //keep the parrot image found before
            				sw.setParrotFIFHeader(tempSw.getParrotHeader());
            				sw.setParrotLink(tempSw.getParrotLink());
            				sw.setParrotName(tempSw.getParrotName());
            			}
            			tempSw = sw;
            		}
            	}
            }
            
            //Parrot is connected, search for updated image
            if(SID.equals(Products.getProductName(Products.FC6000)) ||
            	SID.equals(Products.getProductName(Products.CK5050))){
            		//check if parrot has an update
            		Logger.Log("XML", "Checking parrot updates");
                	String parrot_SID = Products.getProduct(p.getModel().getParrotID()).getName();
            		
            		Logger.Log("XML", "parrot name is " + parrot_SID + " and sid is " + SID);
            		
            		if(SID.equals(parrot_SID)){
            			FIFHeader h2 = getVersionNumbers(id, xmlParser.getValue(e, KEY_VERSION));
		            	Object newer = FIFHeaderReader.CompareVersions(h2, new FIFHeader(p.getModel().getParrotID(), 
            									 p.getModel().getParrotVariant(), 
            									 p.getModel().getParrotMajor(), 
            									 p.getModel().getParrotMinor(), 
            									 p.getModel().getParrotExt()));
		            	if(newer != null){
			            	if((Boolean)newer){
			            		if(tempSw == null) //there is no updated product image
		            				tempSw = new SoftwarePack();
		            			
	            		    	tempSw.setParrotFIFHeader(h2);
	            		    	
	            		    	tempSw.setParrotLink(xmlParser.getValue(e, KEY_LINK));
	            		    	tempSw.setParrotName(xmlParser.getValue(e, KEY_NAME));
			            		
			            		Logger.Log("XML", " + Parrot Name += " + xmlParser.getValue(e, KEY_NAME));
			    	            Logger.Log("XML", " + Parrot Link + = " + xmlParser.getValue(e, KEY_LINK));
			            	}
		            	}
            		}
            }
        }
        if(tempSw == null)
        	p.ProductFinderError();
        else
        	p.setSoftwarePack(tempSw);
    }
    
    /**
     * Builds a header with variant 0 from a "major.minor.ext" string. Pattern.quote is needed
     * because split takes a regex, in which a bare dot matches any character. Parsing stops at the
     * first failure and keeps the parts already read: "2.5" gives 2.5.0 and null gives 0.0.0. Any
     * parts after the third are ignored.
     */
    private static FIFHeader getVersionNumbers(int productId, String str){
    	//separator "."
		//should be in string format "major.minor.ext"
    	String[] nums;
		int major = 0, minor = 0, ext = 0;
		
		//split into parts
		try{
			nums = str.split(Pattern.quote("."));
			Logger.Log("XML", "Version str " + str);
			Logger.Log("XML", "Split " + Arrays.toString(nums));
			
			major = Integer.parseInt(nums[0]);
			minor = Integer.parseInt(nums[1]);
			ext   = Integer.parseInt(nums[2]);
			
			Logger.Log("XML", "version = " + major + "." + minor + "." + ext);
		}catch(Exception e2){
			Logger.Log("XML", "version exception");
			e2.printStackTrace();
		}
		

		return new FIFHeader(productId, 0, major, minor, ext);
    }
    
}
