/*
 * Sends terminal data to a remote HTTP API through a Volley request queue: stored transactions,
 * error logs, e-ticket mails, and a badge lookup that leads into a debit. Each URL is an
 * environment base, an endpoint path, the merchant id and the current session token, and all of
 * these are read from private shared preferences. Badge, debit and ticket results go back to the
 * caller through WsUtilsInterface. When the server answers with Code 401, sendTransactions,
 * badgeInfo and sendTicket call reloadSession. On success it replays the same kind of call with
 * the arguments it was given.
 */
package com.valranix.myterminal.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import fr.valranix.cashless.tools.Utils;
import fr.valranix.cissandroid.database.Transaction;
import fr.valranix.cissandroid.database.TransactionManager;
import fr.valranix.cissandroid.tools.CissUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class WsUtils {
    private final Context _context;
    private final SharedPreferences _prefs;
    private final TransactionManager _manager;
    private final RequestQueue _queue;
    /**
     * Gets onSuccess or onError from the badge, debit and ticket flows; logging and
     * sendTransactions report only to the log.
     */
    private final WsUtilsInterface _icontext;

    public WsUtils(Context context, TransactionManager manager, WsUtilsInterface icontext) {
        _prefs = context.getSharedPreferences("cisspreferences", Context.MODE_PRIVATE);
        _queue = Volley.newRequestQueue(context);
        _context = context;
        _icontext = icontext;
        _manager = manager;
    }

    /**
     * Returns 0 when unset, which getUrl maps to its default host.
     */
    public int getApiEnv() { return _prefs.getInt("api_env", 0); }
    public String getApiMerchantId() {
        return _prefs.getString("api_merchantId", null);
    }
    public String getApiKey() {
        return _prefs.getString("api_apikey", null);
    }
    public String getApiRank() { return _prefs.getString("api_rank", null); }
    public String getApiSession() {
        return _prefs.getString("api_session", null);
    }
    public String getApiSerial() {
        return _prefs.getString("api_serial", null);
    }

    private String getUrl() {
        // 2 and 1 select the two alternate hosts; 0 and any other value, for example 5, fall
        // through to the default base.
        switch (getApiEnv()) {
            case 2: return "https://embed-api-dev.payment-provider.example/tpe/";
            case 1: return "https://embed-api-int.payment-provider.example/tpe/";
            case 0: default:
                return "https://embed-api.payment-provider.example/tpe/";
        }
    }

    /**
     * Sends an error record and does not wait for the outcome: the success listener is empty, and
     * failures are only logged.
     */
    public void logging(String libelle, String data) {
        try {
            JSONObject obj = new JSONObject()
                .put("application", "myTerminal")
                .put("type", "error")
                .put("libelle", libelle)
                .put("data", data);

            Log.d("MYTM_JSON", obj.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, getUrl() + "logging/WEB002/" + getApiMerchantId() + "/" + getApiSession(), obj,
                            response -> {},
                            error -> Log.e("MYTM_ERROR", String.valueOf(error.getMessage())));

            // 10-second timeout; with a maximum retry count of -1, Volley sends the request once
            // and never retries. The other requests below use the same policy.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", Objects.requireNonNull(e.getMessage()));
        }
    }

    public void sendTransactions() {
        try {
            // Every row returned here goes into one request body under the key Transactions.
            ArrayList<Transaction> transactions = _manager.getTransactions(null);
            int nbTransactions = transactions.size();

            // An empty result sends nothing at all, not even an empty request.
            if (nbTransactions == 0)
                return;

            JSONArray array = Transaction.toJSONArray(transactions);
            int[] privateIds = new int[nbTransactions];

            // Each local privateId is saved in the same order and removed from the payload, so the
            // server does not receive it but the success handler still knows which rows to delete.
            for (int i = 0; i < nbTransactions; i++) {
                privateIds[i] = array.getJSONObject(i).getInt("privateId");
                array.getJSONObject(i).remove("privateId");
            }

            Log.d("MYTM_JSON", array.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, getUrl() + "transactions/envoi/WEB002/" + getApiMerchantId() + "/" + getApiSession(),
                            new JSONObject().put("Transactions", array),
                            response -> {
                                if (response.optInt("OK", 0) == 1) {
                                    // Arrays.toString gives, for example, "[3, 7, 9]"; cutting the
                                    // first and last characters leaves "3, 7, 9" for
                                    // deleteTransactions. Rows are deleted only after the server
                                    // answers OK = 1.
                                    String ids = Arrays.toString(privateIds);
                                    _manager.deleteTransactions(ids.substring(1, ids.length() - 1));
                                } else {
                                    Log.e("MYTM_ERROR", "Result KO -> " + response.optString("Msg", "Une erreur est survenue"));

                                    // With all arguments null, reloadSession calls
                                    // sendTransactions again once the session is renewed. That
                                    // call reads the stored rows afresh.
                                    if (response.optInt("Code", 0) == 401)
                                        reloadSession(null, null, null);
                                }
                            },
                            error -> Log.e("MYTM_ERROR", String.valueOf(error.getMessage())));

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", e.getMessage());
        }
    }



    /**
     * First step of a badge payment: it looks up the badge by terminal serial and badge number. On
     * OK it hands the returned IDBadge and the unchanged montant to pmeDebit, so onSuccess only
     * ever comes from pmeDebit.
     */
    public void badgeInfo(String badgeNumber, String montant) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("Informations", new JSONObject()
                    .put("NumSerie", getApiSerial())
                    .put("NumBadge", badgeNumber));

            Log.d("MYTM_JSON", obj.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, getUrl() + "badge/infos/WEB002/" + getApiMerchantId() + "/" + getApiSession(), obj,
                            response -> {
                                if (response.optInt("OK", 0) == 1) {
                                    // A missing IDBadge becomes an empty string and is still
                                    // passed on to the debit.
                                    pmeDebit(response.optString("IDBadge", ""), montant);
                                } else {
                                    final String message = response.optString("Msg", "Une erreur est survenue");
                                    Log.e("MYTM_ERROR", "Result KO -> " + message);

                                    // badgeNumber and montant are forwarded, so after renewal
                                    // reloadSession repeats this lookup instead of the transaction
                                    // upload.
                                    if (response.optInt("Code", 0) == 401)
                                        reloadSession(null, badgeNumber, montant);
                                    else
                                        _icontext.onError(message);
                                }
                            },
                            error -> {
                                Log.e("MYTM_ERROR", String.valueOf(error.getMessage()));
                                _icontext.onError("Une erreur est survenue");
                            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", e.getMessage());
        }
    }



    /**
     * Second step of a badge payment. A failed answer goes straight to onError whatever its Code,
     * with no session renewal.
     */
    public void pmeDebit(String idBadge, String montant) {
        try {
            JSONObject obj = new JSONObject();
            // montant must be an integer string: "1250" becomes 1250, but "12.50" throws
            // NumberFormatException. The catch below only logs that exception, so the caller gets
            // neither onSuccess nor onError.
            obj.put("Debit", new JSONObject()
                    .put("NumSerie", getApiSerial())
                    .put("IDBadge", idBadge)
                    .put("Montant", Integer.parseInt(montant)));

            Log.d("MYTM_JSON", obj.toString());

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, getUrl() + "pme/debit/WEB002/" + getApiMerchantId() + "/" + getApiSession(), obj,
                            response -> {
                                if (response.optInt("OK", 0) == 1) {
                                    _icontext.onSuccess();
                                } else {
                                    final String message = response.optString("Msg", "Une erreur est survenue");
                                    _icontext.onError(message);
                                }
                            },
                            error -> {
                                Log.e("MYTM_ERROR", String.valueOf(error.getMessage()));
                                _icontext.onError("Une erreur est survenue");
                            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", e.getMessage());
        }
    }





    /**
     * Posts a JSON body built by the caller; the same object is passed to reloadSession on 401, so
     * the ticket is resent unchanged once the session is renewed.
     */
    public void sendTicket(JSONObject obj) {
        Log.d("MYTM_JSON", obj.toString());
        try {
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, getUrl() + "mail/" + getApiMerchantId() + "/" + getApiSession(), obj,
                            response -> {
                                if (response.optInt("OK", 0) == 1) {
                                    Toast.makeText(_context, "E-Ticket envoyé", Toast.LENGTH_LONG).show();
                                    // The toast is shown before the callback so the confirmation
                                    // appears even if the caller closes its screen in onSuccess.
                                    _icontext.onSuccess();
                                } else {
                                    final String message = response.optString("Msg", "Une erreur est survenue");
                                    Log.e("MYTM_ERROR", "Result KO -> " + message);

                                    if (response.optInt("Code", 0) == 401)
                                        reloadSession(obj, null, null);
                                    else {
                                        Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
                                        _icontext.onError(message);
                                    }
                                }
                            },
                            error -> {
                                Log.e("MYTM_ERROR", String.valueOf(error.getMessage()));
                                _icontext.onError("Une erreur est survenue");
                            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", e.getMessage());
        }
    }

    /**
     * Asks for a new session token, then replays one pending call chosen by which arguments are
     * non-null.
     */
    public void reloadSession(JSONObject obj, String badgeNumber, String montant) {
        // Path segment: timestamp followed by its HMAC-SHA512 signature
        String session = "";
        // If key or algorithm setup throws, the empty catch leaves session as "", and the GET
        // below is still sent with that empty segment.
        try {
            final long timestamp = System.currentTimeMillis();
            // For example, merchant id M1 at timestamp 1000 signs the string
            // "IDMarchand=M1&TimestampUTC=1000".
            final String hashHmac = "IDMarchand=" + getApiMerchantId() + "&TimestampUTC=" + timestamp;

            final String apiKey = getApiKey();
            // Without a stored key, no request is made and the pending call is dropped without any
            // callback.
            if (apiKey == null)
                return;
            // The key bytes come from the platform default charset, which is UTF-8 on Android.
            final SecretKeySpec secret = new SecretKeySpec(apiKey.getBytes(), "HmacSHA512");
            final Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(secret);

            session = timestamp + "/" + Utils.byteArrayToHexString(mac.doFinal(hashHmac.getBytes()));
        }
        catch(InvalidKeyException | NoSuchAlgorithmException e) { }

        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getUrl() + "sessionjs/" + getApiMerchantId() + "/" + session, null,
                    response -> {
                        if (response.optInt("OK", 0) == 1) {
                            // The replayed call below builds its URL from getApiSession(), so the
                            // new token has to be stored before dispatch.
                            CissUtils.setApiSession(_context, response.optString("Session"));

                            // Dispatch: obj and badgeNumber both null goes to sendTransactions;
                            // obj set with a null badgeNumber goes to sendTicket; any non-null
                            // badgeNumber goes to badgeInfo with montant, whatever obj holds.
                            if (obj == null && badgeNumber == null) {
                                sendTransactions();
                            } else if (badgeNumber == null) {
                                sendTicket(obj);
                            } else {
                                badgeInfo(badgeNumber, montant);
                            }
                        } else {
                            // A refused renewal is only logged, and the pending badge or ticket
                            // caller gets no onError.
                            Log.e("MYTM_ERROR", "Result KO -> " + response.optString("Msg", "Une erreur est survenue"));
                        }
                    },
                    error -> Log.e("MYTM_ERROR", String.valueOf(error.getMessage()))
            );

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    -1, 1.0f));

            _queue.add(jsonObjectRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("MYTM_SEND_ERROR", e.getMessage());
        }
    }

    /**
     * A null ticket returns null; otherwise every "&#10;" entity becomes a real newline.
     */
    public static String formatPaxTicket(String ticket) {
        if (ticket == null)
            return null;

        return ticket
                .replace("&#10;", "\n")
                .replace("\\P{Cc}\\P{Cn}\\P{Cs}\\P{Cf}", "");
    }

    /**
     * onError receives either the server's Msg or the generic "Une erreur est survenue" text.
     */
    public interface WsUtilsInterface {
        void onSuccess();
        void onError(String errorMessage);
    }
}
