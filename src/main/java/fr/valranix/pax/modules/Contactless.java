/*
 * Polls the terminal's internal contactless reader for M-type cards on a background thread and
 * reports results to an Android Handler. startNfc opens the reader obtained from the IDAL and
 * starts a thread that calls detectM about once a second until interrupted. stopNfc interrupts
 * that thread and closes the reader. A detection is posted with what CLESS_INFOS and a
 * PaxClessReader as obj, and a reader error with what CLESS_ERROR and a String.
 */
package fr.valranix.pax.modules;

import android.os.Handler;
import android.os.Message;

import com.pax.dal.IDAL;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;

public class Contactless {

    // Handle messages
    public static final int CLESS_INFOS = 0;
    /**
     * These codes (0 and 1) differ from Swipe's 2/3 and SerialPort's 4/5, so one Handler can tell
     * the modules apart by what alone.
     */
    public static final int CLESS_ERROR = 1;
    Handler handler;
    IDAL idal;

    // Threads
    DetectMThread detectMThread;

    // Constructor
    public Contactless(IDAL idal, Handler handler){
        this.handler = handler;
        this.idal = idal;
    }

    IPicc ipicc;

    /* Start picc in background NFC  */
    public void startNfc() {
        if (this.idal != null){
            // A second start interrupts the previous poller first, so its loop stops at its next
            // check instead of polling alongside the new one.
            if (detectMThread != null){
                detectMThread.interrupt();
                detectMThread = null;
            }
            try {
                ipicc = this.idal.getPicc(EPiccType.INTERNAL);
                ipicc.open();
            } catch (PiccDevException e) {
                e.printStackTrace();
            }
            detectMThread = new DetectMThread();
            detectMThread.start();
        } else {
            this.sendKo("idal null");
        }
    }

    /* Stop picc */
    public void stopNfc(){
        if (detectMThread != null){
            detectMThread.interrupt();
            detectMThread = null;
        }
        if (ipicc != null) {
            try {
                ipicc.close();
            } catch (PiccDevException e) {
                e.printStackTrace();
            }
        }
    }

    /* Detect M */
    public void detectM(){
        try {
            // A null result means no card this pass and posts nothing; a PiccDevException posts
            // its message as CLESS_ERROR.
            PiccCardInfo cardInfo = ipicc.detect(EDetectMode.ONLY_M);
            if (cardInfo != null) {
                // The open reader itself travels with the card info so the receiver can talk to
                // the detected card.
                sendOk(new PaxClessReader(ipicc, cardInfo));
            }
        } catch (PiccDevException e) {
            sendKo(e.getMessage());
        }
    }

    /* Send success */
    public void sendOk(PaxClessReader cardInfo){
        Message.obtain(handler, Contactless.CLESS_INFOS, cardInfo).sendToTarget();
    }

    /* Send error */
    public void sendKo(String errInfos){
        Message.obtain(handler, Contactless.CLESS_ERROR, errInfos).sendToTarget();
    }

    /** DetectThread */
    class DetectMThread extends Thread{
        @Override
        public void run() {
            super.run();
            // An interrupt during the one-second sleep raises InterruptedException and breaks out;
            // one between passes is caught by interrupted().
            while (!Thread.interrupted()) {
                try {
                    detectM();
                    sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Immutable pair of reader and card info, passed as the obj of a CLESS_INFOS message.
     */
    public static class PaxClessReader {
        private final IPicc ipicc;
        private final PiccCardInfo cardInfo;

        public PaxClessReader(IPicc ipicc, PiccCardInfo cardInfo) {
            this.ipicc = ipicc;
            this.cardInfo = cardInfo;
        }

        public IPicc getIpicc() {
            return ipicc;
        }

        public PiccCardInfo getCardInfo() {
            return cardInfo;
        }
    }
}
