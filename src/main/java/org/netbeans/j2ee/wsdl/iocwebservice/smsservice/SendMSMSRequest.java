package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for sendMSMS. Unlike SendSMSRequest, Mobile_No and Msg_Text repeat here, so they are
 * lists. propOrder fixes the element order in the XML and names Java fields, so renaming a field
 * means updating it here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendMSMSRequest", propOrder = {
    "mobileNo",
    "msgType",
    "msgFlash",
    "msgText",
    "msgValidity",
    "deptId",
    "sender",
    "uid",
    "pass"
})
public class SendMSMSRequest {

    // nillable allows a null entry in the list to be written as an explicit nil element.
    @XmlElement(name = "Mobile_No", nillable = true)
    protected List<String> mobileNo;
    @XmlElement(name = "Msg_Type", required = true)
    protected String msgType;
    @XmlElement(name = "Msg_Flash", required = true)
    protected String msgFlash;
    // Repeated Msg_Text elements. How they pair with Mobile_No entries is up to the service.
    @XmlElement(name = "Msg_Text", nillable = true)
    protected List<String> msgText;
    @XmlElement(name = "Msg_Validity", required = true)
    protected String msgValidity;
    @XmlElement(name = "Dept_Id", required = true)
    protected String deptId;
    @XmlElement(name = "Sender", required = true)
    protected String sender;
    @XmlElement(name = "Uid", required = true)
    protected String uid;
    @XmlElement(name = "Pass", required = true)
    protected String pass;

    /**
     * Gets the value of the mobileNo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mobileNo property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMobileNo().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getMobileNo() {
        // Created lazily, so this never returns null. An empty list writes no Mobile_No elements.
        if (mobileNo == null) {
            mobileNo = new ArrayList<String>();
        }
        return this.mobileNo;
    }

    /**
     * Gets the value of the msgType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * Sets the value of the msgType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsgType(String value) {
        this.msgType = value;
    }

    /**
     * Gets the value of the msgFlash property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsgFlash() {
        return msgFlash;
    }

    /**
     * Sets the value of the msgFlash property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsgFlash(String value) {
        this.msgFlash = value;
    }

    /**
     * Gets the value of the msgText property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the msgText property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMsgText().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getMsgText() {
        // Created lazily, so this never returns null. Add texts to the returned list directly.
        if (msgText == null) {
            msgText = new ArrayList<String>();
        }
        return this.msgText;
    }

    /**
     * Gets the value of the msgValidity property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsgValidity() {
        return msgValidity;
    }

    /**
     * Sets the value of the msgValidity property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsgValidity(String value) {
        this.msgValidity = value;
    }

    /**
     * Gets the value of the deptId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDeptId() {
        return deptId;
    }

    /**
     * Sets the value of the deptId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDeptId(String value) {
        this.deptId = value;
    }

    /**
     * Gets the value of the sender property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSender() {
        return sender;
    }

    /**
     * Sets the value of the sender property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSender(String value) {
        this.sender = value;
    }

    /**
     * Gets the value of the uid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the pass property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPass() {
        return pass;
    }

    /**
     * Sets the value of the pass property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPass(String value) {
        this.pass = value;
    }

}
