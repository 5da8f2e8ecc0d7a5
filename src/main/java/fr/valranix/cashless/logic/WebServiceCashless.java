/*
 * Sends cashless terminal requests (online debit, badge cancellation, ticket-to-card binding) to
 * the environment's API through Volley and reports each outcome through a
 * WebServiceCashlessInterface. Every call wraps its fields under a top-level name and posts to a
 * path ending with BUILDER_KEY, the merchant id and the session of the given Connection. Only a
 * reply whose OK equals 1 counts as success. All instances share one request queue, and Volley
 * delivers the response callbacks on the main thread.
 */
package fr.valranix.cashless.logic;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import fr.valranix.cashless.entities.Connection;
import fr.valranix.cashless.tools.Utils;
import fr.valranix.cashless.tools.WebServiceCashlessInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceCashless
{
    private final String BUILDER_KEY = "WEB002";
    private Connection _connection;
    private String _url;
    private RequestQueue _queue;
    /**
     * Static so that every instance reuses one queue instead of starting new network threads for
     * each object.
     */
    private static RequestQueue _sharedQueue;
    private WebServiceCashlessInterface _icontext;

    public WebServiceCashless(final Connection connection, final Context context, WebServiceCashlessInterface icontext)
    {
        _connection = connection;
        _icontext = icontext;
        // The host depends on env through Utils.getEnvUrl; each of the three endpoints appends its
        // path to this base.
        _url = "https://" + Utils.getEnvUrl(_connection.getEnv()) + ".cashless-api.example/tpe/";
        // The class lock makes concurrent constructors create the queue only once; the application
        // context keeps the queue from holding on to an Activity.
        synchronized (WebServiceCashless.class)
        {
            if (_sharedQueue == null)
                _sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
            _queue = _sharedQueue;
        }
    }

    public void callDebitOnline(final int idprogram, final String key, final int maxamount)
    {
        JSONObject parameters = new JSONObject();

        try
        {
            parameters.put("NumSerie", _connection.getSerial());
            parameters.put("IDProgram", idprogram);
            parameters.put("UserData", key);

            // A maxamount of 0 means no limit and omits MontantMax; for example, maxamount 500
            // sends {"DebitOnline":{"NumSerie":…,"IDProgram":…,"UserData":key,"MontantMax":500}}.
            if(maxamount != 0)
                parameters.put("MontantMax", maxamount);

            parameters = new JSONObject().put("DebitOnline", parameters);
        }
        catch (JSONException e)
        {
            _icontext.onCallDebitOnlineError(key);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                _url + "pmeoffline/debitonline/"
                        + BUILDER_KEY
                        + "/" + _connection.getIdmerchant()
                        + "/" + _connection.getSession(),
                parameters,
                res ->
                {
                    // A missing OK reads as 0 and counts as a failure; key is passed back on both
                    // paths so the caller can match the reply to its request.
                    if(res.optInt("OK", 0) == 1)
                    {
                        _icontext.onCallDebitOnlineSuccess(
                            res.optInt("IDTransaction", 0),
                            res.optString("IDBadge", ""),
                            res.optInt("Montant", 0),
                            key
                        );
                    }
                    else
                    {
                        _icontext.onCallDebitOnlineError(key);
                    }
                },
                err -> _icontext.onCallDebitOnlineError(key)
        );

        // 3.5-second timeout; with maxNumRetries at -1 the policy allows no retry, so a slow debit
        // is reported once as an error instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
            3500,
            -1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        _queue.add(request);
    }

    public void callCancel(final String badge)
    {
        JSONObject parameters = new JSONObject();

        try
        {
            parameters.put("NumSerie", _connection.getSerial());
            parameters.put("IDBadge", badge);
            parameters = new JSONObject().put("Annulation", parameters);
        }
        catch (JSONException e)
        {
            _icontext.onCallCancelError("SETTINGS JSON EX: " + e.getMessage());
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
            _url + "badge/annulation/"
            + BUILDER_KEY
            + "/" + _connection.getIdmerchant()
            + "/" + _connection.getSession(),
            parameters,
            res ->
            {
                if(res.optInt("OK", 0) == 1)
                {
                    _icontext.onCallCancelSuccess();
                }
                else
                {
                    // A refusal by the server becomes a warning that carries its Msg, or a generic
                    // French message if there is none; transport failures go to onCallCancelError
                    // instead.
                    _icontext.onCallCancelWarning(res.optString("Msg", "Une erreur est survenue"));
                }
            },
            err -> _icontext.onCallCancelError(err.getMessage())
        );

        // Volley's default timeout, and again there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
            -1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        _queue.add(request);
    }

    public void callBindCard(final String badge, final String cardId)
    {
        JSONObject parameters = new JSONObject();

        try
        {
            parameters.put("NumSerie", _connection.getSerial());
            parameters.put("UserData", badge);
            parameters.put("NumBadge", cardId);
            // NumBadge carries cardId and UserData carries the badge argument, under the
            // LiaisonBilletCarte wrapper.
            parameters = new JSONObject().put("LiaisonBilletCarte", parameters);
        }
        catch (JSONException e)
        {
            _icontext.onCallBindCardError(e.getMessage());
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
            _url + "event/liaisonbilletcarte/"
            + BUILDER_KEY
            + "/" + _connection.getIdmerchant()
            + "/" + _connection.getSession(),
            parameters,
            res ->
            {
                if(res.optInt("OK", 0) == 1)
                {
                    _icontext.onCallBindCardSuccess();
                }
                else
                {
                    _icontext.onCallBindCardWarning(res.optString("Msg", "Une erreur est survenue"));
                }
            },
            err -> _icontext.onCallBindCardError(err.getMessage())
        );

        // Default timeout with no retries, as for cancellation.
        request.setRetryPolicy(new DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
            -1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        _queue.add(request);
    }
}
