package com.pax.dal.entity;

/** Stand-in for the PAX DAL UART port list; channel 11 is the port the Pax plugin opens by default. */
public enum EUartPort {
    COM1(1), COM2(2), PINPAD(3), USB(11);

    private final int channel;

    EUartPort(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public static EUartPort valuesOf(int channel) {
        for (EUartPort port : values()) {
            if (port.channel == channel) return port;
        }
        return null;
    }
}
