/*
 * Prints what the launching intent's extras ask for, on a background thread, through the printer
 * object from ApiHelper, and closes itself straight away. A request can ask for a duplicate of the
 * last customer or merchant ticket, an image, text, HTML and a line array. When several are given
 * they print in that order. Errors are not returned as an activity result; sendKO broadcasts them
 * as an intent with a message extra.
 */
package com.valranix.myterminal.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valranix.myterminal.api.printer.PrinterInterface;

public class PrinterActivity extends Activity {

    /**
     * Set to the activity in onCreate so the worker thread and sendKO can still use it after
     * onCreate has returned.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        Log.d("PRINTER_ACTIVITY", "ON RECEIVE: " + getIntent().getPackage());
        context = this;

        // An intent with no extras ends here, before any thread starts.
        if (extras == null) {
            sendKO("Aucun paramètre reçu");
            return;
        }

        final boolean customer = extras.getBoolean("customer", false);
        final boolean merchant = extras.getBoolean("merchant", false);
        final String image = extras.getString("image", null);
        final String text = extras.getString("text", null);
        final String html = extras.getString("html", null);
        final String[] lines = extras.getStringArray("lines");

        Log.d("PRINTER_ACTIVITY", "image: " + image);
        Log.d("PRINTER_ACTIVITY", "text: " + text);
        Log.d("PRINTER_ACTIVITY", "html: " + html);

        // Rejects a request that asks for nothing; an empty lines array counts the same as a
        // missing one.
        if (!customer && !merchant && image == null && text == null && html == null && (lines == null || lines.length == 0)) {
            sendKO("Aucune méthode trouvée");
            return;
        }

        // finish() below does not wait for this thread, so errors raised inside it reach the
        // caller only through the sendKO broadcast.
        new Thread() {
            @Override
            public void run() {
                try {
                    final PrinterInterface printerInterface = ApiHelper.getInstance(context);

                    // If both flags are set, only the customer duplicate is printed.
                    if (customer || merchant) {
                        final String ticket = customer ?
                                ApiHelper.getLastCustomerTicket(context) :
                                ApiHelper.getLastMerchantTicket(context);

                        // A missing duplicate ends the whole job, so any image, text, HTML or
                        // lines in the same request are not printed either.
                        if (ticket == null) {
                            sendKO("Aucun duplicata à imprimer");
                            return;
                        }

                        printerInterface.printText(ticket);
                    }

                    if (image != null)
                        printerInterface.printImage(image);

                    if (text != null)
                        printerInterface.printText(text);

                    if (html != null)
                        printerInterface.printHtml(html);

                    if (lines != null && lines.length > 0)
                        printerInterface.printLines(lines);

                } catch (Exception e) {
                    // Any exception skips the remaining print steps, and its message is broadcast.
                    sendKO(e.getMessage());
                }
            }
        }.start();

        finish();
    }

    /**
     * If the broadcast itself throws, the error is only logged.
     */
    private void sendKO(String error) {
        try {
            Log.d("PRINTER_ACTIVITY", "RESULT KO - " + error);
            Intent i = new Intent("fr.techfive.techfive_origin.myterminal.ERROR");
            i.putExtra("message", error);
            context.sendBroadcast(i);
        } catch (Exception e) {
            Log.e("PRINTER_ACTIVITY", "RESULT KO - NO BROADCAST - " + e.getMessage());
        }
    }
}
