package com.pax.gl.commhelper.impl;

import com.pax.base.mis.BaseCmd;
import com.pax.base.mis.BaseEnum;
import com.pax.base.mis.Convert;
import com.pax.neptunelite.api.Terminal;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PAX Bluetooth/Wi-Fi base: reads the length-prefixed APDUs that BaseController
 * sends (CLA INS P1 P2, Lc on 2 bytes, data, Le on 2 bytes) and answers each one, data then status
 * word. It prints the image it gets (a 1-bit BMP) as width x height, keeps the Wi-Fi settings it is
 * given, receives firmware files by chunks, and says what it does on the terminal's output.
 * Routing frames (STX, flag, link, port on 7 bytes, length on 2 bytes, data, LRC, ETX) reach its
 * ports (UART, LAN, modem, USB): each port is a loopback peer, so what is sent to it comes back on
 * recv; a reset empties it.
 */
final class PaxBase {
    static final PaxBase INSTANCE = new PaxBase();

    private static final int CHUNK = 1024;
    private final Map<String, String> wifi = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> ports = new LinkedHashMap<>();
    private int fileLen;
    private int fileGot;
    private String fileName;

    private PaxBase() {
        wifi.put("wifiWorkMode", "00");
        wifi.put("wifiStatus", "0");
    }

    synchronized byte[] receive(byte[] frame) {
        if (isRouting(frame)) return route(frame);
        int lc = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        byte ins = frame[3];
        byte p1 = frame[4];
        byte[] data = new byte[lc];
        System.arraycopy(frame, 8, data, 0, lc);
        byte[] answer = answer(ins, p1, data);
        byte[] out = new byte[answer.length + 2];
        out[0] = (byte) (answer.length >> 8);
        out[1] = (byte) answer.length;
        System.arraycopy(answer, 0, out, 2, answer.length);
        return out;
    }

    private byte[] answer(byte ins, byte p1, byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8).replace('\u001c', '|');
        switch (ins) {
            case 0x2E:
                return ok(new byte[0]);
            case 0x11: {
                StringBuilder info = new StringBuilder("model=D820|vendor=PAX|productSN=0820000001|prolinAppVer=1.0");
                for (Map.Entry<String, String> e : wifi.entrySet()) {
                    String v = e.getValue();
                    if (e.getKey().equals("wifiSsid") || e.getKey().equals("wifiPasswd")) v = hex(v.getBytes(StandardCharsets.UTF_8));
                    info.append('|').append(e.getKey()).append('=').append(v);
                }
                return ok(info.toString().getBytes(StandardCharsets.UTF_8));
            }
            case 0x20:
                if (data.length < 26 || data[0] != 'B' || data[1] != 'M') return status(0xD009);
                Terminal.out.accept("print base: image " + le(data, 18) + "x" + le(data, 22));
                return ok(new byte[0]);
            case 0x50:
                for (String kv : text.split("\\|")) {
                    String[] a = kv.split("=", 2);
                    if (a.length < 2) continue;
                    if (a[0].equals("manageType")) wifi.put("wifiWorkMode", a[1]);
                    if (a[0].equals("ssid")) wifi.put("wifiSsid", a[1]);
                    if (a[0].equals("passwd")) wifi.put("wifiPasswd", a[1]);
                }
                Terminal.out.accept("base: wifi " + text.replaceAll("passwd=[^|]*", "passwd=***"));
                return ok(new byte[0]);
            case 0x30:
                return firmware(p1, data, text);
            default:
                String name = null;
                for (Map.Entry<BaseEnum.CmdType, BaseCmd> cmd : BaseCmd.cmdTable.entrySet()) {
                    if (cmd.getValue().INS == ins) name = cmd.getKey().name();
                }
                if (name == null) return status(0x6A81);
                Terminal.out.accept("base: " + name + (text.isEmpty() ? "" : " " + text));
                return ok(new byte[0]);
        }
    }

    private static boolean isRouting(byte[] f) {
        int n = f.length;
        return n >= 14 && f[0] == 0x02 && f[n - 1] == 0x03 && n == 14 + (((f[10] & 0xFF) << 8) | (f[11] & 0xFF))
                && Terminal.lrc(f, n - 2) == f[n - 2];
    }

    /** Flag 0x80/0xA0 sends to the port, 0xC0/0xD0 asks for N bytes (-1: how many wait), 0xE0/0xF0 resets. */
    private byte[] route(byte[] f) {
        String key = hex(Arrays.copyOfRange(f, 2, 10));
        ByteArrayOutputStream port = ports.computeIfAbsent(key, k -> new ByteArrayOutputStream());
        byte[] data = Arrays.copyOfRange(f, 12, f.length - 2);
        byte[] body = new byte[0];
        switch (f[1] & 0xF0) {
            case 0x80:
            case 0xA0:
                port.write(data, 0, data.length);
                break;
            case 0xC0:
            case 0xD0: {
                byte[] waiting = port.toByteArray();
                int want = Integer.parseInt(new String(data, StandardCharsets.US_ASCII));
                if (want < 0) {
                    Convert.int2ByteArray(waiting.length, body = new byte[4], 0);
                    break;
                }
                body = Arrays.copyOf(waiting, Math.min(want, waiting.length));
                port.reset();
                port.write(waiting, body.length, waiting.length - body.length);
                break;
            }
            default:
                port.reset();
                return new byte[0];
        }
        byte[] out = new byte[14 + body.length];
        System.arraycopy(f, 0, out, 0, 10);
        out[1] = (byte) 0x80;
        Convert.short2ByteArray((short) body.length, out, 10);
        System.arraycopy(body, 0, out, 12, body.length);
        out[out.length - 2] = Terminal.lrc(out, out.length - 2);
        out[out.length - 1] = 0x03;
        return out;
    }

    /** P1 0 announces "fileLen=N|fileName=X", 1 and 2 bring chunks; each answer asks for the next. */
    private byte[] firmware(byte p1, byte[] data, String text) {
        if (p1 == 0) {
            fileGot = 0;
            fileLen = 0;
            for (String kv : text.split("\\|")) {
                if (kv.startsWith("fileLen=")) fileLen = Integer.parseInt(kv.substring(8));
                if (kv.startsWith("fileName=")) fileName = kv.substring(9);
            }
        } else {
            fileGot += data.length;
        }
        if (fileGot == fileLen) Terminal.out.accept("base: firmware " + fileName + " " + fileLen + " bytes");
        int next = Math.min(CHUNK, fileLen - fileGot);
        return ok(new byte[] {(byte) (next >> 8), (byte) next,
                (byte) (fileGot >> 24), (byte) (fileGot >> 16), (byte) (fileGot >> 8), (byte) fileGot});
    }

    private static int le(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static byte[] ok(byte[] data) {
        byte[] out = new byte[data.length + 2];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = (byte) 0x90;
        return out;
    }

    private static byte[] status(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }
}
