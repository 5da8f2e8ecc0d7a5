package fr.valranix.cashless.tools;

public class Utils {
    /** Octets en hexadécimal, deux caractères majuscules par octet. */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
