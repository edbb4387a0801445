/*
 * JAX-WS client entry point for the SMS web service. It resolves a WSDL location, and
 * getSMSServicePort returns a proxy of SMSServicePortType whose calls go out as SOAP requests. The
 * default location is a fixed URL parsed once at class load. A parse failure is stored rather than
 * thrown, so the class always loads and only the constructors without a URL fail. Constructors
 * given a URL bypass that stored location.
 */
package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SMSAsService", targetNamespace = "http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", wsdlLocation = "http://203.0.113.10:8084/IOCWebService/SMSAsService?wsdl")
public class SMSAsService
    extends Service
{

    /**
     * Null exactly when the fixed URL failed to parse; SMSASSERVICE_EXCEPTION is then set instead,
     * so only one of the pair is non-null.
     */
    private final static URL SMSASSERVICE_WSDL_LOCATION;
    private final static WebServiceException SMSASSERVICE_EXCEPTION;
    private final static QName SMSASSERVICE_QNAME = new QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "SMSAsService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // A MalformedURLException is wrapped and kept rather than thrown, so loading the class
            // never fails on it.
            url = new URL("http://203.0.113.10:8084/IOCWebService/SMSAsService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        SMSASSERVICE_WSDL_LOCATION = url;
        SMSASSERVICE_EXCEPTION = e;
    }

    public SMSAsService() {
        super(__getWsdlLocation(), SMSASSERVICE_QNAME);
    }

    public SMSAsService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SMSASSERVICE_QNAME, features);
    }

    /**
     * Points the client at another WSDL copy, skipping the fixed location and any error stored for
     * it.
     */
    public SMSAsService(URL wsdlLocation) {
        super(wsdlLocation, SMSASSERVICE_QNAME);
    }

    public SMSAsService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SMSASSERVICE_QNAME, features);
    }

    public SMSAsService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SMSAsService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SMSServicePortType
     */
    @WebEndpoint(name = "SMSServicePort")
    public SMSServicePortType getSMSServicePort() {
        // The local name must match a port in the WSDL, or getPort throws WebServiceException.
        return super.getPort(new QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "SMSServicePort"), SMSServicePortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SMSServicePortType
     */
    @WebEndpoint(name = "SMSServicePort")
    public SMSServicePortType getSMSServicePort(WebServiceFeature... features) {
        // Same port; the given features apply only to the returned proxy.
        return super.getPort(new QName("http://j2ee.netbeans.org/wsdl/IOCWebService/SMSService", "SMSServicePort"), SMSServicePortType.class, features);
    }

    /**
     * Throws the stored exception on every call when the fixed URL was malformed; otherwise
     * returns the parsed URL.
     */
    private static URL __getWsdlLocation() {
        if (SMSASSERVICE_EXCEPTION!= null) {
            throw SMSASSERVICE_EXCEPTION;
        }
        return SMSASSERVICE_WSDL_LOCATION;
    }

}
