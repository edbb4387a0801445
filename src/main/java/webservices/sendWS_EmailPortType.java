/*
 * A JAX-WS service endpoint interface for the e-mail service; sendWS_Email obtains a proxy for it
 * and calls its single operation.
 */
package webservices;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/** Port of the e-mail web service: sends one message and answers true when it was sent. */
@WebService(name = "sendWS_EmailPortType", targetNamespace = sendWS_Email.NAMESPACE)
public interface sendWS_EmailPortType {

    @WebMethod
    public boolean sendEMail(
        @WebParam(name = "mail_host") String mail_host, @WebParam(name = "mailer") String mailer,
        @WebParam(name = "user") String user, @WebParam(name = "passwd") String passwd,
        @WebParam(name = "debug") boolean debug, @WebParam(name = "verbose") boolean verbose,
        @WebParam(name = "auth") boolean auth, @WebParam(name = "ssl") boolean ssl,
        @WebParam(name = "mail_from") String mail_from, @WebParam(name = "mail_replyTo") String mail_replyTo,
        @WebParam(name = "mail_to") String mail_to, @WebParam(name = "mail_cc") String mail_cc,
        @WebParam(name = "mail_bcc") String mail_bcc, @WebParam(name = "mail_subject") String mail_subject,
        @WebParam(name = "mail_text") String mail_text);
}
