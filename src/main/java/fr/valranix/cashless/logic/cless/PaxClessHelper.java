/*
 * Drives a PAX IPicc reader for the shared page calls, switching one exchange parameter between a
 * read value (0x03) and a write value (0x01). The readMode flag records which value was last
 * pushed with setParam, so the reader is reconfigured only when the kind of operation changes.
 * Writes send raw frames through cmdExchange via transceive, with at most ten attempts.
 */
package fr.valranix.cashless.logic.cless;

import android.util.Log;

import com.pax.dal.IPicc;
import com.pax.dal.entity.PiccPara;

import org.apache.commons.lang3.ArrayUtils;

public class PaxClessHelper extends ClessHelper {
    IPicc ipicc;
    PiccPara piccPara;
    boolean readMode;

    /**
     * Reads the reader's current parameters once and keeps that object in piccPara for every later
     * setParam. It sets the read value up front, so the first read needs no switch.
     */
    public PaxClessHelper(IPicc ipicc) throws Exception {
        readMode = true;
        this.ipicc = ipicc;
        piccPara = this.ipicc.readParam();
        piccPara.setPicc_cmd_exchange_set_w((byte) 0x01);
        piccPara.setPicc_cmd_exchange_set_val((byte) 0x03);
        this.ipicc.setParam(piccPara);
    }

    @Override
    public byte[] read(int page) throws Exception {
        if (!readMode) {
            piccPara.setPicc_cmd_exchange_set_val((byte) 0x03);
            ipicc.setParam(piccPara);
            readMode = true;
        }
        return ipicc.m1Read((byte) page);
    }

    @Override
    public void write(int page, byte[] buffer) throws Exception {
        // Switching to the write value here and back in read means alternating reads and writes
        // cost one setParam each.
        if (readMode) {
            piccPara.setPicc_cmd_exchange_set_val((byte) 0x01);
            ipicc.setParam(piccPara);
            readMode = false;
        }

        int tentatives = 0;
        byte[] reponse;
        do {
            // ArrayUtils.addAll concatenates the two header bytes and the buffer into one new
            // frame on each attempt.
            reponse = transceive(ArrayUtils.addAll(new byte[]{(byte) 0xA2, (byte) page}, buffer));
            tentatives++;
            Log.d("PAX_CLESS", "Tentative " + tentatives + " d'écrire sur page " + page);
        } while ((reponse == null || reponse.length <= 0 || (reponse.length == 1 && (reponse[0] & 0x0A) == 0)) && tentatives < 10);
        // This is retested after the loop, so it throws only when the last of up to ten responses
        // still fails. The message includes the attempt count.
        if (reponse == null || reponse.length <= 0 || (reponse.length == 1 && (reponse[0] & 0x0A) == 0)) {
            throw new Exception("Echec d'écriture sur page " + page + " après " + tentatives + " tentatives");
        }

    }

    @Override
    public byte[] transceive(byte[] data) throws Exception {
        return ipicc.cmdExchange(data, 0x0100);
    }
}
