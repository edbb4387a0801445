package smsgateway;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SMSServicePortType;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendMSMSRequest;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendMSMSResponse;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendSMSRequest;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendSMSResponse;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendVSMSRequest;
import org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendVSMSResponse;

/*
 * STAND-IN for the SMS gateway web service (SMSAsService) that utils.snSendSMS calls (the real gateway cannot be had here).
 * A JAX-WS endpoint on 127.0.0.1 implementing the generated SMSServicePortType: sendSMS refuses a request without a
 * mobile number of digits or without text (an empty Return), otherwise keeps the message in `messages` and answers
 * the message id it made. The library never calls sendVSMS or sendMSMS.
 * Start: mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test
 *          -Dexec.mainClass=smsgateway.SMSGatewayService -Dexec.args=http://127.0.0.1:8096/SMSAsService
 */
@WebService(endpointInterface = "org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SMSServicePortType",
	serviceName = "SMSAsService", portName = "SMSServicePort",
	targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService")
public class SMSGatewayService implements SMSServicePortType {
	public final List<SendSMSRequest> messages = Collections.synchronizedList(new ArrayList<SendSMSRequest>());

	public SendSMSResponse sendSMS(SendSMSRequest request) {
		SendSMSResponse response = new SendSMSResponse();
		String mobileNo = request.getMobileNo(), text = request.getMsgText();
		if (mobileNo == null || !mobileNo.matches("[0-9]+") || text == null || text.trim().length() == 0) {
			response.setReturn("");
		} else {
			messages.add(request);
			response.setReturn("SMS-" + messages.size());
		}
		return response;
	}

	public SendVSMSResponse sendVSMS(SendVSMSRequest request) { throw new UnsupportedOperationException("sendVSMS"); }

	public SendMSMSResponse sendMSMS(SendMSMSRequest request) { throw new UnsupportedOperationException("sendMSMS"); }

	public static void main(String[] args) {
		Endpoint.publish(args[0], new SMSGatewayService());
		System.out.println("SMS gateway stand-in listening at " + args[0] + "?wsdl");
	}
}
