/*
 * Sends one e-mail through a remote web service: it reads the WSDL address from the mail
 * configuration, builds a port proxy with JAX-WS and forwards every argument unchanged. The result
 * is the service's answer, or false when the service refused or any exception occurred; both cases
 * are only logged to standard output.
 */
package webservices;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import utils.snMailCfg;

/** Client of the e-mail web service, whose WSDL address is the mail cfg's "Mail WebService WSDL URL". */
public class sendWS_Email
{
	public static final String NAMESPACE = "http://webservices/";
	public static final QName SERVICE_QNAME = new QName(NAMESPACE, "sendWS_EmailService");

	public sendWS_Email() {}

	public static boolean sendWS_Email(String mail_host, String mailer, String user, String passwd,
				boolean debug, boolean verbose, boolean auth, boolean ssl,
				String mail_from, String mail_replyTo, String mail_to, String mail_cc, String mail_bcc,
				String mail_subject, String mail_text)
	{
		boolean retVal = false;
		String wsdlURL = new snMailCfg().getMAILwebServiceWSDL();
		try {
			// The proxy is built anew on every call, which fetches the WSDL each time.
			sendWS_EmailPortType port = Service.create(new URL(wsdlURL), SERVICE_QNAME).getPort(sendWS_EmailPortType.class);
			retVal = port.sendEMail(mail_host, mailer, user, passwd, debug, verbose, auth, ssl,
						mail_from, mail_replyTo, mail_to, mail_cc, mail_bcc, mail_subject, mail_text);
			if (!retVal)
				System.out.println("Mail WebService [" + wsdlURL + "] did not send the mail to:[" + mail_to + "]");
		}
		catch (Exception e) {
			System.out.println("Error in Mail WebService [" + wsdlURL + "] : " + e);
		}
		return retVal;
	}
}
