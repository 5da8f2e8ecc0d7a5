package com.pax.dal.entity;

/** Stand-in for the PAX DAL contactless reader parameters (the exchange setting the app writes). */
public class PiccPara {
    private byte exchangeSetW;
    private byte exchangeSetVal;

    public void setPicc_cmd_exchange_set_w(byte w) {
        this.exchangeSetW = w;
    }

    public void setPicc_cmd_exchange_set_val(byte val) {
        this.exchangeSetVal = val;
    }

    public byte getPicc_cmd_exchange_set_val() {
        return exchangeSetVal;
    }
}
