package com.pax.dal.entity;

/** Stand-in for the PAX DAL UART parameters: port and "baud,data,parity,stop" attributes. */
public class UartParam {
    private EUartPort port;
    private String attr;

    public void setPort(EUartPort port) {
        this.port = port;
    }

    public EUartPort getPort() {
        return port;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getAttr() {
        return attr;
    }
}
