/*
 * Sends mail through the static snSendMail overloads to the GreenMail SMTP server started by
 * snTestConfig, then reads back what arrived. The first test covers the form with an explicit
 * port, the form without one, the form with a reply-to, and a null sender. The second test points
 * the SMTP port property at a closed port and expects the send to return false with its error in
 * the out-slot. The @Before purge empties every mailbox, so each check sees only its own messages.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snSendMailTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	@Before
	public void purge() throws Exception { snTestConfig.greenMail.purgeEmailFromAllMailboxes(); }

	/**
	 * Waits up to ten seconds for at least one message and returns the first; a timeout fails the
	 * test.
	 */
	private static MimeMessage arrived() {
		assertTrue(snTestConfig.greenMail.waitForIncomingEmail(10000, 1));
		return snTestConfig.greenMail.getReceivedMessages()[0];
	}

	@Test
	public void theThreeFormsSendBySMTP() throws Exception {
		// Here the port is passed as a string right after the host.
		assertTrue(snSendMail.sendMail("127.0.0.1", "" + snTestConfig.smtpPort, "snMailer", "", "", false, false, false, false,
			"from@example.com", "to@example.com", "cc@example.com", null, "With port", "Port text"));
		MimeMessage m = arrived();
		assertEquals("With port", m.getSubject());
		assertEquals("Port text", GreenMailUtil.getBody(m));
		assertEquals("cc@example.com", m.getRecipients(Message.RecipientType.CC)[0].toString());
		// GreenMail keeps one copy per recipient, so the TO and CC addresses make two received
		// messages.
		assertTrue(snTestConfig.greenMail.waitForIncomingEmail(10000, 2));

		purge();
		assertTrue(snSendMail.sendMail("127.0.0.1", "snMailer", "", "", false, false, false, false,
			"from@example.com", "to@example.com", "cc@example.com", null, "Plain", "Plain text"));
		m = arrived();
		assertEquals("cc@example.com", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("snMailer", m.getHeader("X-Mailer")[0]);

		purge();
		// This overload takes a reply-to after the sender, which shifts the recipient into the
		// third address slot.
		assertTrue(snSendMail.sendMail("127.0.0.1", "snMailer", "", "", false, false, false, false,
			"from@example.com", "answers@example.com", "to@example.com", null, null, "Reply-to", "Reply text"));
		m = arrived();
		assertEquals("answers@example.com", m.getReplyTo()[0].toString());
		assertEquals("from@example.com", m.getFrom()[0].toString());

		purge();
		// With a null sender the mail still goes out, and only its subject is checked.
		assertTrue(snSendMail.sendMail("127.0.0.1", "snMailer", "", "", false, false, false, false,
			null, "to@example.com", null, null, "No sender", "Default sender"));
		assertEquals("No sender", arrived().getSubject());
	}

	@Test
	public void aFailedSendWithAttachmentsReturnsFalseAndItsError() throws Exception {
		// The current port property is saved so that finally can restore it; the other mail tests
		// rely on it.
		String port = System.getProperty("mail.smtp.port");
		// One-element array used as an out-parameter for the error text.
		String[] errorMsg = new String[1];
		try {
			// The test relies on this overload, which has no port argument, reading the port from
			// the system property.
			System.setProperty("mail.smtp.port", "" + snTestConfig.freePort());
			// new String[0] passes an empty attachment list and selects the overload that reports
			// errors.
			assertFalse(snSendMail.sendMail("127.0.0.1", "snMailer", "", "", false, false, false, false,
				"from@example.com", "to@example.com", null, null, "Nowhere", "Text", new String[0], errorMsg));
		} finally {
			System.setProperty("mail.smtp.port", port);
		}
		assertNotNull(errorMsg[0]);
		assertTrue(errorMsg[0], errorMsg[0].contains("Couldn't connect to host"));
	}
}
