/*
 * Receives a payment result as a URI, copies a fixed set of its query parameters into a JSON
 * object and passes it to the CissUtils callback. The callback gets success when status is
 * "success" and error otherwise. Any exception, such as a missing URI or status, sends the
 * exception message to error instead. The activity sets no layout and finishes right away.
 */
package com.valranix.myterminal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import fr.valranix.cissandroid.tools.CissUtils;

import org.json.JSONObject;

public class VivaWalletResponse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent callingIntent = getIntent();
        // The whole result arrives in this URI's query string.
        Uri uri = callingIntent.getData();

        Log.d("VIVA_WALLET", "VIVAWALLET PAYMENT RESULT");

        JSONObject payload = new JSONObject();

        try {
            String status = uri.getQueryParameter("status");
            // A missing parameter gives null, and JSONObject.put with a null value removes the
            // key, so absent fields are left out of the payload.
            payload.put("status", status);
            payload.put("message", uri.getQueryParameter("message"));
            payload.put("action", uri.getQueryParameter("action"));
            payload.put("clientTransactionId", uri.getQueryParameter("clientTransactionId"));
            payload.put("amount", uri.getQueryParameter("amount"));
            payload.put("tipAmount", uri.getQueryParameter("tipAmount"));
            payload.put("verificationMethod", uri.getQueryParameter("verificationMethod"));
            payload.put("rrn", uri.getQueryParameter("rrn"));
            payload.put("cardType", uri.getQueryParameter("cardType"));
            payload.put("accountNumber", uri.getQueryParameter("accountNumber"));
            payload.put("referenceNumber", uri.getQueryParameter("referenceNumber"));
            payload.put("authorisationCode", uri.getQueryParameter("authorisationCode"));
            payload.put("tid", uri.getQueryParameter("tid"));
            payload.put("orderCode", uri.getQueryParameter("orderCode"));
            payload.put("shortOrderCode", uri.getQueryParameter("shortOrderCode"));
            payload.put("installments", uri.getQueryParameter("installments"));
            payload.put("transactionDate", uri.getQueryParameter("transactionDate"));
            payload.put("transactionId", uri.getQueryParameter("transactionId"));

            payload.put("ISV_amount", uri.getQueryParameter("ISV_amount"));
            payload.put("ISV_clientId", uri.getQueryParameter("ISV_clientId"));
            payload.put("ISV_clientSecret", uri.getQueryParameter("ISV_clientSecret"));
            payload.put("ISV_sourceCode", uri.getQueryParameter("ISV_sourceCode"));

            // A null status throws here and is reported through the catch path.
            if (status.equals("success")) {
                CissUtils.getCallbackInstance().success(payload);
            } else {
                CissUtils.getCallbackInstance().error(payload);
            }
        } catch (Exception e) {
            CissUtils.getCallbackInstance().error(e.getMessage());
            e.printStackTrace();
        }
        // Reached on every path, so the activity never stays on screen.
        finish();
    }
}
