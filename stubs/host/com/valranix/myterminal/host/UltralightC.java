package com.valranix.myterminal.host;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;
import android.os.IBinder;

import com.pax.neptunelite.api.Terminal;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a MIFARE Ultralight C card (48 pages of 4 bytes) that the host presents: behind
 * android.nfc's tag service (INfcTag, for Android NFC) and behind the PAX PICC stand-in
 * (Terminal.Card). It answers READ 30 (4 pages, rolling over after page 43), WRITE A2 (ACK 0A) and
 * the 3DES authentication 1A 00 / AF as the card does: the lock bytes of page 2 and the OTP page 3
 * are one-way bits and lock pages 3-15, AUTH0/AUTH1 (pages 42, 43) take effect at the next
 * activation, the key (pages 44-47) is written but never read. A refused command gets no answer.
 */
public final class UltralightC implements Terminal.Card, INfcTag {

    private static final int NFC_A = 1, MIFARE_ULTRALIGHT = 9;
    private final byte[] uid;
    private final byte[][] pages = new byte[48][4];
    private final SecureRandom random = new SecureRandom();
    private int auth0, auth1;
    private boolean authenticated;
    private byte[] rndB, iv;

    /** A blank card (transport state) with this 7-byte UID. */
    public UltralightC(byte[] uid) {
        this.uid = uid;
        pages[0] = new byte[] {uid[0], uid[1], uid[2], (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2])};
        pages[1] = Arrays.copyOfRange(uid, 3, 7);
        pages[2] = new byte[] {(byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]), 0x48, 0, 0};
        pages[42][0] = 0x30;
        activate();
    }

    /**
     * The tag Android hands the app for this card, as the card enters the field. Robolectric's
     * BasicTagTechnology.connect() does not reach the tag service, so the tag comes connected.
     */
    public Tag tag() {
        activate();
        Bundle a = new Bundle();
        a.putShort("sak", (short) 0);
        a.putByteArray("atqa", new byte[] {0x44, 0});
        Bundle ul = new Bundle();
        ul.putBoolean("isulc", true);
        Tag tag = new Tag(uid, new int[] {NFC_A, MIFARE_ULTRALIGHT}, new Bundle[] {a, ul}, 1, 0L, this);
        tag.setConnectedTechnology(MIFARE_ULTRALIGHT);
        return tag;
    }

    /** Field on (anticollision): the access conditions are read again, the authentication is lost. */
    private synchronized void activate() {
        auth0 = pages[42][0] & 0xFF;
        auth1 = pages[43][0] & 0x01;
        authenticated = false;
        rndB = null;
    }

    public byte[] uid() {
        activate();
        return uid.clone();
    }

    /** The card's answer to a command, or null (NAK, no answer). */
    public synchronized byte[] exchange(byte[] c) {
        if (c == null || c.length < 2) return null;
        int p = c[1] & 0xFF;
        switch (c[0] & 0xFF) {
            case 0x30:
                if (p > 43) return null;
                byte[] out = new byte[16];
                for (int i = 0; i < 4; i++) {
                    int q = (p + i) % 44;
                    if (!authenticated && auth1 == 0 && q >= auth0) return null;
                    System.arraycopy(pages[q], 0, out, 4 * i, 4);
                }
                return out;
            case 0xA2:
                // Page 40 is stored like any other page, and writes to page 2 are never refused.
                // On an Ultralight C, the lock bytes of page 40 lock the higher pages, and the
                // block-locking bits of page 2 freeze the lock bits.
                if (c.length != 6 || p < 2 || p > 47 || (!authenticated && p >= auth0) || locked(p)) return null;
                byte[] d = Arrays.copyOfRange(c, 2, 6);
                if (p == 2) {
                    pages[2][2] |= d[2];
                    pages[2][3] |= d[3];
                } else if (p == 3) {
                    for (int i = 0; i < 4; i++) pages[3][i] |= d[i];
                } else {
                    pages[p] = d;
                }
                return new byte[] {0x0A};
            case 0x1A:
                rndB = new byte[8];
                random.nextBytes(rndB);
                byte[] ek = des(Cipher.ENCRYPT_MODE, new byte[8], rndB);
                iv = ek;
                return concat(new byte[] {(byte) 0xAF}, ek);
            case 0xAF:
                if (rndB == null || c.length != 17) return null;
                byte[] ab = des(Cipher.DECRYPT_MODE, iv, Arrays.copyOfRange(c, 1, 17));
                byte[] expected = rotate(rndB);
                rndB = null;
                if (!Arrays.equals(Arrays.copyOfRange(ab, 8, 16), expected)) return null;
                authenticated = true;
                return concat(new byte[] {0}, des(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(c, 9, 17), rotate(Arrays.copyOf(ab, 8))));
            default:
                return null;
        }
    }

    /** Pages 3-15 locked by the lock bits of page 2. */
    private boolean locked(int page) {
        if (page >= 3 && page <= 7) return (pages[2][2] >> page & 1) != 0;
        if (page >= 8 && page <= 15) return (pages[2][3] >> (page - 8) & 1) != 0;
        return false;
    }

    /** 2-key 3DES CBC with the key of pages 44-47 (each half stored from its last byte). */
    private byte[] des(int mode, byte[] ivec, byte[] data) {
        byte[] k1 = reverse(concat(pages[44], pages[45])), k2 = reverse(concat(pages[46], pages[47]));
        byte[] k = concat(concat(k1, k2), k1);
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(ivec));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
        return r;
    }

    private static byte[] rotate(byte[] b) {
        byte[] r = Arrays.copyOfRange(b, 1, b.length + 1);
        r[b.length - 1] = b[0];
        return r;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    // android.nfc's tag service for this card (handle 1)

    public int connect(int handle, int tech) {
        activate();
        return 0;
    }

    public int reconnect(int handle) {
        activate();
        return 0;
    }

    public int[] getTechList(int handle) {
        return new int[] {NFC_A, MIFARE_ULTRALIGHT};
    }

    public boolean isNdef(int handle) {
        return false;
    }

    /**
     * The card here never leaves the field, unlike Android's tag service, which reports whether
     * the tag is still there.
     */
    public boolean isPresent(int handle) {
        return true;
    }

    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        byte[] answer = exchange(data);
        return new TransceiveResult(answer == null ? TransceiveResult.RESULT_FAILURE : TransceiveResult.RESULT_SUCCESS, answer);
    }

    public NdefMessage ndefRead(int handle) {
        return null;
    }

    public int ndefWrite(int handle, NdefMessage msg) {
        return -1;
    }

    public int ndefMakeReadOnly(int handle) {
        return -1;
    }

    public boolean ndefIsWritable(int handle) {
        return false;
    }

    public int formatNdef(int handle, byte[] key) {
        return -1;
    }

    public Tag rediscover(int handle) {
        return tag();
    }

    public int setTimeout(int technology, int timeout) {
        return 0;
    }

    public int getTimeout(int technology) {
        return 0;
    }

    public void resetTimeouts() {
    }

    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    /**
     * There is no binder here, unlike Android's tag service, which returns its own binder.
     */
    public IBinder asBinder() {
        return null;
    }
}
