/*
 * Holds the device name and software version pair that the header adapter shows, fixed at
 * construction.
 */
package evrator.android.app.navigationdraw;

public class navigationHeader {
private String device_name;
private String software_version;
	
public navigationHeader(String name,String version){
	this.device_name = name;
	this.software_version = version;
}

public String getName(){
	return device_name;	
}

public String getVersion(){
	return software_version;	
}

}
