package com.pax.neptunelite.api;

import android.graphics.Bitmap;
import android.os.Build;

import com.pax.dal.IComm;
import com.pax.dal.IDAL;
import com.pax.dal.IDalCommManager;
import com.pax.dal.IMag;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.PiccPara;
import com.pax.dal.entity.TrackData;
import com.pax.dal.entity.UartParam;
import com.pax.dal.exceptions.CommException;
import com.pax.dal.exceptions.PiccDevException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for a PAX terminal behind the DAL: the printer writes what it prints to the output, the
 * readers return the card the host presents, ISys beeps and reports the terminal info, and the UART
 * reaches an in-process peer (a "borne") that acknowledges the frames it gets and sends frames on
 * request of the host.
 */
public final class Terminal {

    /** A contactless card on the reader: its UID, and its answer to a command (null: none). */
    public interface Card {
        byte[] uid();

        byte[] exchange(byte[] command);
    }

    /** Where the device writes what it does (prints, beeps, peer frames). */
    public static volatile Consumer<String> out = System.out::println;

    static final IDAL DAL = new Dal();
    private static volatile Card picc;
    private static volatile Card fieldCard;
    private static volatile String track2;
    private static final ByteArrayOutputStream toApp = new ByteArrayOutputStream();
    private static final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();

    private Terminal() {
    }

    /** The host presents a card: to the contactless reader, or swiped on the magnetic one. */
    public static void present(Card card) {
        picc = card;
    }

    /** A card that gives its UID (hexadecimal) and answers no command. */
    public static void present(String uidHex) {
        final byte[] uid = new byte[uidHex.length() / 2];
        for (int i = 0; i < uid.length; i++) uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
        present(new Card() {
            public byte[] uid() {
                return uid;
            }

            public byte[] exchange(byte[] command) {
                return null;
            }
        });
    }

    public static void swipe(String track) {
        track2 = track;
    }

    /** The host's peer on the UART sends a frame STX payload LRC ETX (a wrong LRC if asked). */
    public static void peerSend(String payload, boolean badLrc) {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        byte lrc = (byte) (lrc(data, data.length) ^ (badLrc ? 0xFF : 0));
        synchronized (toApp) {
            toApp.write(0x02);
            toApp.write(data, 0, data.length);
            toApp.write(lrc);
            toApp.write(0x03);
        }
    }

    public static void reset(Consumer<String> sink) {
        out = sink;
        picc = null;
        fieldCard = null;
        track2 = null;
        synchronized (toApp) {
            toApp.reset();
        }
        synchronized (fromApp) {
            fromApp.reset();
        }
    }

    /** XOR of the first len bytes (the UART peer's frames, and the PAX base's routing frames). */
    public static byte lrc(byte[] data, int len) {
        byte r = 0;
        for (int i = 0; i < len; i++) r ^= data[i];
        return r;
    }

    /** The peer reads what the app sent: answers ACK or NACK to each frame, notes ACK/NACK bytes. */
    private static void peerReceive(byte[] data) {
        synchronized (fromApp) {
            for (byte b : data) {
                if (fromApp.size() == 0 && b != 0x02) {
                    out.accept(b == 0x06 ? "uart peer: ACK" : b == 0x15 ? "uart peer: NACK" : "uart peer: byte " + b);
                    continue;
                }
                fromApp.write(b);
                byte[] frame = fromApp.toByteArray();
                if (b != 0x03 || frame.length < 3) continue;
                fromApp.reset();
                int len = frame.length - 3;
                byte[] payload = new byte[len];
                System.arraycopy(frame, 1, payload, 0, len);
                boolean ok = lrc(payload, len) == frame[frame.length - 2];
                out.accept("uart peer <- " + new String(payload, StandardCharsets.UTF_8) + (ok ? "" : " (bad LRC)"));
                synchronized (toApp) {
                    toApp.write(ok ? 0x06 : 0x15);
                }
            }
        }
    }

    private static final class Dal implements IDAL, IDalCommManager, ISys, IMag {
        private final Printer printer = new Printer();

        public IDalCommManager getCommManager() {
            return this;
        }

        /**
         * The reader type is ignored here, where the PAX DAL picks the internal or external reader
         * by it; each call gives a new reader whose opened flag starts false.
         */
        public IPicc getPicc(EPiccType type) {
            return new Picc();
        }

        public IMag getMag() {
            return this;
        }

        public ISys getSys() {
            return this;
        }

        public IPrinter getPrinter() {
            return printer;
        }

        public EUartPort[] getUartPortList() {
            return EUartPort.values();
        }

        public IComm getUartComm(UartParam param) {
            return new Uart(param);
        }

        /**
         * The mode argument, which picks the tone on a PAX terminal, is ignored here; only the
         * duration reaches the output.
         */
        public void beep(EBeepMode mode, int durationMs) {
            out.accept("beep " + durationMs + " ms");
        }

