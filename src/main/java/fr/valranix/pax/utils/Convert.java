package fr.valranix.pax.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Conversions for the plugins: extras of an intent to JSON, card bytes to hexadecimal text.
 */
public class Convert {

    /**
     * bundleToJson is static; only bcdToStr needs this instance.
     */
    private static final Convert INSTANCE = new Convert();

    public static Convert getInstance() {
        return INSTANCE;
    }

    /**
     * Copie chaque extra du bundle dans un objet JSON ; les tableaux de chaînes deviennent des
     * JSONArray.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only String[] is wrapped. Other values go in as they are.
            if (value instanceof String[]) value = new JSONArray(Arrays.asList((String[]) value));
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // A value that put refuses, such as a NaN double, is skipped, and the other extras
                // are still copied.
                e.printStackTrace();
            }
        }
        return json;
    }

    /** Octets en hexadécimal majuscule, par ex. {0x04, (byte) 0xA1} donne "04A1". */
    public String bcdToStr(byte[] data) {
        return com.pax.base.mis.Convert.bcd2Str(data);
    }
}
