package evrator.android.app.email;

import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

public class EmailManager extends Thread {

	private EmailAccount account;
	private String smtpHost = "smtp.gmail.com";
	private String mailServer = "imap.gmail.com";

	private Session imapSession;
	private Session smtpSession;
	private Store store;
	private Store sentstore;
	private Folder inbox;
	private Folder sentMail;

	private static final boolean Run = true;
	private static final long ReadInterval = 3000;
	private static boolean firstIteration = true;
	
	private static int messageNumber;
	static final Timer timer = new Timer();
	
	private static CountDownTimer EndSplashTimer;
	
	boolean isSet;

	public EmailManager(String emailaddress, String mailPasswd, String system,
	String recipient, String bcc) 
	{
		// Initial process Goes here
		this.account = new EmailAccount(emailaddress, mailPasswd, system);
		Log.d("EmailActivity", "Email manager class constructor");
		initProtocol();
	}

	private void initProtocol() 
	{
		new EmailAuthenticator(account);
		Properties properties = new Properties();
		properties.setProperty("mail.transport.protocol", "smtps");
		properties.setProperty("mail.host", this.smtpHost);
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.port", "465");
		properties.put("mail.smtp.socketFactory.port", "465");
		properties.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
		properties.put("mail.smtp.socketFactory.fallback", "false");
		properties.setProperty("mail.smtp.quitwait", "false");
		smtpSession = Session.getDefaultInstance(properties, null);

		Properties imapProperties = new Properties();
		imapProperties.setProperty("mail.store.protocol", "imaps");
		imapProperties.setProperty("mail.imaps.host", mailServer);
		imapProperties.setProperty("mail.imaps.port", "993");
		imapProperties.setProperty("mail.imaps.socketFactory.class","javax.net.ssl.SSLSocketFactory");
		imapProperties.setProperty("mail.imaps.socketFactory.fallback", "false");
		// Seting up IMAP session
		imapSession = Session.getInstance(imapProperties);
		
	}


	public void getInboxMails() throws MessagingException 
	{
		Log.d("EmailActivity","connecting....");
		store = imapSession.getStore("imaps");
		store.connect(mailServer, account.username, account.password);
		inbox = store.getFolder("Inbox");
		inbox.open(Folder.READ_ONLY);
		
		javax.mail.Message message[] = inbox.getMessages();
		
		Log.d("EmailActivity","MessageNumber " + Integer.toString(messageNumber));
		Log.d("EmailActivity","Messages in inbox " + Integer.toString(message.length));
		Log.d("EmailActivity","FirstIteration " + firstIteration);
		
		if(firstIteration || message.length < messageNumber)
		{
			// It is the first iteration through
			// Most likely the inbox was emptied
			messageNumber = message.length;
		}
		
		if(firstIteration || (messageNumber < message.length))
		{
			// There is a new message/message numbers have been updated
			for(int c = message.length - 1; c >= 0; c--)
			{
				javax.mail.Message m = message[c];
				try
				{
					if(!message[c].isSet(Flags.Flag.SEEN))
					{
						messageNumber++;
						Log.d("EmailActivity","!!! EMAIL UNREAD");
						Log.d("EmailActivity","subject=" + message[c].getSubject());
						Log.d("EmailActivity","body=" + getText(m));
						Log.d("EmailActivity","address=" + Arrays.toString(message[c].getFrom()).trim());
					}
				}
				catch(Exception e)
				{
					Log.d("EmailActivity","ERROR");
					e.printStackTrace();
				}
			}
		}
		inbox.close(false);
		store.close();
	}

	public void close() 
	{
		try {
			sentMail.close(false);
			sentstore.close();
		} catch (Exception me) {
			me.printStackTrace();
		}
	}

	public String getText(Part p) throws MessagingException, IOException 
	{

		if (p.isMimeType("text/*")) 
		{
			String s = (String) p.getContent();
			boolean textIsHtml = p.isMimeType("text/html");
			return String.valueOf(s);
		}

		if (p.isMimeType("multipart/alternative")) 
		{
			// prefer html text over plain text
			Multipart mp = (Multipart) p.getContent();
			String text = null;
			for (int i = 0; i < mp.getCount(); i++) 
			{
				Part bp = mp.getBodyPart(i);
				if (bp.isMimeType("text/plain")) 
				{
					if (text == null)
					{
						text = getText(bp);
					}
					continue;
				}
				else if (bp.isMimeType("text/html")) 
				{
					String s = getText(bp);
					if (s != null)
						return String.valueOf(s);
				}
				else 
				{
					return getText(bp);
				}
			}	
			return text;
		} 
		else if (p.isMimeType("multipart/*")) 
		{
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) 
			{
				String s = getText(mp.getBodyPart(i));
				if (s != null)
					return String.valueOf(s);
			}
		}
		return null;
	}
	
	public void run()
	{
		
		Log.d("EmailActivity", "Thread starting...");
		
    	Looper.prepare();
    	
    	/* Create a new timer task to poll the inbox for new mail */
    	TimerTask inboxPollTask = new TimerTask(){
    		public void run()
    		{
    			Log.d("EmailActivity", "Timertask tick!");
    			try
    			{
    				getInboxMails();
    				EmailManager.firstIteration = false;
    			}
    			catch (MessagingException e)
    			{
    				e.printStackTrace();
				}
    		}    		
    	};
    	
    	timer.schedule(inboxPollTask, 1000, EmailManager.ReadInterval);
    	while(EmailManager.Run)
    	{
    		/* Keep this thread going forever */
    	}
	}
}
