/*
 * Runs a framed serial protocol over a UART. Outgoing payloads become STX, payload, LRC, ETX.
 * Incoming chunks are rebuilt into frames, checked against their LRC, and answered with a bare ACK
 * or NACK. A listener thread started by startListener reads without blocking. On a peer ACK or
 * NACK it pops or resends the head of the sendedMsg queue, and it posts each valid payload as a
 * UTF-8 string under COMM_INFOS, with errors under COMM_ERROR. The sender and the listener both
 * touch sendedMsg, so every access locks on it. connect runs before each send and each read, so
 * the port opens on first use.
 */
package fr.valranix.pax.modules;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pax.dal.IComm;
import com.pax.dal.IDAL;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.UartParam;
import com.pax.dal.exceptions.CommException;

import fr.valranix.pax.objects.SendedSerialMsg;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/** Class usefull to communicate with other serial peripherals */
public class SerialPort {

    IComm uartComm;
    /**
     * Payloads awaiting an answer, oldest first; an ACK drops the head and a NACK resends or
     * discards it.
     */
    LinkedList<SendedSerialMsg> sendedMsg = new LinkedList<>();

    // Handle messages
    public static final int COMM_INFOS = 4;
    public static final int COMM_ERROR = 5;
    Handler handler;
    IDAL idal;

    // Threads
    DetectCommThread detectCommThread;

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final byte NACK = 0x15;
    public static final byte ACK = 0x06;

    /**
     * The int port is mapped through EUartPort.valuesOf and attr is passed as given; reads use a
     * 1000 ms receive timeout.
     */
    public SerialPort(IDAL idal, Handler handler, int port, String attr) {
        this.handler = handler;
        this.idal = idal;

        UartParam param = new UartParam();
        param.setPort(EUartPort.valuesOf(port));
        param.setAttr(attr);
        this.uartComm = idal.getCommManager().getUartComm(param);
        this.uartComm.setRecvTimeout(1000);
    }

    /** Calcul checksum from byte array
     *
     * @param data => byte array
     * @return checksum (byte)
     */
    public byte calcLrc(byte[] data){
        // XOR of every byte, so an empty array gives 0x00; for example {0x31, 0x32} gives 0x31 ^
        // 0x32 = 0x03.
        byte result = 0x00;
        for (byte b : data) {
            result = (byte) (result ^ b);
        }
        return result;
    }

    /* Start UART in background */
    public void startListener() throws CommException {
        if (this.idal != null){
            // The previous listener is interrupted before a new one starts, so one object drives
            // one reader loop at a time.
            if (detectCommThread != null){
                detectCommThread.interrupt();
                detectCommThread = null;
            }
            Log.d("UART", "start thread");
            detectCommThread = new DetectCommThread();
            detectCommThread.start();
        } else {
            this.sendKo("idal null");
        }
    }

    /* Stop UART */
    public void stopListener(){
        if (detectCommThread != null){
            detectCommThread.interrupt();
            detectCommThread = null;
        }
    }

    /* Connect UART */
    public void connect() throws CommException {
        // Only the DISCONNECTED state triggers a connect; any other status is left as it is.
        if (uartComm.getConnectStatus() == IComm.EConnectStatus.DISCONNECTED){
            uartComm.connect();
            Log.d("UART", "Connect");
        }
    }

    /* Disconnect UART */
    public void disconnect() throws CommException {
        if (uartComm.getConnectStatus() == IComm.EConnectStatus.CONNECTED){
            uartComm.disconnect();
            Log.d("UART", "Disconnect");
        }
    }

    /* Send string UART */
    public void send(String data){
        // The string is sent as UTF-8 bytes, framed with LRC, with retry count 0.
        this.sendBytes(data.getBytes(StandardCharsets.UTF_8));
    }

    /* Send bytes UART */
    public void sendBytes(byte[] data){
        this.sendBytes(data, true, 0);
    }

    /* Send bytes UART */
    public void sendBytes(byte[] data, int retry){
        this.sendBytes(data, true, retry);
    }

    /* Send bytes UART */
    public void sendBytes(byte[] data, boolean sendLrc){
        this.sendBytes(data, sendLrc, 0);
    }

    /* Send bytes UART with retry msg details */
    public void sendBytes(byte[] data, boolean sendLrc, int retry){
        // retry is the number of sends already made for this payload; -1 keeps the frame out of
        // the queue, and sendLrc false sends the bytes raw and unqueued, as used for ACK and NACK.
        if (this.uartComm != null) {
            try {
                this.connect();
                if (sendLrc){
                    // Example: payload {0x41} becomes {0x41, 0x41, ETX} here, then {STX, 0x41,
                    // 0x41, ETX} after the STX prefix below.
                    byte[] tmp = Arrays.copyOf(data, data.length+2);
                    byte lrc = calcLrc(data);
                    tmp[tmp.length-2] = lrc;
                    tmp[tmp.length-1] = ETX;

                    // The raw payload is kept so a retry frames it again
                    if (retry > -1){
                        synchronized (sendedMsg) {
                            // Stored as retry+1, so the entries hold 1, 2 and 3 across sends.
                            // Resends happen while the count is below 3, so one payload goes out
                            // at most three times.
                            sendedMsg.add(new SendedSerialMsg(data, retry+1, System.currentTimeMillis()));
                        }
                    }
                    data = tmp;

                    byte[] stx = {STX};
                    tmp = new byte[data.length+stx.length];
                    tmp[0] = STX;
                    System.arraycopy(data, 0, tmp, stx.length, data.length);
                    data = tmp;
                }
                // A CommException is only logged, and the caller gets no signal; any queue entry
                // added above stays queued.
                this.uartComm.send(data);
            } catch (CommException err) {
                Log.e("UART", "Send: " + err.getMessage());
                err.printStackTrace();
            }
        }
    }

