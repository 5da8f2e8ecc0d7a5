package com.pax.dal.entity;

/** Stand-in for the PAX DAL card found by the contactless reader: its serial number (UID). */
public class PiccCardInfo {
    private final byte[] serialInfo;

    public PiccCardInfo(byte[] serialInfo) {
        this.serialInfo = serialInfo;
    }

    public byte[] getSerialInfo() {
        return serialInfo;
    }
}
