package fr.valranix.cashless.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Conversions hexadécimales des pages de la carte, formats des montants, des données privées et des
 * références, adresse du serveur cashless et état du réseau.
 */
public class Utils {

    /** Taille de la zone privative de la carte : 15 pages de 4 octets, en hexadécimal. */
    private static final int USER_DATA_LENGTH = 120;
    /** Longueur minimale de la clé d'évènement en hexadécimal (16 octets, 3DES à deux clés). */
    private static final int KEY_LENGTH = 32;

    /**
     * The last reference timestamp handed out, kept per process. It is read and written only
     * inside the synchronized getReference.
     */
    private static long lastReference = 0;

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0..255 makes each byte give exactly two digits, e.g. (byte) 0xA1 gives
            // "A1".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        // Two digits make one byte. An odd last digit is ignored, and a pair that is not hex
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Jusqu'à 8 chiffres : "FFFFFFFF" donne -1. */
    public static int hexStringToInt(String hex) {
        // Parsed as a long so that values above 7FFFFFFF do not throw. The cast keeps the low 32
        // bits.
        return (int) Long.parseLong(hex, 16);
    }

    public static String intToHexString(int value, int width) {
        return String.format("%0" + width + "X", value);
    }

    /** Hexadécimal des octets du texte, complété de 0 jusqu'à 16 octets (clé d'évènement). */
    public static String stringToHexString(String text) {
        StringBuilder hex = new StringBuilder(byteArrayToHexString(text.getBytes(StandardCharsets.UTF_8)));
        // This pads but never cuts: "abc" gives "616263" plus 26 zeros, and text over 16 bytes
        // stays longer.
        while (hex.length() < KEY_LENGTH) {
            hex.append('0');
        }
        return hex.toString();
    }

    /** Montant en centimes au format français : 1250 donne "12,50". */
    public static String formatAmount(int amount) {
        String sign = amount < 0 ? "-" : "";
        int abs = Math.abs(amount);
        // The sign is kept apart so the cents always take two digits: -5 gives "-0,05".
        return sign + (abs / 100) + "," + String.format("%02d", abs % 100);
    }

    /** Données privées écrites sur la carte : l'hexadécimal du texte, sur 120 caractères. */
    public static String formatUserData(String userData) {
        StringBuilder hex = new StringBuilder(byteArrayToHexString(userData.getBytes(StandardCharsets.UTF_8)));
        while (hex.length() < USER_DATA_LENGTH) {
            hex.append('0');
        }
        // Text over 60 UTF-8 bytes is cut to fit the 15 pages. "ab" gives "6162" plus 116 zeros.
        return hex.substring(0, USER_DATA_LENGTH);
    }

    /** Environnement : 0 production, 1 intégration, 2 développement. */
    public static String getEnvUrl(int env) {
        switch (env) {
            case 2:
                return "dev";
            case 1:
                return "int";
            // Any other value, including an unknown one, selects production.
            default:
                return "api";
        }
    }

    /** Empreinte SHA-256 (hexadécimal) du salt suivi de l'uid de la carte. */
    public static String getHashCode(String salt, String uid) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return byteArrayToHexString(digest.digest((salt + uid).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Référence unique d'une transaction : point de vente, rang du TPE et horodatage en ms. */
    public static synchronized String getReference(String pdv, String rank) {
        // References strictly increase, even for two calls in the same millisecond or after the
        // clock is set back: two calls at 1000 give 1000 and 1001.
        lastReference = Math.max(System.currentTimeMillis(), lastReference + 1);
        return pdv + "-" + rank + "-" + lastReference;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, which counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
