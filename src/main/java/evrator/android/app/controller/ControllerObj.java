/*
 * A Parcelable value object that carries event data in Controller's broadcasts. Each constructor
 * fills one group of fields: file size and position, CAN frame, a general integer, a path, or a
 * float. Fields a constructor does not set keep their defaults of 0 or null. writeToParcel and the
 * Parcel constructor must use the same field order, or the values are read into the wrong fields.
 */
package evrator.android.app.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerObj implements Parcelable {
	private int CANlen;
	private int filepos;
	private int genPos;
	private int filesize;
	private String fpath;
	private int[] CANdata;
	private int CANID;
	private float Vparam;
	
	public ControllerObj(){
		
	}
	
	public ControllerObj(int filesize, int filepos){
		this.filepos = filepos;
		this.filesize = filesize;
	}
	
	/**
	 * len is stored separately from the array, and nothing here checks that they agree.
	 */
	public ControllerObj(int canid, int len, int[] data){
		this.CANdata = data;
		this.CANID = canid;
		this.CANlen = len;
	}
	
	public  ControllerObj(int value){
		genPos = value;
	}
	
	public ControllerObj(String path){
		fpath = path;
	}
	
	/**
	 * The Float is unboxed, so passing null throws NullPointerException.
	 */
	public ControllerObj(Float value){
		Vparam = value;
	}
	
	public void setPath(String path)
	{
		fpath = path;
	}

	public void writeToParcel(Parcel out, int o) {
		out.writeFloat(Vparam);
		out.writeInt(CANID);
		out.writeInt(CANlen);
		out.writeInt(filepos);
		out.writeInt(filesize);
		out.writeInt(genPos);
		out.writeString(fpath);
		// A null array is written with length -1, and createIntArray turns that back into null.
		out.writeIntArray(CANdata);
	}

	public static final Parcelable.Creator<ControllerObj> CREATOR
			= new Parcelable.Creator<ControllerObj>() {
		@Override
		public ControllerObj createFromParcel(Parcel in) {
			return new ControllerObj(in);
		}

		public ControllerObj[] newArray(int size) {
			return new ControllerObj[size];
		}
	};

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them: float, five ints, string,
	 * then int array.
	 */
	public ControllerObj(Parcel in) {
		//Reading in STRICT order is important
		Vparam = in.readFloat();
		CANID = in.readInt();
		CANlen = in.readInt();
		filepos = in.readInt();
		filesize = in.readInt();
		genPos = in.readInt();
		fpath = in.readString();
		CANdata = in.createIntArray();
	}

	
	public int getCANID(){
		return(CANID);
	}
	
	public int getLength(){
		return(CANlen);
	}
	
	public int[] getCANdata(){
		return(CANdata);
	}
	
public int getGenPos(){
    return(genPos);
	}
	
	public int getFilePos(){
		return(filepos);
	}
	
	public int getFileSize(){
		return(filesize);
	}
	
	public String getFilePath(){
		return(fpath);
	}
	
	public float getVparam(){
		return(Vparam);
	}
	
	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	public int describeContents() {
	    return 0;
	}
	
	
}
