/*
 * Displays a receipt text and lets the user print it or email it. The text comes from the intent
 * extras: first "text", then "lines", then the last customer or merchant ticket from ApiHelper.
 * Printing runs on a worker thread and EmailDialog handles sending. The exit button returns
 * RESULT_OK, and results go through static methods that act on mActivity.
 */
package com.valranix.myterminal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valranix.myterminal.api.ApiHelper;

public class ETicketActivity extends AppCompatActivity {

    /**
     * Static so that closeDialog and the result methods work without an instance.
     */
    private static Activity mActivity;
    private static EmailDialog mEmailDialog;


    // ----------------------------------------------------------------------
    // Activity Lifecycle Functions
    // ----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_ticket);
        mActivity = this;

        Bundle params = getIntent().getExtras();
        String ticketText = params.getString("text", null);
        if (ticketText == null) {
            String[] lines = params.getStringArray("lines");
            if (lines != null && lines.length > 0) {
                // Joins the lines with newlines: {"Total", "12,00"} gives "Total\n12,00", the form
                // EmailDialog later splits back into lines.
                ticketText = String.join("\n", lines);
            }
        }
        if (ticketText == null) {
            if (params.getBoolean("customer", false)) {
                ticketText = ApiHelper.getLastCustomerTicket(this);
            }
            // Checked after customer, so when both flags are set the merchant ticket is shown.
            if (params.getBoolean("merchant", false)) {
                ticketText = ApiHelper.getLastMerchantTicket(this);
            }
        }
        if (ticketText == null) {
            setResultKO("Paramètres manquants");
        }

        TextView ticket = (TextView) findViewById(R.id.ticket);
        ticket.setText(ticketText);

        mEmailDialog = new EmailDialog(this, ticketText);
        findViewById(R.id.e_ticket).setOnClickListener(v -> {
            mEmailDialog.show();
        });

        Button printBtn = (Button) findViewById(R.id.print);
        // Copied into an effectively final local for the lambdas, because ticketText is reassigned
        // above.
        String text = ticketText;
        printBtn.setOnClickListener(v -> {
            printBtn.setEnabled(false);
            printBtn.setBackgroundColor(0x34123456);

            // Printing runs off the main thread so the UI keeps responding; if printing throws,
            // the activity finishes with the error text.
            new Thread(() -> {
                try {
                    ApiHelper.getInstance(mActivity).printText(text);
                } catch (Exception e) {
                    setResultKO(e.getMessage());
                }
            }).start();

            Handler handler = new Handler(Looper.getMainLooper());
            // Re-enables the button after a fixed 2000 ms, whether or not printing has finished.
            handler.postDelayed(() -> {
                printBtn.setEnabled(true);
                printBtn.setBackgroundColor(0xFF123456);
            }, 2000);
        });

        findViewById(R.id.exit).setOnClickListener(v -> {
            setResultOK();
        });
    }

    /**
     * Dismisses the dialog created by the most recent onCreate.
     */
    public static void closeDialog() {
        mEmailDialog.cancel();
    }

    // ----------------------------------------------------------------------
    // Result functions
    // ----------------------------------------------------------------------

    public static void setResultOK() {
        Log.d("ETICKET_ACTIVITY", "setResultOK");
        mActivity.setResult(RESULT_OK);
        mActivity.finish();
    }
    public static void setResultKO(String error) {
        Log.d("ETICKET_ACTIVITY", "setResultKO - " + error);
        Intent result = new Intent();
        result.setData(Uri.parse(error));
        mActivity.setResult(RESULT_CANCELED, result);
        mActivity.finish();
    }
}
