/*
 * Receives the payment app's return through its data URI and reports to the waiting
 * PaymentActivity through its static result methods. A "status" of "success" gives RESULT_OK.
 * Anything else, a missing URI or an exception gives RESULT_CANCELED with a message. It then
 * finishes itself, leaving PaymentActivity's result for the original caller.
 */
package com.valranix.myterminal.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class PaymentResponseActivity extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            Uri data = getIntent().getData();

            Log.d("VIVA_WALLET", "VIVAWALLET PAYMENT RESULT");

            if(data != null)
            {
                String status = data.getQueryParameter("status");

                if(status != null && status.equals("success")){
                    PaymentActivity.setResultOK();
                }
                else
                {
                    PaymentActivity.setResultKO(data.getQueryParameter("message"));
                }
            }
            else
            {
                PaymentActivity.setResultKO("Erreur pendant la récupération du résultat");
            }
        }
        catch (Exception e)
        {
            PaymentActivity.setResultKO(e.getMessage());
        }

        // Runs in every case, after PaymentActivity has already been finished by the call above.
        finish();
    }

}
