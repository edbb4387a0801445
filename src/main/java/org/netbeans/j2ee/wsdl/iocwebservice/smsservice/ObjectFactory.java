package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for the SMS service types. The no-argument create methods return empty beans. The
 * overloads wrap a bean as a top-level element so it can be marshalled as the root of a message
 * body.
 */
@XmlRegistry
public class ObjectFactory {

    private final static javax.xml.namespace.QName _SendVSMSRequest_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendVSMSRequest");
    private final static javax.xml.namespace.QName _SendMSMSRequest_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendMSMSRequest");
    private final static javax.xml.namespace.QName _SendSMSRequest_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendSMSRequest");
    private final static javax.xml.namespace.QName _SendSMSResponse_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendSMSResponse");
    private final static javax.xml.namespace.QName _SendVSMSResponse_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendVSMSResponse");
    private final static javax.xml.namespace.QName _SendMSMSResponse_QNAME = new javax.xml.namespace.QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "sendMSMSResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.netbeans.j2ee.wsdl.iocwebservice.smsservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SendSMSRequest }
     * 
     */
    public SendSMSRequest createSendSMSRequest() {
        // Returns a new empty bean on every call, so every field starts null.
        return new SendSMSRequest();
    }

    /**
     * Create an instance of {@link SendMSMSResponse }
     * 
     */
    public SendMSMSResponse createSendMSMSResponse() {
        return new SendMSMSResponse();
    }

    /**
     * Create an instance of {@link SendVSMSRequest }
     * 
     */
    public SendVSMSRequest createSendVSMSRequest() {
        return new SendVSMSRequest();
    }

    /**
     * Create an instance of {@link SendMSMSRequest }
     * 
     */
    public SendMSMSRequest createSendMSMSRequest() {
        return new SendMSMSRequest();
    }

    /**
     * Create an instance of {@link SendSMSResponse }
     * 
     */
    public SendSMSResponse createSendSMSResponse() {
        return new SendSMSResponse();
    }

    /**
     * Create an instance of {@link SendVSMSResponse }
     * 
     */
    public SendVSMSResponse createSendVSMSResponse() {
        return new SendVSMSResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendVSMSRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendVSMSRequest")
    public JAXBElement<SendVSMSRequest> createSendVSMSRequest(SendVSMSRequest value) {
        // A null scope declares the element global, so it may appear as a document root.
        return new JAXBElement<SendVSMSRequest>(_SendVSMSRequest_QNAME, SendVSMSRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendMSMSRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendMSMSRequest")
    public JAXBElement<SendMSMSRequest> createSendMSMSRequest(SendMSMSRequest value) {
        // The multi-recipient request is wrapped under its own element name, not under
        // sendSMSRequest.
        return new JAXBElement<SendMSMSRequest>(_SendMSMSRequest_QNAME, SendMSMSRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendSMSRequest }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendSMSRequest")
    public JAXBElement<SendSMSRequest> createSendSMSRequest(SendSMSRequest value) {
        return new JAXBElement<SendSMSRequest>(_SendSMSRequest_QNAME, SendSMSRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendSMSResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendSMSResponse")
    public JAXBElement<SendSMSResponse> createSendSMSResponse(SendSMSResponse value) {
        // Responses are wrapped the same way as requests, so replies unmarshal to their matching
        // bean.
        return new JAXBElement<SendSMSResponse>(_SendSMSResponse_QNAME, SendSMSResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendVSMSResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendVSMSResponse")
    public JAXBElement<SendVSMSResponse> createSendVSMSResponse(SendVSMSResponse value) {
        return new JAXBElement<SendVSMSResponse>(_SendVSMSResponse_QNAME, SendVSMSResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SendMSMSResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", name = "sendMSMSResponse")
    public JAXBElement<SendMSMSResponse> createSendMSMSResponse(SendMSMSResponse value) {
        return new JAXBElement<SendMSMSResponse>(_SendMSMSResponse_QNAME, SendMSMSResponse.class, null, value);
    }

}
