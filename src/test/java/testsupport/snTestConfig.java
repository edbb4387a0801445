/*
 * Gives every test class one shared environment: a temporary folder of cfg and pool files, free
 * ports, SMTP system properties and a running GreenMail server. It then runs snConfigFile's
 * context listener with a mocked ServletContext. init is synchronized and guarded by a flag, so it
 * does its work once per JVM however many classes call it. The write helpers can also be called
 * later to rewrite one file before a reInitialize. Tests do this to switch mail routes or break
 * the database URL.
 */
package testsupport;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import config.snConfigFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

/** The tests' one set-up: writes the cfg files into a temporary folder and starts the library once, as a web application's listener does. */
public final class snTestConfig {
	/**
	 * Passed to the listener as ApplicationName; the webmaster mapping and the staging rows are
	 * keyed by it.
	 */
	public static final String APP = "snTestApp";
	public static File dir;
	/**
	 * The LDAP and web-service ports only appear inside cfg URLs; tests that need a listener there
	 * must start it themselves.
	 */
	public static int smtpPort, ldapPort, mailWSPort, smsWSPort;
	public static GreenMail greenMail;
	/**
	 * Set only after the listener returns. A throw leaves it false, so the next call starts over
	 * with a new folder, new ports and another GreenMail.
	 */
	private static boolean initialized = false;

	public static synchronized void init() throws Exception {
		if (initialized) return;
		// A new temporary folder per JVM, which nothing here deletes.
		dir = Files.createTempDirectory("snConfig").toFile();
		// Each port was free when probed, but its socket is closed again, so another process could
		// take it before use.
		smtpPort = freePort(); ldapPort = freePort(); mailWSPort = freePort(); smsWSPort = freePort();
		// Set before the listener starts, so mail code reading system properties finds GreenMail;
		// snSendMailTest temporarily overrides the port.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + smtpPort);
		greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
		greenMail.start();

		// The REPORTS pool loads on start-up and the mail pool does not. DB_CLOSE_DELAY=-1 keeps
		// each in-memory database alive after its last connection closes, so tables outlive a
		// single connection.
		writePoolXML("reportsDB.xml", "jdbc:h2:mem:snReports;DB_CLOSE_DELAY=-1", true);
		writePoolXML("mailDB.xml", "jdbc:h2:mem:snMail;DB_CLOSE_DELAY=-1", false);
		writeMainCfg("jdbc:h2:mem:snMain;DB_CLOSE_DELAY=-1", "");
		writeMailCfg(false, false, false);
		writeSMSCfg(true);
		// The LDAP provider points at ldapPort, where this class starts no server.
		write("ldap.ini", "No. of LDAP Servers = 1", "1-Initial Context Factory = com.sun.jndi.ldap.LdapCtxFactory",
			"1-Provider URL = ldap://127.0.0.1:" + ldapPort, "1-Security Authentication = none", "1-Domain = example.com",
			"1-Service User = svc", "1-Service Passwd = secret", "1-Base Name = ou=people,dc=example,dc=com",
			"1-Search Filter = (&(objectClass=user)(sAMAccountName=#{USER}))",
			"1-Return Attributes = sAMAccountName, displayName, mail, title, department",
			"1-Id ShortName = sAMAccountName", "1-Id DisplayName = displayName", "1-Id Mail = mail",
			"1-Attribute Cmd for OU Rename = move \"{1}\" \"{2}\"");
		write("cas.ini", "CAS-Server Protocol Prefix = https://", "CAS-Server Host Address = cas.example.com",
			"CAS-Server Port = 8443", "CAS-Server URL Prefix = cas", "CAS-Server Login Servlet = login",
			"CAS-Server Logout Servlet = logout", "CAS-Server Logout Service Parameter = ?service=",
			"CAS-Server Logout Default Home URL = http://www.example.com/home");
		// Maps each application name to its webmaster address; the loss-of-connectivity notice for
		// APP goes to this entry and is sent using appmasterMail.ini.
		write("webmaster/webmaster.ini", "AppMaster Email Config FileName = " + path("webmaster/appmasterMail.ini"),
			"AppMaster Email_" + APP + " = webmaster@example.com",
			"AppMaster Email_OTHERAPP = other@example.com");
		write("webmaster/appmasterMail.ini", "Mail Host = 127.0.0.1", "Mail User =", "mail from = appmaster@example.com",
			"mail to = ops@example.com", "SMTP Auth = 0", "SSL = 0", "Debug = 0",
			"Send Mail Via WebService = 0", "Send Mail Via Staging Database = 0",
			"Send Mail Via Staging Database with Attachments = 0");

		// Only these two init parameters are stubbed; any others return null from the mock.
		ServletContext context = mock(ServletContext.class);
		when(context.getInitParameter("snConfigFile")).thenReturn(path("snConfig.ini"));
		when(context.getInitParameter("ApplicationName")).thenReturn(APP);
		new snConfigFile().contextInitialized(new ServletContextEvent(context));
		initialized = true;
	}

