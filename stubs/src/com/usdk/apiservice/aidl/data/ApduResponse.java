package com.usdk.apiservice.aidl.data;

/**
 * Stand-in for the USDK APDU answer, with only the members IngenicoCless calls: a return code
 * (0 when the card answered), the data and the status word.
 */
public class ApduResponse {

    private final int apduRet;
    private final byte[] data;
    private final byte sw1;
    private final byte sw2;

    public ApduResponse(int apduRet, byte[] data, byte sw1, byte sw2) {
        this.apduRet = apduRet;
        this.data = data;
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    public int getAPDURet() {
        return apduRet;
    }

    public byte[] getData() {
        return data;
    }

    public byte getSW1() {
        return sw1;
    }

    public byte getSW2() {
        return sw2;
    }
}
