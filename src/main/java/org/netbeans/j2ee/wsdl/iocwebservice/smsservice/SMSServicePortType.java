/*
 * Declares the SMS service's SOAP operations as a Java interface, which the proxies from
 * SMSAsService implement. Each method sends one request object and returns the matching response
 * object. sendSMS carries a single mobile number and text, while sendMSMS carries lists of both,
 * as the request classes show. Marshalling of these types relies on the element declarations in
 * ObjectFactory.
 */
package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This namespace must equal the one used in ObjectFactory and the request classes, or the elements
 * will not match on the wire.
 */
@WebService(name = "SMSServicePortType", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService")
@XmlSeeAlso({
    // Pulls ObjectFactory into the JAXB context, so its @XmlElementDecl entries name the request
    // and response elements.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SMSServicePortType {


    // Under the BARE style set on the interface, the request object is the whole SOAP body element
    // sendSMSRequest, and the action URI identifies the operation. The result is read from the
    // sendSMSResponse element.
    @WebMethod(action = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService/sendSMSRequest")
    @WebResult(name = "sendSMSResponse", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendSMSResponse")
    public SendSMSResponse sendSMS(
        @WebParam(name = "sendSMSRequest", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendSMSRequest")
        SendSMSRequest sendSMSRequest);

    /**
     * 
     * @param sendVSMSRequest
     * @return
     *     returns org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendVSMSResponse
     */
    @WebMethod(action = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService/sendVSMSRequest")
    @WebResult(name = "sendVSMSResponse", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendVSMSResponse")
    public SendVSMSResponse sendVSMS(
        @WebParam(name = "sendVSMSRequest", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendVSMSRequest")
        SendVSMSRequest sendVSMSRequest);

    /**
     * 
     * @param sendMSMSRequest
     * @return
     *     returns org.netbeans.j2ee.wsdl.iocwebservice.smsservice.SendMSMSResponse
     */
    @WebMethod(action = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService/sendMSMSRequest")
    @WebResult(name = "sendMSMSResponse", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendMSMSResponse")
    public SendMSMSResponse sendMSMS(
        @WebParam(name = "sendMSMSRequest", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", partName = "sendMSMSRequest")
        SendMSMSRequest sendMSMSRequest);

}