	/** the main cfg, with the primary pool's url and any further lines */
	public static void writeMainCfg(String jdbcUrl, String... more) throws Exception {
		// Fixed lines come first and the caller's extra lines are appended. The retry limit of 3
		// and the 1-second wait bound how long a failed connect takes.
		String[] lines = { "Driver = org.h2.Driver", "JDBCurl = " + jdbcUrl, "login = sa", "pass =",
			"validation = SELECT 1", "DataBase Type = Sybase",
			"MailConfigFileName = " + path("mail.ini"), "SMSConfigFileName = " + path("sms.ini"),
			"LDAP Interface Configuration File = " + path("ldap.ini"),
			"CAS Config Properties File Name = " + path("cas.ini"), "CAS Enabled = 1",
			"LogFilePropertiesFileName = " + path("log4j.properties"),
			"UserConfigFileName-1 = " + path("user1.cfg"), "Function Enable Level-Billing = 3",
			"Persistent Request Parameter-lang = en", "DashBoard URL = /dashboard",
			"DataBase Connection Properties XML File Name-REPORTS = " + path("reportsDB.xml"),
			"DataBase Connection Properties XML File Name for Emailing = " + path("mailDB.xml"),
			"Database Pool Reconnect Max. Retries = 3", "Database Pool Reconnect Wait seconds before Retry = 1" };
		// Joins the fixed lines and the extra lines into one array for write.
		String[] all = new String[lines.length + more.length];
		System.arraycopy(lines, 0, all, 0, lines.length);
		System.arraycopy(more, 0, all, lines.length, more.length);
		write("snConfig.ini", all);
	}

	/** the mail cfg with its three routes; re-read it with new snMailCfg().reInitialize() */
	public static void writeMailCfg(boolean viaWebService, boolean viaDB, boolean viaDBwithAttachments) throws Exception {
		// One "?" plus fifteen ",?" gives 16 placeholders, one per staging column. The attachment
		// insert adds four more for two name/content pairs.
		StringBuilder q = new StringBuilder("?");
		for (int i = 1; i < 16; i++) q.append(",?");
		write("mail.ini", "Mail Host = 127.0.0.1", "Mail Port = " + smtpPort, "mailer = snMailer",
			"mail from = app@example.com", "mail reply to = reply@example.com", "mail to = users@example.com",
			"Mail User =", "Mail Pass =", "SMTP Auth = 0", "SSL = 0", "Debug = 0", "Verbose = 0",
			"Send Mail Via WebService = " + (viaWebService ? 1 : 0),
			"Mail WebService WSDL URL = http://127.0.0.1:" + mailWSPort + "/sendWS_Email?wsdl",
			"Send Mail Via Staging Database = " + (viaDB ? 1 : 0),
			"Send Mail Via Staging Database with Attachments = " + (viaDBwithAttachments ? 1 : 0),
			"Staging Database Insert SQL = insert into EMAIL_STAGING values (" + q + ")",
			"Staging Database Insert SQL with Attachments = insert into EMAIL_STAGING_ATT values (" + q + ",?,?,?,?)");
	}

	/** the SMS cfg; re-read it with new snSMSCfg().reInitialize() */
	public static void writeSMSCfg(boolean viaWebService) throws Exception {
		// The SMS route defaults to the web service at smsWSPort, where this class starts no
		// endpoint.
		write("sms.ini", "Send SMS Via WebService = " + (viaWebService ? 1 : 0),
			"SMS WebService WSDL URL = http://127.0.0.1:" + smsWSPort + "/SMSAsService?wsdl",
			"User Id = smsuser", "Password = smspass", "Sender = SNLIB", "Dept Id = 19",
			"Message Type = N", "Message Validity in seconds = 600", "Mobile-Number Length = 10");
	}

	/**
	 * Pool settings are written as a Properties XML file, with the file name as its comment.
	 */
	public static void writePoolXML(String name, String jdbcUrl, boolean loadOnStartup) throws Exception {
		Properties prop = new Properties();
		prop.setProperty("Driver", "org.h2.Driver");
		prop.setProperty("JDBCurl", jdbcUrl);
		prop.setProperty("login", "sa");
		prop.setProperty("pass", "");
		prop.setProperty("validation", "SELECT 1");
		prop.setProperty("Load Database Pool on Startup", loadOnStartup ? "1" : "0");
		// try-with-resources closes the stream even when storeToXML throws.
		try (FileOutputStream out = new FileOutputStream(path(name))) { prop.storeToXML(out, name); }
	}

	public static void write(String name, String... lines) throws Exception {
		// Names may include a subfolder such as webmaster/, so parent folders are created first.
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		// Each line is written with println, so every line, including the last, ends with the
		// platform line separator.
		try (PrintWriter w = new PrintWriter(f, "UTF-8")) { for (String l : lines) w.println(l); }
	}

	/**
	 * Before init, dir is null and the name comes back unchanged as a relative path.
	 */
	public static String path(String name) { return new File(dir, name).getPath(); }

	public static int freePort() throws Exception {
		// Port 0 asks the OS for any free port; the socket is closed on return, so only the number
		// is kept.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}
}