        public void enableNavigationBar(boolean enable) {
            out.accept("navigation bar " + (enable ? "enabled" : "disabled"));
        }

        public void showNavigationBar(boolean show) {
            out.accept("navigation bar " + (show ? "shown" : "hidden"));
        }

        public void enableStatusBar(boolean enable) {
            out.accept("status bar " + (enable ? "enabled" : "disabled"));
        }

        public void showStatusBar(boolean show) {
            out.accept("status bar " + (show ? "shown" : "hidden"));
        }

        public Map<ETermInfoKey, String> getTermInfo() {
            Map<ETermInfoKey, String> info = new EnumMap<>(ETermInfoKey.class);
            info.put(ETermInfoKey.MODEL, Build.MODEL);
            info.put(ETermInfoKey.SN, Build.SERIAL);
            info.put(ETermInfoKey.AP_VER, Build.VERSION.RELEASE);
            return info;
        }

        /**
         * Opening and closing do nothing here, unlike the PAX magnetic reader, so isSwiped and
         * read answer whether or not open was called.
         */
        public void open() {
        }

        public void close() {
        }

        public void reset() {
            track2 = null;
        }

        public boolean isSwiped() {
            return track2 != null;
        }

        /** Track 2 is read when it is digits, '=', digits; else the read fails (result code 0). */
        public TrackData read() {
            String t = track2;
            track2 = null;
            if (t == null) return null;
            return t.matches("[0-9]{1,19}=[0-9]*") ? new TrackData(0x02, t) : new TrackData(0, null);
        }
    }

    private static final class Picc implements IPicc {
        private boolean opened;
        private PiccPara para = new PiccPara();

        public void open() {
            opened = true;
        }

        public void close() {
            opened = false;
        }

        public PiccCardInfo detect(EDetectMode mode) throws PiccDevException {
            if (!opened) throw new PiccDevException("lecteur fermé");
            Card card = picc;
            picc = null;
            if (card == null) return null;
            fieldCard = card;
            return new PiccCardInfo(card.uid());
        }

        public PiccPara readParam() {
            return para;
        }

        public void setParam(PiccPara para) {
            this.para = para;
        }

        public byte[] m1Read(byte block) throws PiccDevException {
            return cmdExchange(new byte[] {0x30, block}, 16);
        }

        public byte[] cmdExchange(byte[] cmd, int expectedLen) throws PiccDevException {
            Card card = fieldCard;
            byte[] answer = card == null ? null : card.exchange(cmd);
            if (answer == null) throw new PiccDevException("pas de réponse de la carte");
            return answer;
        }
    }

    private static final class Uart implements IComm {
        private final UartParam param;
        private EConnectStatus status = EConnectStatus.DISCONNECTED;

        Uart(UartParam param) {
            this.param = param;
        }

        public EConnectStatus getConnectStatus() {
            return status;
        }

        /**
         * The timeout is dropped here, unlike the PAX DAL, where it bounds a blocking receive.
         */
        public void setRecvTimeout(int timeoutMs) {
        }

        public void connect() throws CommException {
            if (param.getPort() == null) throw new CommException("port inconnu");
            status = EConnectStatus.CONNECTED;
        }

        public void disconnect() {
            status = EConnectStatus.DISCONNECTED;
        }

        public void send(byte[] data) throws CommException {
            if (status != EConnectStatus.CONNECTED) throw new CommException("non connecté");
            peerReceive(data);
        }

        public byte[] recvNonBlocking() throws CommException {
            if (status != EConnectStatus.CONNECTED) throw new CommException("non connecté");
            synchronized (toApp) {
                byte[] data = toApp.toByteArray();
                toApp.reset();
                return data;
            }
        }
    }

    /** Prints at start() what it was given since init(): text lines, and images as width x height. */
    private static final class Printer implements IPrinter {
        private final List<String> job = new ArrayList<>();

        public synchronized void init() {
            job.clear();
        }

        public int getCutMode() {
            return 0;
        }

        public synchronized void printBitmapWithMonoThreshold(Bitmap bitmap, int threshold) {
            job.add(bitmap == null ? "image null" : "image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        /**
         * Paper feed, left indent, font and gray level change nothing here, unlike on a PAX
         * printer; only printStr text and bitmap sizes reach the output.
         */
        public void step(int pixels) {
        }

        public void leftIndent(int indent) {
        }

        public void fontSet(EFontTypeAscii ascii, EFontTypeExtCode extCode) {
        }

        public void setGray(int level) {
        }

        public synchronized void printStr(String str, String charset) {
            job.add(str);
        }

        /**
         * Returns 0, the PAX success code, every time, so paper-out or other printer faults never
         * reach the caller.
         */
        public synchronized int start() {
            for (String line : job) out.accept("print pax: " + line);
            job.clear();
            return 0;
        }

        /**
         * The mode is ignored here; a PAX printer uses it to choose a full or partial cut.
         */
        public void cutPaper(int mode) {
            out.accept("print pax: cut");
        }
    }
}
