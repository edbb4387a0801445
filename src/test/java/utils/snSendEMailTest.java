package utils;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;
import webservices.sendWS_Email;

public class snSendEMailTest {

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	@Test
	public void theWebServiceClientAnswersFalseWhereNothingListens() {
		assertFalse(sendWS_Email.sendWS_Email("127.0.0.1", "snMailer", "", "", false, false, false, false,
			"app@example.com", null, "users@example.com", null, null, "Subject", "Text"));
	}
}
