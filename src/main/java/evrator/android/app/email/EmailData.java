package evrator.android.app.email;

public class EmailData {

	public static int frequency;
	public static String Gmailaddr;
	public static String GmailPwd;

	public EmailData() 
	{
	}
}
