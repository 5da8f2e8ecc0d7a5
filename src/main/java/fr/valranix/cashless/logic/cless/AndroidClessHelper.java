/*
 * Wraps an Android MifareUltralight tag connection so the shared page calls go straight to it.
 * Reads return the result of readPages. Writes build a raw frame (0xA2, the page byte, then the
 * data) and send it through transceive, retrying until the tag answers.
 */
package fr.valranix.cashless.logic.cless;

import android.nfc.tech.MifareUltralight;
import android.util.Log;

public class AndroidClessHelper extends ClessHelper {
    MifareUltralight mifareUltralight;

    public AndroidClessHelper(MifareUltralight mu) {
        mifareUltralight = mu;
    }

    @Override
    public byte[] read(int page) throws Exception {
        return mifareUltralight.readPages(page);
    }

    @Override
    public void write(int page, byte[] buffer) throws Exception {
        // The frame is two header bytes followed by the caller's data. For example, a 4-byte
        // buffer for page 5 gives the 6 bytes A2 05 d0 d1 d2 d3.
        byte[] bufferDonnees = new byte[2 + buffer.length];
        bufferDonnees[0] = (byte) 0xA2;
        bufferDonnees[1] = (byte) page;
        System.arraycopy(buffer, 0, bufferDonnees, 2, buffer.length);

        int tentatives = 0;
        byte[] reponse;
        // Retries until a response arrives that is neither empty nor a single byte with bits 0x0A
        // clear, for at most 10 attempts; after the tenth it throws.
        do {
            reponse = mifareUltralight.transceive(bufferDonnees);
            tentatives++;
            Log.d("CLESS", "Tentative " + tentatives + " d'écrire sur page " + page);
        } while ((reponse == null || reponse.length <= 0 || (reponse.length == 1 && (reponse[0] & 0x0A) == 0)) && tentatives < 10);
        // This repeats the loop's test, so it throws only when the tenth response still failed.
        if (reponse == null || reponse.length <= 0 || (reponse.length == 1 && (reponse[0] & 0x0A) == 0)) {
            throw new Exception("Echec d'écriture sur page " + page);
        }
    }

    @Override
    public byte[] transceive(byte[] data) throws Exception {
        return mifareUltralight.transceive(data);
    }
}
