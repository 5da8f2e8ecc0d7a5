/*
 * Static helpers for building outgoing requests, keeping no state. buildUrl places parameter
 * values into the path of a URL suffix, and appendQuery adds non-empty query pairs with the right
 * delimiter. toJson turns a parameter map into a JSON body string with help from parseJsonValue.
 * authorizationHeader formats a MAC authorization header value with the hash algorithm
 * RequestSigner reports as selected.
 */
package com.prilevio.lib.fivopay.internal.request;

import android.text.TextUtils;

import com.prilevio.lib.fivopay.FivoLog;
import com.prilevio.lib.fivopay.internal.network.UrlCodec;
import com.prilevio.lib.fivopay.internal.security.RequestSigner;
import com.prilevio.lib.fivopay.internal.webservice.QueryParam;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class RequestUtils {

    /**
     * With no parameters the suffix is appended raw. Otherwise its query part is split off, its
     * path is split on / with empty segments dropped, and each value goes after its name. Example:
     * prefix P, suffix /shops/terminals?x=1 and the pair (shops, 5) give P/shops/5/terminals?x=1.
     */
    public static String buildUrl(final String prefix, String suffix,
                                  List<QueryParam> parras) {
        String url = null;
        int q = suffix.lastIndexOf("/");
        if (!parras.isEmpty()) {
            String query = null;
            int i = suffix.indexOf("?");
            if (i == 0) {
                query = suffix;
                suffix = "";
            } else if (i > 0) {
                query = suffix.substring(i);
                suffix = suffix.substring(0, i);
            }
            String[] splited = TextUtils.split(suffix, "/");
            List<String> path = new ArrayList<>();
            for (String s : splited) {
                if (!TextUtils.isEmpty(s)) {
                    path.add(s);
                }
            }
            // Insert each value after its name, or prepend the pair when the name is absent
            for (i = parras.size() - 1; i >= 0; i--) {
                QueryParam pair = parras
                        .get(i);
                q = path.indexOf(pair.first);
                if (q >= 0) {
                    path.add(++q, pair.second);
                } else {
                    path.add(0, pair.first);
                    path.add(1, pair.second);
                }
            }
            url = prefix.concat("/" + TextUtils.join("/", path));
            if (query != null) {
                url = url + query;
            }
        } else {
            url = prefix.concat(suffix);
        }
        return url;
    }

    /**
     * Pairs with a null or empty name or value are skipped, and if none remain the url is returned
     * unchanged. P/x gets ? before the query, while P/x?a=1 gets &.
     */
    public static String appendQuery(String url,
                                     List<QueryParam> parras) {
        List<QueryParam> query = new ArrayList<>();
        for (QueryParam p : parras) {
            if (p.first != null && p.first.length() != 0
                    && p.second != null && p.second.length() != 0) {
                query.add(p);
            }
        }
        if (!query.isEmpty()) {
            url = url.concat(queryDelimiter(url)
                    + UrlCodec.toQueryString(query));
        }
        return url;
    }

    private static String queryDelimiter(String url) {
        URI uri = null;
        try {
            uri = URI.create(url);
        } catch (Exception e) {
            // Suppressed
        }
        // A url that URI.create rejects, such as one containing a space, gets ? even if it already
        // has a query.
        return uri != null
                && (uri.getRawQuery() != null) ? "&" : "?";
    }

    /**
     * A null map gives {}. With one entry, a string value is first run through parseJsonValue. If
     * it turns into a JSONObject, that object becomes the whole body instead of being nested, so
     * data mapped to {"a":1} yields {"a":1}.
     */
    public static String toJson(Map<String, Object> params)
            throws JSONException {
        String json = null;
        JSONObject jsonObject = new JSONObject();
        if (params == null) {
            json = jsonObject.toString();
        } else if (params.size() == 1) {
            Map.Entry<String, Object> entry = params
                    .entrySet().iterator().next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                value = parseJsonValue((String) value);
                if (value instanceof JSONObject) {
                    json = ((JSONObject) value).toString();
                } else {
                    jsonObject.put(key, value);
                }
            } else {
                // The single-entry path skips the emptiness checks used below, and org.json's put
                // with a null value removes the key, giving {}.
                jsonObject.put(key, value);
            }
            if (json == null) {
                json = jsonObject.toString();
            }
        } else {
            for (String key : params.keySet()) {
                // Entries with a null or empty key, a null value, or a value whose text form is
                // empty are left out. String values may become nested objects, arrays or unquoted
                // text.
                if (key != null && key.length() != 0
                        && params.get(key) != null
                        && String.valueOf(
                        params.get(key)).length() != 0) {
                    Object value = params.get(key);
                    if (value instanceof String) {
                        jsonObject.put(key,
                                parseJsonValue((String) value));
                    } else {
                        jsonObject.put(key, value);
                    }
                }
            }
            json = jsonObject.toString();
        }
        return json;
    }

    /**
     * Strips one pair of surrounding double quotes, parses {...} as a JSONObject and [...] as a
     * JSONArray, and returns any other string as is. A bracketed string that fails to parse is
     * logged and returned unchanged.
     */
    private static Object parseJsonValue(String value) {
        Object ret = null;
        try {
            if (value.startsWith("\"") && value.endsWith("\"")) {
                ret = value.substring(1, value.length() - 1);
                value = (String) ret;
            } else if (value.startsWith("{") && value.endsWith("}")) {
                ret = new JSONObject(value);
            } else if (value.startsWith("[") && value.endsWith("]")) {
                ret = new JSONArray(value);
            }
        } catch (JSONException e) {
            FivoLog.logException(e);
        }
        if (ret == null) {
            ret = value;
        }
        return ret;
    }

    public static String authorizationHeader(String merchantId,
                                             String mac, String nonce, String timestamp) {
        String hash = RequestSigner.getSelectedAlgorithm();
        String authorization =
                String.format("%s %s",
                        "MAC", mac)
                        + " "
                        + String.format("%s=%s",
                        "nonce",
                        nonce)
                        + ", "
                        + String.format("%s=%s",
                        "timestamp",
                        timestamp)
                        + ", "
                        + String.format("%s=%s",
                        "hash",
                        hash)
                        + ", "
                        + String.format("%s=%s",
                        "id",
                        merchantId);
        return authorization;
    }

    /**
     * Only a JSON object counts: text such as [1] or 5 fails to parse as a JSONObject, so the
     * method returns false.
     */
    public static boolean isValidJson(String data) {
        try {
            new JSONObject(data);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

}
