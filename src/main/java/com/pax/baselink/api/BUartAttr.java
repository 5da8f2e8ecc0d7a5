/*
 * Holds one settings string for each serial port of the base: two RS-232 ports, the pinpad port
 * and the USB serial port. Each string is stored as given. The comma format in the class comment
 * is neither parsed nor checked here, so a malformed string is kept unchanged.
 */
package com.pax.baselink.api;

/**
 * Réglages des ports série de la base, "débit,données,parité,arrêt" par port.
 */
public class BUartAttr {
    private String attrRs232A;
    private String attrRs232B;
    private String attrPinpad;
    private String attrUsbcom;

    public String getAttrRs232A() {
        return attrRs232A;
    }

    public void setAttrRs232A(String attrRs232A) {
        this.attrRs232A = attrRs232A;
    }

    public String getAttrRs232B() {
        return attrRs232B;
    }

    public void setAttrRs232B(String attrRs232B) {
        this.attrRs232B = attrRs232B;
    }

    public String getAttrPinpad() {
        return attrPinpad;
    }

    public void setAttrPinpad(String attrPinpad) {
        this.attrPinpad = attrPinpad;
    }

    public String getAttrUsbcom() {
        return attrUsbcom;
    }

    public void setAttrUsbcom(String attrUsbcom) {
        this.attrUsbcom = attrUsbcom;
    }
}
