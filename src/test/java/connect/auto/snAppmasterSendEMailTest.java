/*
 * Sends one mail through snAppmasterSendEMail with no addresses given, and checks in
 * snTestConfig's GreenMail server that the sender, recipient and subject came from the app
 * master's own mail configuration.
 */
package connect.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snAppmasterSendEMailTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	@Test
	public void theAppMasterMailGoesByItsOwnCfg() throws Exception {
		// Purging first makes the message at index 0 the one sent here.
		snTestConfig.greenMail.purgeEmailFromAllMailboxes();
		assertTrue(new snAppmasterSendEMail().snSendEMail(null, null, "Nightly job", "It ran."));
		// Waits up to ten seconds for exactly one message to arrive.
		assertTrue(snTestConfig.greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage m = snTestConfig.greenMail.getReceivedMessages()[0];
		assertEquals("appmaster@example.com", m.getFrom()[0].toString());
		assertEquals("ops@example.com", m.getAllRecipients()[0].toString());
		assertEquals("Nightly job", m.getSubject());
	}
}
