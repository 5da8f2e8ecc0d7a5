/*
 * Immutable pair of an identification type and its value, both set once by the constructor.
 * Neither is checked, so either may be null.
 */
package com.prilevio.lib.fivopay.bo;

/**
 * Identifiant du consommateur : QR code, téléphone ou sticker NFC.
 */
public final class ConsumerID {

    public enum Type {
        QR_CODE,
        PHONE,
        STICKER
    }

    private final Type type;
    private final String value;

    public ConsumerID(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
