/*
 * Re-initializes snConfigVars at most once per wait window and mails the webmaster afterwards,
 * with the window shared by all threads through static fields.
 */
package connect.auto;

import config.snConfigVars;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class snAutoReInitialize extends Thread
{
	private static Date startAtDateTime = null;
	private static snConfigVars V = new snConfigVars();
	private static boolean available = true;

	public snAutoReInitialize(String threadName) { super(threadName); init(); }

	private void init()
	{
		// Only an instance that finds no pending start time schedules a daemon timer; at now plus
		// getDBReconnectRetryWait seconds (say 30) it clears the start time, reopens available and
		// cancels its own thread.
		if (null == startAtDateTime)
		{
			int timeToSleep = V.getDBReconnectRetryWait();
			Calendar today = new GregorianCalendar();
			today.add(Calendar.SECOND, timeToSleep);
			startAtDateTime = today.getTime();
			Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {
					public void run() { startAtDateTime = null; available = true; timer.cancel(); }
					}, startAtDateTime);
			System.out.println("0.Start At Date-Time : "+startAtDateTime.toString());
		}
		else { System.out.println("..Start At Date-Time : "+startAtDateTime.toString()); }
	}

	public void run()
	{
		if (available)
		{
			V.reInitialize(true);
			available = false;
			System.out.println("Auto-ReInitialization of snConfigVars completed for : "+getName()+" "+new Date());
			snAppmasterSMSemail snA = new snAppmasterSMSemail();
			snA.snSendWebMasterEmail();
		}
	}
	
}
