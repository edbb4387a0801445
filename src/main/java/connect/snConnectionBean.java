/*
 * Hands out JDBC connections taken from pools reached through snConfigVars: one main connection
 * with an optional shared Statement, plus extra connections keyed by pool id. The constructor
 * numbers the configured pool ids from 1, and each id, upper-cased, selects a slot in
 * multiConnection, with slot 0 left for ids not in that map. setDbConnection or
 * setDbMultiConnection must run before the matching getter or setStatement. When the pool returns
 * no connection, those methods start snAutoReInitialize and throw. The setClose methods close
 * connections and clear the cached slots.
 */
package connect;

import config.snConfigVars;

import connect.auto.snAutoReInitialize;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class snConnectionBean{
	private Connection conn = null;
    private java.sql.Statement stmt = null;
    private String applicationName = null;
    /**
     * Slot i holds the open connection for the pool id that hMultiConnID maps to i; unused slots
     * hold null.
     */
    private java.util.Vector multiConnection = new java.util.Vector(1,2);
    /**
     * Lookups upper-case the id first, so only keys stored in upper case can ever match.
     */
    private java.util.Hashtable hMultiConnID = new Hashtable();
	private static final DecimalFormat fmt1 = new DecimalFormat("00");
	private static final DecimalFormat fmt2 = new DecimalFormat("00.000");
	/**
	 * Shared by every instance, which is why getNow is synchronized.
	 */
	private static GregorianCalendar cl;
	private snConfigVars V = null;

	public snConnectionBean(){
		try{
			V = new snConfigVars();
		}catch(Exception e){
			System.out.println(" Exception :: "+getNow() +":" + e);
		}

		//make available multi pool coonection ID
		if(hMultiConnID.isEmpty()){
			// Numbering starts at 1, so two pools get the values "1" and "2" in enumeration order,
			// and slot 0 stays free for unknown ids.
			int ii = 1;
			Enumeration en = V.hSharedPoolDataSources.keys();
			while(en.hasMoreElements()){
				String multiDB_id = (String)en.nextElement();
				hMultiConnID.put(multiDB_id , ""+(ii++) );
			}
		}
	}

	/**
	 * Builds day-month-year hour:minute:seconds; the month gets 1 added because Calendar months
	 * start at 0, and 7 seconds with 250 ms formats as 07.250.
	 */
	private static synchronized String getNow(){
		 cl = new GregorianCalendar();
		 return fmt1.format(cl.get(cl.DAY_OF_MONTH)) +'-'+ fmt1.format(cl.get(cl.MONTH)+1) +'-'+ cl.get(cl.YEAR) +' '+ fmt1.format(cl.get(cl.HOUR_OF_DAY)) +":"+ fmt1.format(cl.get(cl.MINUTE)) +":"+ fmt2.format(cl.get(cl.SECOND) + cl.get(cl.MILLISECOND)/1000.0);
	}

	private void close(Connection conn){
		try{
			conn.close();
		}catch(Exception e){
			System.out.println(e);
		}finally{
			System.out.println(applicationName +"->Conn Closed "+ getNow() +"::"+ conn);
			conn = null;
		}

	}

    private void close(){
		try{
			conn.close();
		}catch(Exception e){
			System.out.println(e);
		}finally{
			System.out.println(applicationName +"->Conn Closed "+ getNow() +"::"+ conn);
			try{
				stmt = null;
			}catch(Exception e){}
			conn = null;
		}
    }

    public Connection getDbConnection(){
		return conn;
    }

    public Connection setDbConnection() throws Exception{

		// isValid(0) checks without a timeout; a closed or invalid connection is dropped so that a
		// fresh one is fetched below.
		if(conn != null && (conn.isClosed() || !conn.isValid(0))){
			try{ close(); }catch(Exception ign){}
			conn = null;
		}

		if(conn != null) return conn;

		if(V == null){
			try{
				V = new snConfigVars();
			}catch(Exception e){
				System.out.println(" Exception :: "+getNow() +":" + e);
			}
		}

		conn = V.getDBConnection();
		applicationName	=	V.applicationName;

		if(conn != null){
			System.out.println(applicationName +"->Conn Opened..."+ getNow() +"::"+ conn);
			return conn;
		}else{
			System.out.println(applicationName +"->Conn Failed ...."+ getNow());
			// A null from the pool starts a re-initialize thread before the exception reaches the
			// caller.
			new snAutoReInitialize(applicationName).start();
			throw new Exception(applicationName+"->Error:: Null Connection returned from pool.."+ getNow());
		}
    }

    /**
     * Returns only what setDbMultiConnection stored; if the slot lies beyond the vector size,
     * Vector.get throws ArrayIndexOutOfBoundsException.
     */
    public Connection getDbMultiConnection(String id){
		id = id.toUpperCase();
		int index = getConnIndexFromId(id);
		Connection conn	= (java.sql.Connection)multiConnection.get(index);
		return conn;
    }

    private int getConnIndexFromId(String id){
		int index = 0;
		// Any id missing from the map falls back to slot 0, so all unknown ids share one
		// connection.
		if(hMultiConnID.containsKey(id)) index = Integer.parseInt((String)hMultiConnID.get(id));
		return index;
    }

    public Connection setDbMultiConnection(String id) throws Exception{
		id = id.toUpperCase();

		if(V == null){
			try{
				V = new snConfigVars();
			}catch(Exception e){
				System.out.println(" Exception :: "+getNow() +":" + e);
			}
		}

		int index = getConnIndexFromId(id);
		Connection conn	= null;

		try{
			// setSize pads with nulls, so index 3 on an empty vector gives size 4 and the get
			// below stays in range.
			if(multiConnection.size() < index+1) multiConnection.setSize(index+1);
			conn	= (java.sql.Connection)multiConnection.get(index);
			if(conn != null){
				return conn;
			}

			conn	= V.getDBMultiConnection(id);
			applicationName	=	V.applicationName;

			if(conn == null){
				System.out.println(applicationName +"-> multiConn ["+ id +"] Failed ...."+ getNow());
				new snAutoReInitialize(applicationName).start();
				throw new Exception(applicationName+"->Error:: Null multiConnection ["+ id +"] returned from pool.."+ getNow());
			}

			multiConnection.setElementAt(conn, index);
			System.out.println(applicationName +"-> multiConn ["+ id +"] Opened..."+ getNow() +"::"+ conn);

		}catch(Exception e){
			// Every failure in the block, including the null-connection exception thrown above,
			// lands here, starts another re-initialize thread and is rethrown with the cause text.
			System.out.println(applicationName +"-> multiConn ["+ id +"] Failed ...."+ e);
			new snAutoReInitialize(applicationName).start();
			throw new Exception(applicationName+"->Error:: Null multiConnection ["+ id +"] returned from pool.."+ e +" "+ getNow());
		}
		return conn;
    }

	public Statement getStatement(){
		return stmt;
	}

	public void setStatement(){
        try{
            // Needs conn from setDbConnection; an SQLException is only printed and leaves stmt as
            // it was.
            stmt = conn.createStatement();
        }catch (java.sql.SQLException se){
    		System.out.println(se);
        }
	}

    public void setCloseMultiConnection(String id){
		id = id.toUpperCase();
		int index = getConnIndexFromId(id);
		Connection conn = null;

		try{
			conn	= (java.sql.Connection)multiConnection.get(index);
		}catch(Exception e){
			System.out.println("Error"+ e);
		}finally{
			try{
				System.out.println(applicationName +"->Closing... multiConn ["+ id +"] "+ conn);
				// For an empty slot conn is null, and close prints and swallows the resulting
				// error.
				close(conn);
			}catch(Exception ignore){}
			conn = null;
			// Clearing the slot lets the next setDbMultiConnection for this id fetch a new
			// connection.
			if(index < multiConnection.size()) multiConnection.set(index,conn);
		}
    }

    public void setCloseAllMultiConnections(){
    	for(Enumeration en = multiConnection.elements(); en.hasMoreElements();){
    		java.sql.Connection con = (java.sql.Connection)en.nextElement();
			try{
				close(con);
			}catch(Exception ignore){}
		}
		// setDbMultiConnection regrows the emptied vector with setSize when it is next called.
		multiConnection.removeAllElements();
    }

    public void setCloseConnection(){
		try{
	    	stmt.close();
		} catch (Exception ignore){}
		close();
    }

    public void setCloseConnection(Connection con){
		if(con != null){
			close(con);
			con = null;
		}
    }

    public void setCloseConnection(Connection con, Statement stmt){
		if(stmt != null) try{stmt.close();}catch(Exception ignore){}
		close(con);
    }

    public void setCloseConnection(Connection con, Statement stmt, ResultSet rs){
		// Closes in reverse order of creation: result set, statement, then connection.
		if(rs != null) try{rs.close();}catch(Exception ignore){}
		if(stmt != null) try{stmt.close();}catch(Exception ignore){}
		if(con != null) close(con);
    }
}
