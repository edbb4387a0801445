package org.netbeans.j2ee.wsdl.iocwebservice.smsservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for sendSMS: one recipient and one text, both plain strings. propOrder gives the element
 * order and names Java fields, so renaming a field means updating it here too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendSMSRequest", propOrder = {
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
public class SendSMSRequest {

    // required only marks the element in the schema. The setters below still accept null.
    @XmlElement(name = "Mobile_No", required = true)
    protected String mobileNo;
    @XmlElement(name = "Msg_Type", required = true)
    protected String msgType;
    @XmlElement(name = "Msg_Flash", required = true)
    protected String msgFlash;
    // A single string here, where SendMSMSRequest uses a list of Msg_Text elements.
    @XmlElement(name = "Msg_Text", required = true)
    protected String msgText;
    @XmlElement(name = "Msg_Validity", required = true)
    protected String msgValidity;
    @XmlElement(name = "Dept_Id", required = true)
    protected String deptId;
    @XmlElement(name = "Sender", required = true)
    protected String sender;
    @XmlElement(name = "Uid", required = true)
    protected String uid;
    // The XML element names are capitalised with underscores. Changing a name here changes the
    // message the service receives.
    @XmlElement(name = "Pass", required = true)
    protected String pass;

    /**
     * Gets the value of the mobileNo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Sets the value of the mobileNo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMobileNo(String value) {
        this.mobileNo = value;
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
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMsgText() {
        return msgText;
    }

    /**
     * Sets the value of the msgText property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMsgText(String value) {
        this.msgText = value;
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
