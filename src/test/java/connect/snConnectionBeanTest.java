/*
 * Exercises the connection bean against the in-memory H2 databases set up by the shared test
 * config. The first test walks the bean through its primary connection, a statement on it, named
 * extra connections and the three-argument close. The second points the main cfg at a port where
 * nothing listens and reinitialises. It then checks that asking for a connection throws and that a
 * loss-of-connectivity notice reaches the webmaster through GreenMail, before restoring the
 * in-memory URL. Both tests need snTestConfig.init to have run first.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import config.snConfigVars;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snConnectionBeanTest {

	/**
	 * init guards itself with a flag, so every test class can call it while the servers and cfg
	 * files are set up once per JVM.
	 */
	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	@Test
	public void managedConnectionsAndStatementsOpenAndClose() throws Exception {
		snConnectionBean bean = new snConnectionBean();
		Connection con = bean.setDbConnection();
		// A second call returns the very same object, so the bean keeps its primary connection
		// instead of drawing a new one from the pool each time.
		assertSame(con, bean.setDbConnection());
		bean.setStatement();
		ResultSet rs = bean.getStatement().executeQuery("SELECT 1");
		assertTrue(rs.next());
		// Closing the connection must also drop the bean's statement, which the null check below
		// confirms.
		bean.setCloseConnection();
		assertTrue(con.isClosed());
		assertTrue(bean.getStatement() == null);

		// "reports" resolves to the pool configured under the REPORTS key. The lookups below in
		// three different casings all return this one connection, so names are matched without
		// regard to case.
		Connection reports = bean.setDbMultiConnection("reports");
		assertTrue(reports.getMetaData().getURL().startsWith("jdbc:h2:mem:snReports"));
		assertSame(reports, bean.getDbMultiConnection("REPORTS"));
		assertSame(reports, bean.setDbMultiConnection("Reports"));
		// After a named close the bean forgets the connection, so a later get by that name returns
		// null rather than a closed object.
		bean.setCloseMultiConnection("reports");
		assertTrue(reports.isClosed());
		assertEquals(null, bean.getDbMultiConnection("reports"));

		Connection primary = bean.setDbConnection();
		Connection mail = bean.setDbMultiConnection("snMAILER");
		assertSame(primary, bean.getDbConnection());
		// Closing the primary connection must leave named connections open; only the close-all
		// call below shuts them.
		bean.setCloseConnection();
		assertTrue(primary.isClosed());
		assertFalse(mail.isClosed());
		bean.setCloseAllMultiConnections();
		assertTrue(mail.isClosed());
		// Closing a name that the close-all call has already shut must not throw.
		bean.setCloseMultiConnection("snMAILER");

		// The three-argument close works on objects the bean does not hold, here a connection from
		// another bean and a statement made by hand.
		Connection other = new snConnectionBean().setDbConnection();
		java.sql.Statement stmt = other.createStatement();
		new snConnectionBean().setCloseConnection(other, stmt, stmt.executeQuery("SELECT 1"));
		assertTrue(other.isClosed());
		assertTrue(stmt.isClosed());
	}

	@Test
	public void aFailedConnectionReInitializesAndMailsTheWebMaster() throws Exception {
		snConfigVars V = new snConfigVars();
		snTestConfig.greenMail.purgeEmailFromAllMailboxes();
		try {
			// freePort returns a port whose probing socket is already closed, so the H2 TCP
			// connect is refused.
			snTestConfig.writeMainCfg("jdbc:h2:tcp://127.0.0.1:" + snTestConfig.freePort() + "/nowhere");
			// reInitialize rereads the rewritten main cfg, so the primary pool now targets the
			// unreachable URL.
			V.reInitialize();
			try {
				new snConnectionBean().setDbConnection();
				fail("a null connection must throw");
			} catch (Exception expected) {
				assertTrue(expected.getMessage().contains("Null Connection returned from pool"));
			}
			// The notice is sent in the background, so the test waits up to ten seconds for it.
			assertTrue(snTestConfig.greenMail.waitForIncomingEmail(10000, 1));
			MimeMessage notice = snTestConfig.greenMail.getReceivedMessages()[0];
			assertEquals("webmaster@example.com", notice.getAllRecipients()[0].toString());
			assertEquals("appmaster@example.com", notice.getFrom()[0].toString());
			assertEquals("Loss of Connectivity of " + snTestConfig.APP, notice.getSubject());
			assertTrue(((String) notice.getContent()).contains("the web application " + snTestConfig.APP + " is disconnected"));
			// The cfg allows 3 reconnect retries, each waiting 1 second, and the count read after
			// the failure is expected to be 2.
			assertEquals(2, V.getDBReconnectRetryCount());
		} finally {
			// Restoring the in-memory URL in finally keeps the pool usable for every later test,
			// even when an assertion above fails.
			snTestConfig.writeMainCfg("jdbc:h2:mem:snMain;DB_CLOSE_DELAY=-1");
			V.reInitialize();
		}
		// A fresh bean connects again, showing that reInitialize recovers from the failed state.
		Connection con = new snConnectionBean().setDbConnection();
		assertNotNull(con);
		assertFalse(con.isClosed());
		con.close();
	}
}
