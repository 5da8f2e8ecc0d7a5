/*
 * Starts a payment in the VivaWallet POS app by opening a vivapayclient deep link built from JSON
 * arguments. Only the "payment" action is handled; the link names a vivawalletcallback URI for the
 * result. Before dispatching, the callback context is handed to CissUtils.setCallbackInstance. The
 * link is opened from Cordova's thread pool.
 */
package fr.valranix.cissandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import fr.valranix.cissandroid.tools.CissUtils;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class VivaWallet extends CordovaPlugin {

    private Activity _activity;
    private ExecutorService _thread;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
        this._activity = cordova.getActivity();
        this._thread = cordova.getThreadPool();
    }

    /**
     * This overload receives arguments as raw text, parsed here as one JSON object; text that
     * fails to parse throws JSONException before any task is queued.
     */
    @Override
    public boolean execute(final String action, final String rawArgs, final CallbackContext callbackContext) throws JSONException {
        // Registered on every call, including actions that return false.
        CissUtils.setCallbackInstance(callbackContext);
        if ("payment".equals(action)) {
            JSONObject args = new JSONObject(rawArgs);
            this._thread.execute(() -> {
                try {
                    // String values are URI-encoded, while amounts are sent as integers (amount
                    // 1250 gives "&amount=1250"). Absent values default to "sale", 0 or false.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "vivapayclient://pay/v1"
                        + "?appId=fr.valranix.cissandroid"
                        + "&merchantKey=YOUR_MERCHANT_KEY"
                        + "&action=" + Uri.encode(args.optString("action", "sale"))
                        + "&clientTransactionId=" + Uri.encode(args.optString("ref"))
                        + "&amount=" + args.optInt("amount", 0)
                        + "&tipAmount=" + args.optInt("tipAmount", 0)
                        + "&show_receipt=" + args.optBoolean("show_receipt", false)
                        + "&show_transaction_result=" + args.optBoolean("show_transaction_result", false)
                        + "&show_rating=" + args.optBoolean("show_rating", false)
                        + "&callback=vivawalletcallback://result"
                    ));
                    // setFlags overwrites all flags, so it must come before addFlags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    this._activity.startActivity(intent);
                } catch (Exception e) {
                    // Any failure, including no app handling the vivapayclient link, is reported
                    // as the app not being installed.
                    callbackContext.error("L'application VivaWallet POS n'est pas installée");
                    e.printStackTrace();
                }
            });
            return true;
        }
        return false;
    }
}