    /* Send success */
    public void sendOk(String data){
        Message.obtain(handler, SerialPort.COMM_INFOS, data).sendToTarget();
    }

    /* Send error */
    public void sendKo(String err){
        Message.obtain(handler, SerialPort.COMM_ERROR, err).sendToTarget();
    }

    /** DetectThread */
    class DetectCommThread extends Thread{
        @Override
        public void interrupt() {
            Log.d("UART", "stop thread");
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();
            // isMsg is true between an STX and its closing ETX, total gathers the frame across
            // chunks, and next holds bytes cut off after a frame end so they are handled before
            // more is read.
            boolean isMsg = false;
            boolean needRetry;
            byte[] total = {};
            byte[] next = {};
            while (!Thread.interrupted()) {
                try {
                    connect();
                    byte[] data = next.length > 0 ? next : uartComm.recvNonBlocking();
                    next = new byte[] {};
                    if (data != null && data.length != 0){
                        // On NACK the oldest pending message is taken. Entries queued over 2000 ms
                        // ago are dropped and the next one is tried. A fresh one is resent after a
                        // 200 ms pause, or abandoned once its count reaches 3.
                        if (data[0] == NACK){
                            // Retry, skipping messages that are too old
                            do {
                                needRetry = false;
                                SendedSerialMsg lastMsg;
                                synchronized (sendedMsg) {
                                    lastMsg = sendedMsg.poll();
                                }
                                if (lastMsg != null){
                                    if (System.currentTimeMillis()-lastMsg.timestamp > 2000){
                                        needRetry = true;
                                        continue;
                                    }

                                    // Sleep break
                                    try {
                                        sleep(200);
                                    } catch (Exception err){
                                        Log.e("SLEEP", err.getMessage());
                                    }

                                    if (lastMsg.retryNumber > -1 && lastMsg.retryNumber < 3){
                                        sendBytes(lastMsg.data, lastMsg.retryNumber);
                                    } else {
                                        // After the last attempt fails, the bytes '>' 'A' are sent
                                        // framed but unqueued (retry -1), and the Handler gets an
                                        // error.
                                        byte[] errMsg = {'>', 'A'};
                                        sendBytes(errMsg, -1);
                                        sendKo("Impossible de contacter la borne");
                                    }
                                }
                            } while (needRetry);
                            continue;
                        }

                        // An ACK answers the oldest pending send; any bytes after it in the same
                        // chunk are processed as frame data.
                        if (data[0] == ACK){
                            synchronized (sendedMsg) {
                                sendedMsg.poll();
                            }
                            if (data.length == 1){
                                continue;
                            }
                            data = Arrays.copyOfRange( data, 1, data.length);
                        }

                        // If is beginning of msg, delete it
                        if (data[0] == STX){
                            isMsg = true;
                            if (data.length == 1){
                                continue;
                            }
                            data = Arrays.copyOfRange( data, 1, data.length);
                        } else if (!isMsg){
                            continue;
                        }

                        // Chunks are joined until a chunk ends in ETX. An ETX followed by STX, ACK
                        // or NACK ends the frame there, and the rest is read on the next pass.
                        for (int i = 1; i < data.length; i++) {
                            if (data[i-1] == ETX && (data[i] == STX || data[i] == ACK || data[i] == NACK)) {
                                next = Arrays.copyOfRange(data, i, data.length);
                                data = Arrays.copyOf(data, i);
                                break;
                            }
                        }
                        total = Arrays.copyOf(total, total.length+data.length);
                        System.arraycopy(data, 0, total, total.length-data.length, data.length);
                        // The length check guarantees an LRC byte before the ETX. Example: total
                        // {0x41, 0x41, ETX} has msgLrc 0x41, trims to {0x41}, and recomputes 0x41,
                        // so it matches.
                        if (total.length > 1 && total[total.length-1] == ETX){
                            isMsg = false;
                            // Needs at least LRC and ETX, checked above.
                            byte msgLrc = total[total.length-2];
                            total = Arrays.copyOf(total, total.length-2);
                            byte lrc = calcLrc(total);
                            // A match sends a bare ACK and posts the text. A mismatch drops the
                            // frame and sends a bare NACK so the peer resends.
                            if (lrc == msgLrc){
                                byte[] ack = {ACK};
                                sendBytes(ack, false);
                                String strData = new String(total, StandardCharsets.UTF_8);
                                Log.d("UART", "Uart receive：" + strData);
                                total = new byte[] {};
                                sendOk(strData);
                            } else {
                                byte[] nack = {NACK};
                                total = new byte[] {};
                                sendBytes(nack, false);
                            }
                        }
                    }
                } catch (CommException e) {
                    e.printStackTrace();
                    sendKo(e.getMessage());
                    Log.e("UART", "ERR Recv: " + e.getMessage());
                }
            }
        }
    }
}
