/*
 * Exercises snConfigVars, which reads the application's configuration files and lends JDBC
 * connections from a primary pool and from named pools, all backed by H2 in-memory databases.
 * snTestConfig.init writes the configuration before any test runs. Tests that rewrite the main
 * configuration restore it in finally and call reInitialize, so later tests find the primary pool
 * working again. hSharedPoolDataSources and thisDataBaseType are static, so every instance sees
 * the same pools. The nested JNDI factory answers lookups from an in-memory map, which lets one
 * test use pools named in JNDI.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import connect.snDBConnectorBean;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snConfigVarsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection closes, so
	 * tables and rows outlive each borrowed connection.
	 */
	private static final String MAIN_URL = "jdbc:h2:mem:snMain;DB_CLOSE_DELAY=-1";

	@BeforeClass
	public static void setUp() throws Exception { snTestConfig.init(); }

	/**
	 * The JDBC URL in the metadata tells which database a pooled connection really reaches.
	 */
	private static String url(Connection con) throws Exception { return con.getMetaData().getURL(); }

	/**
	 * Runs SELECT 1 to prove the connection answers.
	 */
	private static int selectOne(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT 1");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void theCfgNamedInWebXmlIsRead() {
		snConfigVars V = new snConfigVars();
		assertEquals(snTestConfig.APP, snConfigVars.applicationName);
		assertEquals(snTestConfig.path("mail.ini"), V.getMailCfgFileName());
		assertEquals(snTestConfig.path("sms.ini"), V.getSMSCfgFileName());
		assertEquals(snTestConfig.path("ldap.ini"), V.getLDAPCfgFileName());
		assertEquals(snTestConfig.path("cas.ini"), V.getCASCfgFileName());
		assertEquals(snTestConfig.path("log4j.properties"), V.getLogFilePropertiesFileName());
		assertEquals(snTestConfig.path("user1.cfg"), V.getUserCfgFileName(1));
		// Levels come from the configuration; a function that is not listed takes the given
		// default, 7 here.
		assertEquals(3, V.getFunctionEnabledLevel("billing"));
		assertEquals(7, V.getFunctionEnabledLevel("unknown", 7));
		assertEquals("en", V.getPersistentParameterValue("lang"));
		assertEquals("/dashboard", V.getDashBoardURL());
		assertTrue(V.isCASenabled());
		assertEquals(snConfigVars.dataBaseSYBASE, snConfigVars.thisDataBaseType);
	}

	@Test
	public void thePrimaryPoolLendsPingsAndTakesBackConnections() throws Exception {
		snConfigVars V = new snConfigVars();
		Connection con = V.getDBConnection();
		assertEquals(1, selectOne(con));
		assertTrue(url(con).startsWith("jdbc:h2:mem:snMain"));
		// A borrowed connection pings true and counts as one active. Once closeDBConnection
		// returns it, the count drops to zero and the same object pings false, as null does.
		assertTrue(snConfigVars.pingDBConnection(con));
		assertEquals(1, V.getNumOfActiveConnections());
		snConfigVars.closeDBConnection(con);
		assertEquals(0, V.getNumOfActiveConnections());
		assertFalse(snConfigVars.pingDBConnection(con));
		assertFalse(snConfigVars.pingDBConnection(null));
		// dbCommit on a returned connection must throw instead of returning quietly.
		try {
			V.dbCommit(con);
			fail("a commit that failed must not pass as done");
		} catch (Exception expected) {
		}

		// With a Hashtable, the connection is cached under key 9903, so a second call hands back
		// the same object. The two-argument close removes the key and really closes the
		// connection.
		Hashtable hV = new Hashtable();
		con = V.getDBConnection(hV);
		assertSame(con, hV.get(Integer.valueOf(9903)));
		assertSame(con, V.getDBConnection(hV));
		snConfigVars.closeDBConnection(hV, con);
		assertFalse(hV.containsKey(Integer.valueOf(9903)));
		assertTrue(con.isClosed());
	}

	@Test
	public void reInitializeLowersTheRetryCountWhileTheDatabaseCannotBeReached() throws Exception {
		snConfigVars V = new snConfigVars();
		try {
			// Points the primary pool at a TCP port where nothing listens, so every connect
			// attempt fails.
			snTestConfig.writeMainCfg("jdbc:h2:tcp://127.0.0.1:" + snTestConfig.freePort() + "/nowhere");
			V.reInitialize();
			// A plain reInitialize resets the retry count to 3 and yields a null primary
			// connection, while the reports pool, configured apart from the main URL, still works.
			assertEquals(3, V.getDBReconnectRetryCount());
			assertEquals(null, V.getDBConnection());
			Connection reports = V.getDBMultiConnection("reports");
			assertTrue(url(reports).startsWith("jdbc:h2:mem:snReports"));
			reports.close();
			// Each reInitialize(true) spends one retry: 3 goes to 2, two more calls reach 0, and a
			// further call leaves it at 0 rather than below.
			V.reInitialize(true);
			assertEquals(2, V.getDBReconnectRetryCount());
			V.reInitialize(true);
			V.reInitialize(true);
			assertEquals(0, V.getDBReconnectRetryCount());
			V.reInitialize(true);
			assertEquals(0, V.getDBReconnectRetryCount());
		} finally {
			// Restoring the working URL and reinitialising keeps later tests from inheriting the
			// broken pool; the retry count is back at 3.
			snTestConfig.writeMainCfg(MAIN_URL);
			V.reInitialize();
		}
		assertEquals(3, V.getDBReconnectRetryCount());
		Connection con = V.getDBConnection();
		assertEquals(1, selectOne(con));
		snConfigVars.closeDBConnection(con);
	}

	@Test
	public void connectorBeansRoundTripThroughXML() throws Exception {
		// Code 1 is read back as ORACLE. The limits that follow are 4 max active, 500 max wait, 2
		// max idle, 6 max active statements, 7 min idle time and 8 max idle statements; true means
		// load on startup.
		snDBConnectorBean bean = new snDBConnectorBean("org.h2.Driver", "jdbc:h2:mem:x", "u", "p", "SELECT 2", 1,
			4, 500, 2, 6, 7, 8, true);
		assertTrue(bean.setConnectorXML(snTestConfig.path("roundTrip.xml")));
		snDBConnectorBean read = new snDBConnectorBean();
		assertTrue(read.getConnectorXML(snTestConfig.path("roundTrip.xml")));
		assertEquals("org.h2.Driver", read.getJDBCDriver());
		assertEquals("jdbc:h2:mem:x", read.getJDBCurl());
		assertEquals("u", read.getLogin());
		assertEquals("p", read.getPassword());
		assertEquals("SELECT 2", read.getValidationStr());
		assertEquals("ORACLE", read.getDataBaseType());
		assertEquals(4, read.getMaxActiveConn());
		assertEquals(500, read.getMaxWaitConn());
		assertEquals(2, read.getMaxIdleConn());
		assertEquals(6, read.getMaxActiveStmts());
		assertEquals(7, read.getMinIdleTime());
		assertEquals(8, read.getMaxIdleStmts());
		// The file is a java.util.Properties XML file, and reading the raw keys checks that 8 and
		// 7 are stored under their own names.
		java.util.Properties written = new java.util.Properties();
		written.loadFromXML(new java.io.FileInputStream(snTestConfig.path("roundTrip.xml")));
		assertEquals("8", written.getProperty("Max Idle Statements"));
		assertEquals("7", written.getProperty("Min Idle Milliseconds for Statement Eviction"));
		assertTrue(read.getloadDatabasePoolOnStartup());
		// A missing file makes getConnectorXML return false rather than throw.
		assertFalse(new snDBConnectorBean().getConnectorXML(snTestConfig.path("missing.xml")));
	}

	@Test
	public void poolsFromXMLFilesReachTheirOwnDatabases() throws Exception {
		snConfigVars V = new snConfigVars();
		// Pools from XML files sit in the static map under the upper-case key REPORTS, while
		// lookups by "reports" still find them.
		snDBConnectorBean loaded = (snDBConnectorBean) snConfigVars.hSharedPoolDataSources.get("REPORTS");
		assertTrue(loaded.poolCreated());
		Connection reports = V.getDBMultiConnection("reports");
		assertTrue(url(reports).startsWith("jdbc:h2:mem:snReports"));
		// A table created through the reports pool is not seen by the primary connection, which
		// shows that the two pools reach different databases.
		reports.createStatement().execute("create table REPORT_ONLY (ID int)");
		Connection main = V.getDBConnection();
		assertFalse(main.getMetaData().getTables(null, null, "REPORT_ONLY", null).next());
		assertTrue(reports.getMetaData().getTables(null, null, "REPORT_ONLY", null).next());
		snConfigVars.closeDBConnection(main);
		// The two-argument ping checks the connection against the named pool and answers false
		// after the connection is closed.
		assertTrue(snConfigVars.pingDBConnection(reports, "REPORTS"));
		snConfigVars.closeDBConnection(reports);
		assertFalse(snConfigVars.pingDBConnection(reports, "REPORTS"));
		// The returned connection stays idle in the reports pool; after reInitialize, that earlier
		// bean's data source holds no idle connections.
		assertTrue(loaded.sharedDataSource.getNumIdle() > 0);
		V.reInitialize();
		assertEquals(0, loaded.sharedDataSource.getNumIdle());
		// snMAILER names another XML-configured pool, which is still reachable after reInitialize.
		Connection mail = V.getDBMultiConnection("snMAILER");
		assertTrue(url(mail).startsWith("jdbc:h2:mem:snMail"));
		snConfigVars.closeDBConnection(mail);
	}

	/** the application server's JNDI: serves the DataSources bound in {@link #BINDINGS} */
	public static class JNDI implements InitialContextFactory {
		/**
		 * Names bound at the top level; a value that is itself a Map acts as a sub-context.
		 */
		static final Map<String, Object> BINDINGS = new HashMap<String, Object>();

		/**
		 * Used by javax.naming.InitialContext once the standard factory property names this class;
		 * the environment argument is ignored.
		 */
		public Context getInitialContext(Hashtable<?, ?> environment) { return context(BINDINGS); }

		/**
		 * Builds a Context as a dynamic proxy. close does nothing. lookup uses the toString of its
		 * argument as the map key and wraps a nested Map as a further context. Any other method
		 * throws UnsupportedOperationException.
		 */
		static Context context(final Map<String, Object> names) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
				(proxy, method, args) -> {
					if (method.getName().equals("close")) return null;
					if (!method.getName().equals("lookup")) throw new UnsupportedOperationException(method.getName());
					Object found = names.get(args[0].toString());
					return (found instanceof Map) ? context((Map<String, Object>) found) : found;
				});
		}

		/**
		 * Each data source logs in as the user sa.
		 */
		static JdbcDataSource dataSource(String url) {
			JdbcDataSource ds = new JdbcDataSource();
			ds.setURL(url);
			ds.setUser("sa");
			return ds;
		}
	}

	@Test
	public void jndiPoolsComeFromTheApplicationServer() throws Exception {
		// jdbc/snMain is bound at the top, while jdbc/snLedger lives inside the comp/env
		// sub-context, so the Ledger entry below gives a context and a name separated by
		// whitespace.
		JNDI.BINDINGS.put("jdbc/snMain", JNDI.dataSource("jdbc:h2:mem:snJndiMain;DB_CLOSE_DELAY=-1"));
		Map<String, Object> env = new HashMap<String, Object>();
		env.put("jdbc/snLedger", JNDI.dataSource("jdbc:h2:mem:snJndiLedger;DB_CLOSE_DELAY=-1"));
		JNDI.BINDINGS.put("comp/env", env);
		// This standard property makes each new InitialContext use the JNDI class above.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JNDI.class.getName());
		snConfigVars V = new snConfigVars();
		try {
			// Turns JNDI pools on, names a MAIN pool and a Ledger pool, and makes main the primary
			// pool. Lower-case "main" and "ledger" still find them.
			snTestConfig.writeMainCfg(MAIN_URL, "JNDI DataBase Connection Pool Enabled = 1",
				"JNDI DataBase Connection Pool Name-MAIN = jdbc/snMain",
				"JNDI DataBase Connection Pool Name-Ledger = comp/env \tjdbc/snLedger",
				"JNDI Primary DB Connection Pool Name = main");
			V.reInitialize();
			Connection main = V.getDBConnection();
			assertTrue(url(main).startsWith("jdbc:h2:mem:snJndiMain"));
			Connection ledger = V.getDBMultiConnection("ledger");
			assertTrue(url(ledger).startsWith("jdbc:h2:mem:snJndiLedger"));
			// The two JNDI pools hand out distinct connections.
			assertNotSame(main, ledger);
			main.close();
			ledger.close();
		} finally {
			snTestConfig.writeMainCfg(MAIN_URL);
			V.reInitialize();
		}
		// After the restore, the primary pool reaches snMain again and not the JNDI database.
		Connection con = V.getDBConnection();
		assertTrue(url(con).startsWith("jdbc:h2:mem:snMain"));
		snConfigVars.closeDBConnection(con);
	}
}
