/*
 * Tests snSendEMail's three delivery routes, chosen by mail.ini: a SOAP web service, the staging
 * database tables, and direct SMTP to GreenMail. setUp creates both staging tables in the mailer
 * pool's in-memory database. Each test rewrites mail.ini and reinitialises snMailCfg before
 * sending. @After restores the direct route so the test order does not matter. The web-service
 * test publishes an endpoint on mailWSPort and afterwards sends with it stopped to check the
 * fallback to SMTP.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;

import config.snConfigVars;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;
import webservices.sendWS_Email;
import webservices.sendWS_EmailService;

public class snSendEMailTest {

	@BeforeClass
	public static void setUp() throws Exception {
		snTestConfig.init();
		// The tables are made once per class; DB_CLOSE_DELAY=-1 in the pool URL keeps them after
		// this connection is closed.
		Connection con = new snConfigVars().getDBMultiConnection("snMAILER");
		// Sixteen columns, matching the 16 placeholders of the staging insert: app, host, mailer,
		// user, password, four flags, from, reply-to, to, cc, bcc, subject and body.
		String cols = "APP varchar(40), HOST varchar(40), MAILER varchar(40), USR varchar(40), PSWD varchar(40), DBG boolean, "
			+ "VERB boolean, AUTH boolean, SSL boolean, MFROM varchar(80), REPLYTO varchar(80), MTO varchar(80), "
			+ "CC varchar(80), BCC varchar(80), SUBJ varchar(200), BODY varchar(2000)";
		con.createStatement().execute("create table EMAIL_STAGING (" + cols + ")");
		// Adds two name/blob column pairs for the four extra placeholders of the attachment
		// insert.
		con.createStatement().execute("create table EMAIL_STAGING_ATT (" + cols + ", N1 varchar(80), C1 blob, N2 varchar(80), C2 blob)");
		snConfigVars.closeDBConnection(con);
	}

	@Before
	public void purge() throws Exception { snTestConfig.greenMail.purgeEmailFromAllMailboxes(); }

	@After
	public void directRouteAgain() throws Exception {
		// Restores the direct SMTP route, so a test that switched routes cannot leak its setting
		// into the next one.
		snTestConfig.writeMailCfg(false, false, false);
		new snMailCfg().reInitialize();
	}

	private static MimeMessage[] arrived(int count) {
		assertTrue(snTestConfig.greenMail.waitForIncomingEmail(10000, count));
		return snTestConfig.greenMail.getReceivedMessages();
	}

	/**
	 * Writes a fixture file into the shared cfg folder; its name becomes the attachment name.
	 */
	private static File file(String name, String content) throws Exception {
		File f = new File(snTestConfig.dir, name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void viaTheWebServiceAndBackToSMTPWhenItIsNotThere() throws Exception {
		snTestConfig.writeMailCfg(true, false, false);
		new snMailCfg().reInitialize();
		sendWS_EmailService service = new sendWS_EmailService();
		// Published at the path of the WSDL URL in mail.ini, and stopped in finally so the port is
		// released even if the send fails.
		Endpoint endpoint = Endpoint.publish("http://127.0.0.1:" + snTestConfig.mailWSPort + "/sendWS_Email", service);
		try {
			assertTrue(new snSendEMail().snSendEMail("from@example.com", "answers@example.com", "to@example.com",
				"cc@example.com", null, "Via the web service", "Hello by SOAP"));
		} finally {
			endpoint.stop();
		}
		// One call reached the service, which delivered by SMTP; the TO and CC addresses give
		// GreenMail two copies, and the first is checked.
		assertEquals(1, service.received);
		MimeMessage m = arrived(2)[0];
		assertEquals("from@example.com", m.getFrom()[0].toString());
		assertEquals("answers@example.com", m.getReplyTo()[0].toString());
		assertEquals("to@example.com", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("cc@example.com", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("Via the web service", m.getSubject());
		assertEquals("Hello by SOAP", GreenMailUtil.getBody(m));

		purge();
		// With the endpoint stopped, the web-service client returns false instead of throwing.
		assertFalse(sendWS_Email.sendWS_Email("127.0.0.1", "snMailer", "", "", false, false, false, false,
			"from@example.com", null, "to@example.com", null, null, "Nobody listens", "Text"));
		// With the service route still configured but unreachable, the mail falls back to SMTP. A
		// null sender takes mail.ini's "mail from", and the service count stays at 1.
		assertTrue(new snSendEMail().snSendEMail("to@example.com", null, null, "Fallen back", "Hello by SMTP"));
		m = arrived(1)[0];
		assertEquals("Fallen back", m.getSubject());
		assertEquals("app@example.com", m.getFrom()[0].toString());
		assertEquals(1, service.received);
	}

	@Test
	public void viaTheStagingDatabaseWithAndWithoutAttachments() throws Exception {
		snTestConfig.writeMailCfg(false, true, true);
		new snMailCfg().reInitialize();
		// On this route nothing goes out by SMTP; a row is inserted in EMAIL_STAGING instead.
		assertTrue(new snSendEMail().snSendEMail("from@example.com", null, "to@example.com", null, null, "Staged", "Row text"));
		File one = file("one.txt", "first attachment"), two = file("two.csv", "a,b\n1,2");
		String[] errorMsg = new String[1];
		// The missing file in the middle is skipped without failing the send, so the two real
		// files fill N1 and N2 in order.
		assertTrue(new snSendEMail().snSendEMail("from@example.com", "answers@example.com", "to@example.com", "", "",
			"With files", "See the files", new String[] { one.getPath(), snTestConfig.path("missing.txt"), two.getPath() }, errorMsg));
		assertEquals(0, snTestConfig.greenMail.getReceivedMessages().length);

		Connection con = new snConfigVars().getDBMultiConnection("snMAILER");
		ResultSet rs = con.createStatement().executeQuery("select * from EMAIL_STAGING");
		assertTrue(rs.next());
		Object[] row = new Object[16];
		for (int i = 0; i < 16; i++) row[i] = rs.getObject(i + 1);
		// Empty or null reply-to, cc and bcc are stored as a single space, while an empty user and
		// password stay empty. APP, host and mailer come from the cfg.
		assertArrayEquals(new Object[] { snTestConfig.APP, "127.0.0.1", "snMailer", "", "", false, false, false, false,
			"from@example.com", " ", "to@example.com", " ", " ", "Staged", "Row text" }, row);
		assertFalse(rs.next());
		rs = con.createStatement().executeQuery("select APP, REPLYTO, SUBJ, N1, C1, N2, C2 from EMAIL_STAGING_ATT");
		assertTrue(rs.next());
		assertEquals(snTestConfig.APP, rs.getString(1));
		assertEquals("answers@example.com", rs.getString(2));
		assertEquals("With files", rs.getString(3));
		assertEquals("one.txt", rs.getString(4));
		assertEquals("first attachment", new String(rs.getBytes(5), "UTF-8"));
		assertEquals("two.csv", rs.getString(6));
		assertEquals("a,b\n1,2", new String(rs.getBytes(7), "UTF-8"));

		// The short form with attachments also goes to the attachment table, storing its null cc
		// and bcc as spaces.
		assertTrue(new snSendEMail().snSendEMail(null, null, "Invoice", "text", new String[] { one.getPath(), two.getPath() }, errorMsg));
		rs = con.createStatement().executeQuery("select CC, BCC, N2 from EMAIL_STAGING_ATT where SUBJ = 'Invoice'");
		assertTrue(rs.next());
		assertArrayEquals(new Object[] { " ", " ", "two.csv" }, new Object[] { rs.getString(1), rs.getString(2), rs.getString(3) });
		snConfigVars.closeDBConnection(con);
	}

	@Test
	public void directlyBySMTPWithAndWithoutAttachments() throws Exception {
		// With no addresses given, the mail goes to mail.ini's "mail to" from its "mail from".
		assertTrue(new snSendEMail().snSendEMail(null, null, "Direct", "Plain text"));
		MimeMessage m = arrived(1)[0];
		assertEquals("users@example.com", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("app@example.com", m.getFrom()[0].toString());
		assertEquals("Plain text", GreenMailUtil.getBody(m));

		purge();
		String[] errorMsg = new String[1];
		// An attachment turns the mail into a multipart: the text part first, then the file named
		// by its base name. Reply-to comes from mail.ini, and errorMsg stays null on success.
		assertTrue(new snSendEMail().snSendEMail(null, null, "Attached", "See the file",
			new String[] { file("report.txt", "report body").getPath() }, errorMsg));
		m = arrived(1)[0];
		assertEquals("reply@example.com", m.getReplyTo()[0].toString());
		MimeMultipart parts = (MimeMultipart) m.getContent();
		assertEquals(2, parts.getCount());
		assertEquals("See the file", parts.getBodyPart(0).getContent());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("report body", GreenMailUtil.getBody(parts.getBodyPart(1)));
		assertEquals(null, errorMsg[0]);
	}
}
