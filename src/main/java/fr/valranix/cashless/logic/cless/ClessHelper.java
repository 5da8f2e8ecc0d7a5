/*
 * Base type for contactless page access, with do-nothing defaults. The two getInstance overloads
 * pick the subclass from the kind of reader object passed: an Android MifareUltralight or a PAX
 * IPicc.
 */
package fr.valranix.cashless.logic.cless;

import android.nfc.tech.MifareUltralight;

import com.pax.dal.IPicc;

public class ClessHelper {

    public ClessHelper() {
    }

    public static ClessHelper getInstance(MifareUltralight mu) throws Exception {
        return new AndroidClessHelper(mu);
    }

    public static ClessHelper getInstance(IPicc picc) throws Exception {
        return new PaxClessHelper(picc);
    }

    /**
     * The default returns an empty array, not null.
     */
    public byte[] read(int page) throws Exception {
        return new byte[0];
    }

    public void write(int page, byte[] buffer) throws Exception {
    }

    public byte[] transceive(byte[] data) throws Exception {
        return new byte[0];
    }
}
