/*
 * Declares an SMS sender: insert SQL, text and data setters, then sending by number or connection.
 */
package connect;

import java.sql.Connection;

public interface snSendSMSFactory {
  public void setInsertSQL(String insertSQL);
  public void setSMSText(String smsText);
  public void setSMSData(Object[] smsData);
  public int sendSMS(String mobileNo);
  public int sendSMS(Connection snConx);
}
