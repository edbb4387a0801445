/*
 * Checks snDBFuncLib's SQL helpers against the H2 primary pool. They build statements from table,
 * column and condition strings and run them. They keep the last SQL under key 9916 and the last
 * error under key 9917 of a shared Hashtable. A failed statement returns -1 instead of throwing.
 * The date helpers turn Oracle-style format masks into Sybase convert calls or Oracle
 * to_char/to_date, depending on the static thisDataBaseType.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snDBFuncLibTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// FUNC_T is created once for all tests; its ID primary key later makes a duplicate insert
		// fail.
		snTestConfig.init();
		Connection con = new snConfigVars().getDBConnection();
		con.createStatement().execute("create table FUNC_T (ID int primary key, NAME varchar(20))");
		snConfigVars.closeDBConnection(con);
	}

	private static String name(snDBFuncLib db, int id) throws Exception {
		// The cast selects the Connection overload of dbExecuteQuery.
		ResultSet rs = db.dbExecuteQuery("FUNC_T", "NAME", "ID = " + id, (Connection) null);
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void statementsRunAndKeepTheirSQLUnder9916AndErrorsUnder9917() throws Exception {
		snDBFuncLib db = new snDBFuncLib();
		Hashtable hV = new Hashtable();
		// The result is the number of rows affected, and the exact SQL text built from the parts
		// is kept under 9916.
		assertEquals(1, db.dbExecuteInsert("FUNC_T", "ID, NAME", "values (1, 'one')", true, hV));
		assertEquals("insert into FUNC_T (ID, NAME) values (1, 'one')", snCfgLib.getHashStr(hV, 9916));
		assertEquals("one", name(db, 1));

		ResultSet rs = db.dbExecuteQuery("FUNC_T", "ID, NAME", "", hV);
		assertTrue(rs.next());
		// An empty condition leaves out the where clause.
		assertEquals("select ID, NAME from FUNC_T", snCfgLib.getHashStr(hV, 9916));
		// The connection behind the query stays cached in the Hashtable for later calls.
		assertNotNull(snCfgLib.getHashConnection(hV));

		assertEquals(1, db.dbExecuteUpdate("FUNC_T", "NAME = 'uno'", "ID = 1", true, hV));
		assertEquals("uno", name(db, 1));

		PreparedStatement pS = db.dbPrepareStatement(hV, "insert into FUNC_T values (?, ?)");
		pS.setInt(1, 2);
		pS.setString(2, "two");
		assertEquals(1, db.dbPreparedStmtExecute(hV, pS));
		// dbCommit(hV) commits the Hashtable's connection before the row is read back.
		db.dbCommit(hV);
		assertEquals("two", name(db, 2));

		// H2's ABS, called through the JDBC escape syntax, returns 5 for -5.
		CallableStatement cs = db.dbCallableStatement(hV, "{call ABS(-5)}");
		rs = cs.executeQuery();
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));

		assertEquals(1, db.dbExecuteDelete("FUNC_T", "ID = 2", true, hV));
		// The delete is built without FROM: "delete FUNC_T where ID = 2".
		assertEquals("delete FUNC_T where ID = 2", snCfgLib.getHashStr(hV, 9916));
		assertEquals(null, name(db, 2));
		// After the successful statements, 9917 is empty.
		assertEquals("", snCfgLib.getHashStr(hV, 9917));

		// A missing table and a duplicate key each give -1, and 9917 then holds the database
		// message naming the cause.
		assertEquals(-1, db.dbExecuteInsert("NO_SUCH_T", "ID", "values (1)", true, hV));
		assertTrue(snCfgLib.getHashStr(hV, 9917).contains("NO_SUCH_T"));
		assertEquals(-1, db.dbPreparedStmtExecute(hV, db.dbPrepareStatement(hV, "insert into FUNC_T values (1, 'dup')")));
		assertTrue(snCfgLib.getHashStr(hV, 9917).contains("PRIMARY KEY"));

		// A commit on a closed connection must throw.
		Connection closed = new snConfigVars().getDBConnection();
		closed.close();
		try {
			db.dbCommit(closed);
			fail("a commit that failed must not pass as done");
		} catch (Exception expected) {
		}
	}

	@Test
	public void dateFunctionsSpeakEitherDatabasesSQL() {
		// Sybase style 103 maps to the mask dd/mm/yyyy, and YYYYMMDD maps to style 112 despite its
		// upper case. An unknown style gives "" and an unknown mask gives 0.
		assertEquals("dd/mm/yyyy", snDBFuncLib.getSybaseDateFormat(103));
		assertEquals(112, snDBFuncLib.getSybaseDateFormat("YYYYMMDD"));
		assertEquals("", snDBFuncLib.getSybaseDateFormat(999));
		assertEquals(0, snDBFuncLib.getSybaseDateFormat("dd.mm.yy"));
		// dd-mm-yyyy becomes yyyy-mm-dd: 10-12-2026 gives 2026-12-10.
		assertEquals("2026-12-10", snDBFuncLib.getSQLDate("10-12-2026"));
		// thisDataBaseType is static, so the finally block restores it for the other tests.
		int type = snConfigVars.thisDataBaseType;
		try {
			snConfigVars.thisDataBaseType = snConfigVars.dataBaseSYBASE;
			assertEquals("convert(varchar,created, 103)", snDBFuncLib.to_char("created", "dd/mm/yyyy"));
			// A mask with a time part becomes two converts joined by a space: style 101 or 103 for
			// the date, then 108 for hh24:mi:ss.
			assertEquals("convert(varchar,created, 101) + ' ' + convert(varchar,created, 108)",
				snDBFuncLib.to_char("created", "mm/dd/yyyy hh24:mi:ss"));
			assertEquals("convert(varchar,created, 103) + ' ' + convert(varchar,created, 108)",
				snDBFuncLib.to_char("created", "dd/mm/yyyy hh24:mi:ss"));
			// For Sybase, a yyyy-mm-dd string becomes convert(datetime, ...) with no style number.
			assertEquals("convert(datetime,'2026-12-10')", snDBFuncLib.to_date("2026-12-10", "yyyy-mm-dd"));
			snConfigVars.thisDataBaseType = snConfigVars.dataBaseORACLE;
			// For Oracle, the mask is passed on as written.
			assertEquals("to_char(created,'dd/mm/yyyy')", snDBFuncLib.to_char("created", "dd/mm/yyyy"));
			assertEquals("to_date('10/12/2026','dd/mm/yyyy')", snDBFuncLib.to_date("10/12/2026", "dd/mm/yyyy"));
		} finally {
			snConfigVars.thisDataBaseType = type;
		}
	}
}
