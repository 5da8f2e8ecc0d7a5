/*
 * Watches the magnetic stripe reader on a background thread and posts track 2 data to an Android
 * Handler. startSwipe opens the IMag from the IDAL; if that fails it posts an error and starts no
 * thread, and otherwise it starts a poller that checks every 100 ms. The poller exits after the
 * first read with a nonzero result code, so a further card needs another startSwipe. stopSwipe
 * interrupts the poller and closes the reader. The remaining public methods call IMag directly and
 * swallow MagDevException.
 */
package fr.valranix.pax.modules;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

public class Swipe {

    private IMag iMag;

    // Handle messages
    public static final int SWIPE_INFOS = 2;
    /**
     * Codes 2 and 3 keep swipe messages apart from Contactless (0/1) and SerialPort (4/5) on a
     * shared Handler.
     */
    public static final int SWIPE_ERROR = 3;
    Handler handler;
    IDAL idal;

    // Threads
    DetectSThread detectSThread;

    public Swipe(IDAL idal, Handler handler) {
        this.handler = handler;
        this.idal = idal;
    }

    /* Start M reader in background Swipe */
    public void startSwipe() {
        if (this.idal != null){
            // Restarting interrupts the old poller so only the new one keeps reading.
            if (detectSThread != null){
                detectSThread.interrupt();
                detectSThread = null;
            }

            try {
                iMag = this.idal.getMag();
                iMag.open();
            } catch (MagDevException e) {
                // An open failure is reported to the handler and polling does not start.
                e.printStackTrace();
                Message.obtain(handler, Swipe.SWIPE_ERROR, "open mag error").sendToTarget();
                return;
            }

            detectSThread = new DetectSThread();
            detectSThread.start();
        } else {
            Message.obtain(handler, Swipe.SWIPE_ERROR, "idal null").sendToTarget();
        }
    }

    /* Stop Swipe */
    public void stopSwipe(){
        if (detectSThread != null){
            detectSThread.interrupt();
            detectSThread = null;
        }
        if (iMag != null) {
            try {
                iMag.close();
            } catch (MagDevException e) {
                e.printStackTrace();
            }
        }
    }

    /* Open magnet */
    public void open() {
        try {
            this.iMag.open();
        } catch (MagDevException e) {
            e.printStackTrace();
        }
    }

    /* Close magnet */
    public void close() {
        try {
            this.iMag.close();
        } catch (MagDevException e) {
            e.printStackTrace();
        }
    }

    /* Reset magnet */
    public void reset() {
        try {
            this.iMag.reset();
        } catch (MagDevException e) {
            e.printStackTrace();
        }
    }

    /* Is it swiped  */
    public boolean isSwiped() {
        boolean result = false;
        try {
            // On a device error the exception is printed and false is returned, the same as no
            // swipe.
            result = this.iMag.isSwiped();
        } catch (MagDevException e) {
            e.printStackTrace();
        }
        return result;
    }

    /* Read magnet  */
    public TrackData read() {
        TrackData result = null;
        try {
            // A device error yields null, so callers must handle a missing TrackData.
            result = this.iMag.read();
        } catch (MagDevException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** DetectThread */
    class DetectSThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (!Thread.interrupted()) {
                try {
                    if (iMag.isSwiped()){
                        TrackData tracker = iMag.read();
                        if (tracker != null){
                            // Result code 0 posts an error and keeps polling; the continue skips
                            // the 100 ms pause.
                            if(tracker.getResultCode()==0){
                                Message.obtain(handler, Swipe.SWIPE_ERROR, "read card error").sendToTarget();
                                continue;
                            }
                            // Bit 0x02 marks track 2 as read. For example, code 0x06 posts track
                            // 2, while 0x05 posts nothing but still ends the loop.
                            if((tracker.getResultCode()&0x02)==0x02){
                                Message.obtain(handler, Swipe.SWIPE_INFOS, tracker.getTrack2()).sendToTarget();
                            }
                            break;
                        }
                    }
                } catch (MagDevException e) {
                    e.printStackTrace();
                }
                // SystemClock.sleep does not throw on interrupt and keeps the interrupt flag, so a
                // stop request ends the loop after this pause.
                SystemClock.sleep(100);
            }
        }
    }
}
