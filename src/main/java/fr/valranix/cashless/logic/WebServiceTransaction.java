/*
 * Uploads a batch of offline transactions to the environment's API in one POST and reports the
 * result through a WebServiceTransactionInterface. The request goes to a path built from
 * BUILDER_KEY, the merchant id and the session, and only a reply whose OK equals 1 counts as
 * success. Unlike WebServiceCashless, each instance creates its own Volley queue from the given
 * context.
 */
package fr.valranix.cashless.logic;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import fr.valranix.cashless.entities.Connection;
import fr.valranix.cashless.entities.Transaction;
import fr.valranix.cashless.tools.Utils;
import fr.valranix.cashless.tools.WebServiceTransactionInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceTransaction
{
    private final String BUILDER_KEY = "WEB002";
    private Connection _connection;
    private String _url;
    private RequestQueue _queue;
    private WebServiceTransactionInterface _icontext;

    public WebServiceTransaction(final Connection connection, final Context context, WebServiceTransactionInterface icontext)
    {
        _connection = connection;
        _icontext = icontext;
        _url = "https://" + Utils.getEnvUrl(_connection.getEnv()) + ".cashless-api.example/tpe/";
        // A new queue for each instance, and each queue starts its own worker threads.
        _queue = Volley.newRequestQueue(context);
    }

    public void callSendTransaction(List<Transaction> transactions)
    {
        JSONObject parameters = new JSONObject();

        try
        {
            // Relies on the list's toString giving bracketed, comma-separated elements and on each
            // Transaction's toString giving JSON object text; otherwise parsing throws
            // JSONException. An empty list gives an empty array.
            parameters.put("Transactions", new JSONArray(transactions.toString()));
        }
        catch (JSONException e)
        {
            Log.e("MYTM_JSON_ERROR", e.getMessage());
            _icontext.onCallSendTransactionError(e.getMessage());
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
            _url + "pmeoffline/transaction/"
            + BUILDER_KEY
            + "/" + _connection.getIdmerchant()
            + "/" + _connection.getSession(),
            parameters,
            res ->
            {
                if(res.optInt("OK", 0) == 1)
                {
                    // The same list is handed back so the caller knows exactly which transactions
                    // the server accepted.
                    _icontext.onCallSendTransactionSuccess(transactions);
                }
                else
                {
                    _icontext.onCallSendTransactionError(
                        res.optString("Msg", "Erreur pendant l'envoi des transactions de cashless offline")
                    );
                }
            },
            err -> _icontext.onCallSendTransactionError(err.getMessage())
        );

        // 10-second timeout, and with maxNumRetries at -1 no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
            10000,
            -1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        _queue.add(request);
    }
}
