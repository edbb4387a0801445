package webservices;

import connect.snSendMail;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/*
 * STAND-IN for the e-mail web service that webservices.sendWS_Email calls (the real service cannot be had here).
 * A JAX-WS endpoint on 127.0.0.1 that really sends each message it receives, by handing it on to SMTP through
 * connect.snSendMail.sendMail (host from the call, port from the system property mail.smtp.port),
 * and answers whether that worked.
 * Start: mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test
 *          -Dexec.mainClass=webservices.sendWS_EmailService -Dexec.args=http://127.0.0.1:8095/sendWS_Email -Dmail.smtp.port=25
 */
@WebService(endpointInterface = "webservices.sendWS_EmailPortType", serviceName = "sendWS_EmailService",
	portName = "sendWS_EmailPort", targetNamespace = sendWS_Email.NAMESPACE)
public class sendWS_EmailService implements sendWS_EmailPortType
{
	public int received = 0;

	public boolean sendEMail(String mail_host, String mailer, String user, String passwd,
				boolean debug, boolean verbose, boolean auth, boolean ssl,
				String mail_from, String mail_replyTo, String mail_to, String mail_cc, String mail_bcc,
				String mail_subject, String mail_text)
	{
		received++;
		return snSendMail.sendMail(mail_host, mailer, user, passwd, debug, verbose, auth, ssl,
				mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text);
	}

	public static void main(String[] args)
	{
		Endpoint.publish(args[0], new sendWS_EmailService());
		System.out.println("sendWS_Email stand-in listening at " + args[0] + "?wsdl");
	}
}
