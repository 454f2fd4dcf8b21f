package evrator.android.app.filebrowser;

public class DirItem {
	
	private String info;
	private String name;
	private String path;
	private TYPE type ;
	private long size;
	
	public enum TYPE{
		FOLDER,
		FILE
	}
	
	public static TYPE FOLDER=TYPE.FOLDER;
	public static TYPE FILE=TYPE.FILE;
	
	public DirItem(String name, String path,TYPE type){
		this.name = name;
		this.path = path;
		this.type = type;
	}
	
	public void setSize(long size){
		this.size = size;
	}
	
	public void setInfo(String inStr){
		this.info = inStr;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPath(){
		return path;
	}
	
	public String getSize(){
		return Long.toString(size);
	}
	
	public TYPE getType(){
		return type;
	}
	
	public long getFileSize(){
		return size;
	}
	
	public String getInfo() {
		if (info != null) {
			return "ver : " + info;
		} else{
			return "";
		}
	}
}
