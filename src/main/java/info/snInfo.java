/*
 * Holds a fixed table of library releases, newest first, each row pairing a version label with its
 * remarks; every accessor indexes into it, so row 0 is the current release.
 */
package info;

public class snInfo {
    
    final private String[][] version = {
    {"snLibrary Version 8.0 dt. January 16, 2010" , "Web-Server JDBC Connection Pooling"},
    {"snLibrary Version 7.0 dt. September 11, 2009" , "SMS Facility thru Database interface"},
    {"snLibrary Version 6.0 dt. December 14, 2008" , "Buffered Multi-threaded Ensuring E-Mail Dispatcher Interface, snConfig servlet for Re-initializing snConfig Variables and Mail Cfg Vars."},
    {"snLibrary Version 5.0 dt. February 10, 2008" , "DB Connection Bean with XML Connection Interface"},
    {"snLibrary Version 4.0 dt. August 27, 2007" , "Multiple Database Connection Pooling, snImageWriter abstract Class"},
    {"snLibrary Version 3.0 dt. March 02, 2007" , "Connection Bean for better Connection Management"},
    {"snLibrary Version 2.0 dt. November 15, 2006" , "Encryption, Connection Pooling "},
    {"snLibrary Version 1.0 dt. November 5, 2005" , "Date, Calendar, DataBase Functions"} };

    public String getCurrentVersion(){
        return version[0][0];
    }
    public String getCurrentVersionRemarks(){
        return version[0][1];
    }
    /**
     * ver_id counts back from the newest row at 0; values outside 0 to 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getVersion(int ver_id){
        return version[ver_id][0];
    }
    /**
     * remarks_id 0 gives the label and 1 the remarks; any other column throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getVersion(int ver_id, int remarks_id){
        return version[ver_id][remarks_id];
    }
    
}
