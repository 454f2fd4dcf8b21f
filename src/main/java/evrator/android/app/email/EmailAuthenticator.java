package evrator.android.app.email;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/* Authenticator for authenticating email */
public class EmailAuthenticator extends Authenticator {
	
	private EmailAccount account;
	
	public EmailAuthenticator(EmailAccount account)
	{
		this.account = account;
	}
	
	@Override
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(this.account.emailAddress,this.account.pwd.toCharArray());
	}
}
