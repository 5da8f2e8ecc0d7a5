package com.prilevio.lib.fivopay.internal.security;

import com.prilevio.lib.fivopay.FivoLog;
import com.prilevio.lib.fivopay.internal.network.ByteCodec;
import com.prilevio.lib.fivopay.internal.network.UrlCodec;
import com.prilevio.lib.fivopay.internal.request.RequestUtils;
import com.prilevio.lib.fivopay.internal.webservice.QueryParam;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC of a request for the Authorization header: HMAC-SHA256, under the POS shared key (hex), of
 * the lines nonce, timestamp, method, URL and parameters (query string, or the JSON body).
 */
public final class RequestSigner {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestSigner() {
    }

    /** A nonce of 10 digits. */
    public static String generateNumericCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Each digit is drawn separately, so leading zeros occur. Keep the result a String,
            // not a number.
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    public static String getSelectedAlgorithm() {
        // Names the same algorithm sign uses, so change both together.
        return "sha256";
    }

    /** The MAC in hex, or null when the key is missing or unreadable. */
    public static String sign(String method, String url, List<QueryParam> params, Map<String, Object> fields,
                              String nonce, String timestamp, String key) {
        try {
            String data = params != null && !params.isEmpty() ? UrlCodec.toQueryString(params) : "";
            if (fields != null && !fields.isEmpty()) {
                // Body fields, when present, replace the query string in the signed data. With
                // neither, the data line is empty.
                data = RequestUtils.toJson(fields);
            }
            // Five lines, each ending in a newline including the last. The receiver must rebuild
            // the same text, so changing the order or the separators breaks verification.
            String base = nonce + "\n" + timestamp + "\n" + method + "\n" + url + "\n" + data + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ByteCodec.decode(key), "HmacSHA256"));
            return ByteCodec.encode(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            FivoLog.logException(e);
            return null;
        }
    }
}
