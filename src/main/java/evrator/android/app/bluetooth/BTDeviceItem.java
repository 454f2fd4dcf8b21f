/*
 * Holds a device's display name and a flag that BTDeviceAdapter shows as a progress indicator.
 */
package evrator.android.app.bluetooth;

public class BTDeviceItem {
	String name;
	boolean attempting;
	/**
	 * A new item starts with no connection attempt in progress.
	 */
	public BTDeviceItem(String name){
		this.name = name;
		this.attempting = false;
	}
	
	public String getName(){
		return(name);
	}
	
	public boolean getStatus(){
		return(attempting);
	}
	public void setStatus(boolean yesOrNo){
		attempting = yesOrNo;
	}
}
