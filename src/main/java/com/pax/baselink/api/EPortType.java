package com.pax.baselink.api;

/**
 * Port de la base.
 */
public enum EPortType {
    /**
     * ordinal() follows this order, from RS232A at 0 through USBCOM at 5.
     */
    RS232A, RS232B, PINPAD, USB, MODEM, USBCOM
}
