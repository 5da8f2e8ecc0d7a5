/*
 * Polls the terminal's internal contactless reader in detect mode ONLY_M and reports the outcome
 * to a Handler as Messages. startNfc opens the reader and starts a background poller that calls
 * detectM once a second. On the first detected card it posts a CLESS_INFOS message carrying a
 * PaxClessReader, and the poller then ends. Every reader exception is posted as CLESS_ERROR.
 * stopNfc halts the poller and closes the reader.
 */
package com.valranix.myterminal.api.cless;

import android.os.Handler;
import android.os.Message;

import com.pax.dal.IDAL;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;

public class PaxCless {

    /**
     * Values for Message.what: CLESS_INFOS messages carry a PaxClessReader in obj, and CLESS_ERROR
     * messages carry an error String.
     */
    public static final int CLESS_INFOS = 0;
    public static final int CLESS_ERROR = 1;

    Handler handler;
    IDAL idal;
    IPicc ipicc;
    /**
     * Holds at most one poller; startNfc interrupts any previous one before creating a new one.
     */
    DetectMThread detectMThread;

    class DetectMThread extends Thread{
        public DetectMThread(){}
        @Override
        public void run() {
            super.run();
            while (!Thread.interrupted()){
                try {
                    // After a card is found, detectM calls stopThread, which interrupts this same
                    // thread, so the following sleep throws and the loop breaks. A detect
                    // exception does not stop the loop, so CLESS_ERROR can be posted once a
                    // second.
                    detectM();
                    sleep(1000);
                } catch (InterruptedException exception){
                    break;
                }
            }
        }
    }


    public PaxCless(IDAL idal, Handler handler) {
        this.handler = handler;
        this.idal = idal;
    }

    public void startNfc(){
        if(idal!=null){
            if(detectMThread!=null){
                // Interrupting only signals the old poller, which may still finish a detect
                // already in progress.
                detectMThread.interrupt();
                detectMThread = null;
            }
            ipicc = idal.getPicc(EPiccType.INTERNAL);
            connectTag();
            detectMThread = new DetectMThread();
            detectMThread.start();
        }else{
            // Without a DAL no reader is opened or polled; the handler only receives this
            // CLESS_ERROR.
            sendKo("idal null");
        }
    }
    public void stopNfc(){
        stopThread();
        diconnectTag();
    }

    public void stopThread(){
        if(detectMThread!=null){
            detectMThread.interrupt();
            detectMThread = null;
        }
    }

    public void connectTag(){
        try {
            // Open failures are only printed here, so polling still starts and later detect
            // failures reach the handler as CLESS_ERROR.
            ipicc.open();;
        } catch (PiccDevException e) {
            e.printStackTrace();
        }
    }

    public void diconnectTag(){
        if(ipicc!=null){
            try {
                ipicc.close();
            } catch (PiccDevException e) {
                e.printStackTrace();
            }
        }
    }

    public void detectM(){
        try {
            // A null result means no card was seen in this pass, and the poller tries again a
            // second later.
            PiccCardInfo cardInfo = ipicc.detect(EDetectMode.ONLY_M);
            if(cardInfo!=null){
                // Sends the open reader together with the card info, so the receiver can keep
                // working with the card through that same reader.
                sendOk(new PaxClessReader(ipicc,cardInfo));
                stopThread();
            }
        } catch (PiccDevException e) {
            sendKo(e.getMessage());
        }
    }

    public void sendOk(PaxClessReader paxClessReader) {
        // sendToTarget delivers the message on the Handler's own thread, not on the poller thread.
        Message.obtain(handler, CLESS_INFOS,paxClessReader).sendToTarget();
    }
    public void sendKo(String error) {
        Message.obtain(handler, CLESS_ERROR,error).sendToTarget();
    }
}
