/*
 * Builds SQL text by joining caller-supplied table, column and condition fragments and runs it
 * through JDBC connections obtained from the shared static snConfigVars instance V, returning
 * result sets, row counts or statements. When a Hashtable hV is passed, connections are fetched
 * and released against hV, and the generated SQL and any error text are recorded into it through
 * V.putHash. The query, update, insert, delete and statement helpers catch database errors and
 * signal them by returning null or -1 instead of throwing. The static helpers at the end produce
 * date strings and date-conversion SQL fragments, choosing to_char/to_date or convert syntax from
 * V.thisDataBaseType.
 */
package config;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class snDBFuncLib {
  /**
   * Shared by every instance and by the static to_char and to_date helpers; the query methods
   * recreate it when it is null.
   */
  static snConfigVars V = new snConfigVars();

  public snDBFuncLib(HttpServletRequest req, HttpServletResponse res) {
  }

  public snDBFuncLib() {
  }

  /**
   * Tries the select up to twice, stopping as soon as a result set is obtained, and replaces a
   * null con with a connection from V. The statement and connection stay open because the returned
   * result set reads through them. A null condtn throws NullPointerException before any query
   * runs, and that exception is not caught here.
   */
  public ResultSet dbExecuteQuery(String table, String cols, String condtn,
                                  Connection con) throws SQLException {
    ResultSet rs = null;
    for (int xi = 0; xi < 2 && rs==null; xi++) {
      try {
        if (con == null) {
          if (V==null)
            V = new snConfigVars();
          con = V.getDBConnection();
        }
        Statement db_statement = con.createStatement();
        String sql_str = "select " + cols + " from " + table;
        // A blank or whitespace-only condition leaves the where clause out; for example table emp,
        // cols * and condtn id=1 give select * from emp where id=1.
        if (condtn.trim().length() > 0)
          sql_str += (" where " + condtn);
        rs = db_statement.executeQuery(sql_str);
        // On this path the connection is released and reset so the next attempt fetches a fresh
        // one; after a SQLException the catch keeps con, so the retry reuses it.
        if (rs==null) {
          V.closeDBConnection(con);
          con = null;
        }
      }
      catch (SQLException e) {
        System.out.println(e);
      }
    }
    return rs;
  }

  /**
   * Same two-attempt select, but each attempt takes its connection from V for hV, and the SQL text
   * and any SQLException text are stored in hV when hV is not null. Returns null if both attempts
   * fail.
   */
  public ResultSet dbExecuteQuery(String table, String cols, String condtn,
                                  Hashtable hV) {
    snCfgLib lib=null;
    ResultSet rs = null;
    Connection con = null;
    for (int xi = 0; xi < 2 && rs==null; xi++) {
      try {
        // A null V is rebuilt from the snCfgLib for hV, falling back to a new snConfigVars when
        // that library holds none.
        if (V==null) { 
          lib = snCfgLib.getCfgLib(hV);
          V = lib.V!=null?lib.V:new snConfigVars();
        }
        con = V.getDBConnection(hV);
        Statement db_statement = con.createStatement();
        String sql_str = "select " + cols + " from " + table;
        if (condtn.trim().length() > 0)
          sql_str += (" where " + condtn);
        if (isDebugValid(hV))
          V.putHash(hV, snConfigVars.SQLstmt, sql_str);
        rs = db_statement.executeQuery(sql_str);
        if (rs==null)
          V.closeDBConnection(hV, con);
      }
      catch (SQLException e) {
        if (isDebugValid(hV))
          V.putHash(hV, snConfigVars.SQLerr, e.toString());
      }
      finally {
        // The connection is closed only on failure; on success it stays open because the returned
        // result set still depends on it.
        if (con == null || rs==null)
          V.closeDBConnection(hV, con);
      }
    }
    return rs;
  }

  /**
   * Commits the connection that snCfgLib keeps for hV; any failure, including a null connection,
   * is swallowed and only recorded in hV when hV is not null.
   */
  public void dbCommit(Hashtable hV) {
    Connection con = snCfgLib.getHashConnection(hV);
    try {
      con.commit();
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
  }

  /**
   * Commits the given connection and records a failure, such as a null con, in hV instead of
   * throwing.
   */
  public void dbCommit(Hashtable hV, Connection con) {
    try {
      con.commit();
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
  }

  /**
   * SQLException is passed to the caller, while any other exception, such as the
   * NullPointerException from a null con, is ignored.
   */
  public void dbCommit(Connection con) throws SQLException {
    try {
      con.commit();
    }
    catch (SQLException e) {
      throw e;
    }
    catch (Exception e) {
    }
  }

  /**
   * Runs update table set setCols, adding the where clause only for a non-blank condtn, and
   * returns the affected row count, or -1 when anything fails. With cmmit true it commits before
   * the finally block releases the connection. The release runs on every path, including when
   * getDBConnection threw and con is still null.
   */
  public int dbExecuteUpdate(String table, String setCols, String condtn,
                             boolean cmmit, Hashtable hV) {
    int retVal = -1;
    Connection con = null;
    try {
      con = V.getDBConnection(hV);
      Statement db_statement = con.createStatement();
      String sql_str = "update " + table + " set " + setCols;
      if (condtn.trim().length() > 0)
        sql_str += (" where " + condtn);
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLstmt, sql_str);
      retVal = db_statement.executeUpdate(sql_str);
      if (cmmit){
        if (retVal >= 0)
          con.commit();
      }
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    finally {
      V.closeDBConnection(hV, con);
    }
    return retVal;
  }

  /**
   * Only checks that hV exists, so passing any non-null table turns on recording of SQL text and
   * errors.
   */
  public static boolean isDebugValid(Hashtable hV) {
    return (hV != null);
  }

  /**
   * The body is appended verbatim after the column list, so it carries the values clause or a
   * select; for example table t, insCols a,b and body values (1,2) give insert into t (a,b) values
   * (1,2). Returns the row count or -1, committing and releasing the connection as dbExecuteUpdate
   * does.
   */
  public int dbExecuteInsert(String table, String insCols, String body,
                             boolean cmmit, Hashtable hV) {
    Connection con = null;
    int retVal = -1;
    try {
      con = V.getDBConnection(hV);
      Statement db_statement = con.createStatement();
      String sql_str = "insert into " + table + " (" + insCols + ") " + body;
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLstmt, sql_str);
      retVal = db_statement.executeUpdate(sql_str);
      if (cmmit) {
        if (retVal >= 0)
          con.commit();
      }
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    finally {
      V.closeDBConnection(hV, con);
    }
    return retVal;
  }

  public int dbExecuteDelete(String table, String condtn, boolean cmmit,
                             Hashtable hV) {
    int retVal = -1;
    Connection con = null;
    try {
      con = V.getDBConnection(hV);
      Statement db_statement = con.createStatement();
      // The where keyword is always added here, so condtn must hold a condition.
      String sql_str = "delete "+ table + " where " + condtn;
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLstmt, sql_str);
      retVal = db_statement.executeUpdate(sql_str);
      if (cmmit) {
        if (retVal >= 0)
          con.commit();
      }
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    finally {
      V.closeDBConnection(hV, con);
    }
    return retVal;
  }

  /**
   * Returns a statement on a connection from V for hV, or null on failure; the connection is not
   * closed here because the statement needs it.
   */
  public Statement dbGetStatement(Hashtable hV) {
    Statement stmt = null;
    try {
      stmt = V.getDBConnection(hV).createStatement();
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    return stmt;
  }

  /**
   * Prepares proc_str as a callable statement on a connection from V for hV; returns null on
   * failure and leaves the connection open for the statement.
   */
  public CallableStatement dbCallableStatement(Hashtable hV, String proc_str) {
    CallableStatement cstmt = null;
    try {
      Connection con = V.getDBConnection(hV);
      cstmt = con.prepareCall(proc_str);
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    return cstmt;
  }

  /**
   * Doubles each single quote so the text can sit inside a quoted SQL literal, for example it's
   * becomes it''s; a null st throws NullPointerException.
   */
  public String dbsetString(String st) {
    String xstr = st;
    xstr = xstr.replaceAll("'", "''");
    return xstr;
  }

  /**
   * Prepares sql_str on a connection from V for hV, returning null on failure; binding parameters
   * and running the statement are left to the caller, for example through dbPreparedStmtExecute.
   */
  public PreparedStatement dbPrepareStatement(Hashtable hV, String sql_str) {
    PreparedStatement pS = null;
    try {
      pS = V.getDBConnection(hV).prepareStatement(sql_str);
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    return pS;
  }

  /**
   * Runs the prepared update and returns its row count, or -1 on failure; it does not commit.
   */
  public int dbPreparedStmtExecute(Hashtable hV, PreparedStatement pS) {
    int retVal = -1;
    try {
      retVal = pS.executeUpdate();
    }
    catch (Exception e) {
      if (isDebugValid(hV))
        V.putHash(hV, snConfigVars.SQLerr, e.toString());
    }
    return retVal;
  }

  /**
   * DecimalFormat is not thread-safe, so the methods that use this shared two-digit formatter are
   * synchronized.
   */
  private static DecimalFormat fmt = new DecimalFormat("00");
  public static synchronized String getSQLDate() {
    Calendar rtNow = Calendar.getInstance();
    String cdate = "" + rtNow.get(Calendar.YEAR) + "-" +
        fmt.format(rtNow.get(Calendar.MONTH) + 1) + "-" +
        fmt.format(rtNow.get(Calendar.DATE));
    return cdate;
  }

  /**
   * Reorders a dd?mm?yyyy string to yyyy-mm-dd by position: characters 0-1 become the day, 3-4 the
   * month and 6-9 the year, whatever separators sit at 2 and 5. Input shorter than 10 characters
   * throws StringIndexOutOfBoundsException.
   */
  public static String getSQLDate(String dd_mm_yyyy) {
    String cdate = "" + dd_mm_yyyy.substring(6, 10) + "-" +
        dd_mm_yyyy.substring(3, 5) + "-" + dd_mm_yyyy.substring(0, 2);
    return cdate;
  }

  /**
   * Current local time as yyyy-mm-dd hh:mi:ss with 24-hour hours, each field after the year padded
   * to two digits.
   */
  public static synchronized String getSQLDateTime() {
    Calendar rtNow = Calendar.getInstance();
    String cdate = "" + rtNow.get(Calendar.YEAR) + "-" +
        fmt.format(rtNow.get(Calendar.MONTH) + 1) + "-" +
        fmt.format(rtNow.get(Calendar.DATE)) + " " +
        fmt.format(rtNow.get(Calendar.HOUR_OF_DAY)) + ":" +
        fmt.format(rtNow.get(Calendar.MINUTE)) + ":" +
        fmt.format(rtNow.get(Calendar.SECOND));
    return cdate;
  }

  /**
   * Parallel to DATE_FORMAT: the identifier at index i goes with the pattern at the same index,
   * and index 0 pairs 0 with the empty pattern used as the not-found result.
   */
  private static final byte[] DATE_FORMAT_ID = {
      0, 101, 102, 103, 104, 105, 106, 107, 109, 110, 111, 112, 106, 108};
  public static final String[] DATE_FORMAT = {
      "", "mm/dd/yyyy", "yyyy.mm.dd", "dd/mm/yyyy", "dd.mm.yyyy",
      "dd-mm-yyyy", "dd mon yyyy", "mon dd, yyyy", "mon dd yyyy hh:mi:ss:sssPM",
      "mm-dd-yyyy", "yyyy/mm/dd", "yyyymmdd", "dd-mon-yyyy", "hh24:mi:ss"};

  /**
   * Scans for the first matching identifier, so 106, which appears twice, maps to dd mon yyyy
   * rather than dd-mon-yyyy; an identifier not in the table gives the empty pattern.
   */
  public static String getSybaseDateFormat(
      int sybaseDateFormatIdentifierInt) {
    int i = 0;
    for (; i < DATE_FORMAT.length &&
         DATE_FORMAT_ID[i] != sybaseDateFormatIdentifierInt; i++)
      ;
    return DATE_FORMAT[i < DATE_FORMAT.length ? i : 0];
  }

  /**
   * Matches the pattern text ignoring case and returns its identifier, or 0 when nothing matches;
   * a null argument also yields 0.
   */
  public static int getSybaseDateFormat(
      String sybaseDateFormatIdentifierStr) {
    int i = 0;
    for (; i < DATE_FORMAT.length &&
         !DATE_FORMAT[i].equalsIgnoreCase(sybaseDateFormatIdentifierStr); i++)
      ;
    return DATE_FORMAT_ID[i < DATE_FORMAT.length ? i : 0];
  }

  /**
   * For Oracle returns a to_char call. Otherwise it builds a convert(varchar, ...) call from the
   * first DATE_FORMAT pattern found inside the lowercased fmtStr. When fmtStr has dd and also hh
   * past its first character, it joins a second convert for the next pattern found after that
   * index. For example dd/mm/yyyy hh24:mi:ss matches index 3 and then index 13, giving
   * convert(varchar,d, 103) + ' ' + convert(varchar,d, 108). If no pattern matches, an empty
   * string is returned.
   */
  public static String to_char(String dtStr, String fmtStr) {
    String str = "";
    if (V.thisDataBaseType == snConfigVars.dataBaseORACLE) {
      str = "to_char(" + dtStr + ",'" + fmtStr + "')";
    } else {
      String dlm = "";
      int f = 0;
      for (int i = 1; i < DATE_FORMAT.length; i++) {
        if (fmtStr.toLowerCase().indexOf(DATE_FORMAT[i]) >= 0) {
          str = "convert(varchar," + dtStr + ", " + DATE_FORMAT_ID[i] + ")";
          dlm = " + ' ' + ";
          f = i;
          break;
        }
      }
      if (fmtStr.toLowerCase().indexOf("dd") >= 0 &&
          fmtStr.toLowerCase().indexOf("hh") > 0) {
        for (int i = f + 1; i < DATE_FORMAT.length; i++) {
          if (fmtStr.toLowerCase().indexOf(DATE_FORMAT[i]) >= 0) {
            str += dlm +
                "convert(varchar," + dtStr + ", " + DATE_FORMAT_ID[i] + ")";
            break;
          }
        }
      }
    }
    return str;
  }

  /**
   * Oracle gets to_date with the given pattern; otherwise fmtStr is ignored and dtStr is handed to
   * convert(datetime, ...) as a quoted literal.
   */
  public static String to_date(String dtStr, String fmtStr) {
    String str = "";
    if (V.thisDataBaseType == snConfigVars.dataBaseORACLE) {
      str = "to_date('" + dtStr + "','" + fmtStr + "')";
    } else {
      str = "convert(datetime,'" + dtStr + "')";
    }
    return str;
  }
}
