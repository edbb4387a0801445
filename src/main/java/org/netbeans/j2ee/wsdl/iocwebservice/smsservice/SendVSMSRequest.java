/*
 * An empty JAXB-bound type for the sendVSMSRequest XML element; it carries no fields.
 */
package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendVSMSRequest")
public class SendVSMSRequest {

}
