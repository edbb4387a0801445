/*
 * Tests that snSendSMS delivers a message either to the SMS gateway web service or to a staging
 * database table, depending on sms.ini. Each test writes sms.ini through snTestConfig and then
 * calls snSMSCfg.reInitialize before sending. OrderSMS supplies the column values that setSMSData
 * takes, and the @After method puts the web-service route back for the next test.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import config.snConfigVars;

import exceptions.MobileNoException;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendSMSRequest;

import smsgateway.SMSGatewayService;
import testsupport.snTestConfig;

public class snSendSMSTest {

	/** the web application's own SMS object */
	static class OrderSMS extends snSMSObject {
		/**
		 * Both overloads ignore the sender and application ids and return the no-argument insert
		 * SQL, so the staging-table test controls the statement through setInsertSQL.
		 */
		public String getInsertSQL(int SenderUserID) { return getInsertSQL(); }
		public String getInsertSQL(int SenderUserID, int ApplicationID_forSMS) { return getInsertSQL(); }
	}

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	/**
	 * Tests rewrite sms.ini, so this restores the web-service route and reloads it after every
	 * test, whichever settings a test left behind.
	 */
	@After
	public void webServiceRouteAgain() throws Exception {
		snTestConfig.writeSMSCfg(true);
		new snSMSCfg().reInitialize();
	}

	@Test
	public void viaTheGatewayWebService() throws Exception {
		SMSGatewayService gateway = new SMSGatewayService();
		// The endpoint listens on snTestConfig.smsWSPort, and the finally block stops it so the
		// port is free again even when an assertion fails.
		Endpoint endpoint = Endpoint.publish("http://127.0.0.1:" + snTestConfig.smsWSPort + "/SMSAsService", gateway);
		try {
			snSendSMS sms = new snSendSMS();
			sms.setSMSData(new OrderSMS().getColumnObjectValues("9876543210", "Your order has shipped", "EMP0012345"));
			// The gateway route is expected to return 2, while the database route returns 1.
			assertEquals(2, sms.sendSMS("reports"));
			SendSMSRequest sent = gateway.messages.get(0);
			assertEquals("9876543210", sent.getMobileNo());
			assertEquals("Your order has shipped", sent.getMsgText());
			assertEquals("smsuser", sent.getUid());
			assertEquals("smspass", sent.getPass());
			assertEquals("SNLIB", sent.getSender());
			assertEquals("19", sent.getDeptId());
			assertEquals("600", sent.getMsgValidity());
			assertEquals("0", sent.getMsgFlash());

			// Setting the sender ordinal to 2 makes the third SMS data value ("BRANCH7") the
			// sender instead of the configured "SNLIB", as the assertion below checks.
			snTestConfig.write("sms.ini", "Send SMS Via WebService = 1",
				"SMS WebService WSDL URL = http://127.0.0.1:" + snTestConfig.smsWSPort + "/SMSAsService?wsdl",
				"User Id = smsuser", "Password = smspass", "Sender = SNLIB", "SMS Object Sender ordinal = 2");
			new snSMSCfg().reInitialize();
			sms.setSMSData(new Object[] { "9876500000", "Second", "BRANCH7" });
			// On the gateway route a null Connection is expected to work, since no database is
			// used.
			assertEquals(2, sms.sendSMS((Connection) null));
			assertEquals("BRANCH7", gateway.messages.get(1).getSender());

			// With empty text the send is expected to return 0 and to record no new message, so
			// the list stays at two.
			sms.setSMSData(new Object[] { "9876500000", "" });
			assertEquals(0, sms.sendSMS("reports"));
			assertEquals(2, gateway.messages.size());

			// The data holds only the mobile number, and setSMSText supplies the text that reaches
			// the gateway.
			sms.setSMSData(new Object[] { "9811122233" });
			sms.setSMSText("Order 17 shipped");
			assertEquals(2, sms.sendSMS("reports"));
			assertEquals("Order 17 shipped", gateway.messages.get(2).getMsgText());
		} finally {
			endpoint.stop();
		}
	}

	@Test
	public void viaTheStagingDatabase() throws Exception {
		snConfigVars V = new snConfigVars();
		Connection con = V.getDBMultiConnection("reports");
		con.createStatement().execute("create table SMS_OUT (MOBILE varchar(10), TEXT varchar(160), CREATOR bigint)");
		// Passing false switches sms.ini to the database route, which needs an insert statement
		// and data.
		snTestConfig.writeSMSCfg(false);
		new snSMSCfg().reInitialize();
		snSendSMS sms = new snSendSMS();
		// Nothing has been set yet, so the send is expected to return 0.
		assertEquals(0, sms.sendSMS("reports"));
		// The placeholders follow the order of getColumnObjectValues: mobile, text and then
		// creator.
		sms.setInsertSQL("insert into SMS_OUT (MOBILE, TEXT, CREATOR) values (?, ?, ?)");
		sms.setSMSData(new OrderSMS().getColumnObjectValues("9876543210", "By pool", "EMP0012345"));
		assertEquals(1, sms.sendSMS("reports"));
		sms.setSMSData(new OrderSMS().getColumnObjectValues("9123456789", "By connection", "EMP0000042"));
		assertEquals(1, sms.sendSMS(con));
		// Ordering by TEXT puts "By connection" before "By pool", because 'c' sorts before 'p'.
		ResultSet rs = con.createStatement().executeQuery("select MOBILE, TEXT, CREATOR from SMS_OUT order by TEXT");
		assertTrue(rs.next());
		assertArrayEquals(new Object[] { "9123456789", "By connection", 42L }, new Object[] { rs.getString(1), rs.getString(2), rs.getLong(3) });
		assertTrue(rs.next());
		assertArrayEquals(new Object[] { "9876543210", "By pool", 12345L }, new Object[] { rs.getString(1), rs.getString(2), rs.getLong(3) });
		snConfigVars.closeDBConnection(con);
	}

	@Test
	public void smsObjectsTakeTheConfiguredDigitsTheTextAndTheCreatorsLastFiveDigits() throws Exception {
		// The number is trimmed and cut to the configured ten digits, so "98765432109" becomes
		// "9876543210". The creator keeps its last five digits, so "EMP0012345" becomes 12345L.
		Object[] values = new OrderSMS().getColumnObjectValues(" 98765432109 ", "Hello", "EMP0012345");
		assertArrayEquals(new Object[] { "9876543210", "Hello", 12345L }, values);
		try {
			new OrderSMS().getColumnObjectValues("98765", "Hello", "EMP0012345");
			fail("a short number must throw");
		} catch (MobileNoException expected) {
		}
		// After the length is raised to 12, a twelve-digit number passes through whole.
		snTestConfig.write("sms.ini", "Mobile-Number Length = 12");
		new snSMSCfg().reInitialize();
		assertEquals("919811122233", new OrderSMS().getColumnObjectValues("919811122233", "Hello", "EMP0012345")[0]);
	}
}
