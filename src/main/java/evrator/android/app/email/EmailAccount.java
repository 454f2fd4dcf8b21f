/*
 * Public holder of a mail account; the constructor copies the address into both emailAddress and
 * username, and the password into both pwd and password.
 */
package evrator.android.app.email;

/* Mail account: address, password and mail system */
public class EmailAccount {

	public String emailAddress;
	public String pwd;
	public String username;
	public String password;
	public String system;

	public EmailAccount(String emailAddress, String password, String system)
	{
		this.emailAddress = emailAddress;
		this.username = emailAddress;
		this.pwd = password;
		this.password = password;
		this.system = system;
	}
}
