package evrator.android.app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

/** The unread mails of an IMAPS inbox (GreenMail as imap.gmail.com) are logged. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt rejects GreenMail's anonymous cipher names; not a sandbox setting
public class EmailManagerTest {

    private final GreenMail greenMail = new GreenMail(ServerSetup.IMAPS);

    static MimeMessage mail(String from, String subject, Object content) throws Exception {
        MimeMessage m = new MimeMessage((javax.mail.Session) null);
        m.setFrom(from);
        m.setSubject(subject);
        if (content instanceof MimeMultipart) m.setContent((MimeMultipart) content); else m.setText((String) content);
        return m;
    }

    /** GreenMail serves each client connection in a thread named "server<-client". */
    static long openConnections() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().contains("<-")).count();
    }

    @After
    public void stop() {
        greenMail.stop();
    }

    @Test
    public void logsTheUnreadMailsOfTheInbox() throws Exception {
        // trust GreenMail's own certificate
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(GreenMail.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ssl);
        greenMail.start();
        GreenMailUser user = greenMail.setUser("driver@gmail.com", "secret");
        MimeBodyPart plain = new MimeBodyPart(), html = new MimeBodyPart();
        plain.setText("Plain part");
        html.setContent("<b>Html part</b>", "text/html");
        user.deliver(mail("alice@example.com", "Hello", "Plain text"));
        user.deliver(mail("bob@example.com", "News", new MimeMultipart("alternative", plain, html)));
        greenMail.getManagers().getImapHostManager().getInbox(user)
                .appendMessage(mail("carol@example.com", "Old", "Read text"), new Flags(Flags.Flag.SEEN), new Date());

        new EmailManager("driver@gmail.com", "secret", "gmail", "", "").getInboxMails();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmailActivity")) {
            if (item.msg.matches("(subject|body|address)=.*")) lines.add(item.msg);
        }
        assertEquals(List.of("subject=News", "body=<b>Html part</b>", "address=[bob@example.com]",
                "subject=Hello", "body=Plain text", "address=[alice@example.com]"), lines);
        for (int i = 0; i < 100 && openConnections() > 0; i++) Thread.sleep(20);
        assertEquals("connections left open by the poll", 0, openConnections());

        try {
            new EmailManager("driver@gmail.com", "wrong", "gmail", "", "").getInboxMails();
            fail("wrong password accepted");
        } catch (MessagingException expected) {
        }
    }
}
