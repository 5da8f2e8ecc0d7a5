/*
 * Bridges Cordova actions to the terminal's contactless reader, payment and printer helpers.
 * execute maps each action name to one helper and reports through the given CallbackContext;
 * startNfc keeps its reader in a field so a later stopNfc can close that same reader, while
 * payment and print build fresh helpers on each call.
 */
package fr.valranix.ingenico;

import android.app.Activity;
import android.util.Log;

import fr.valranix.cissandroid.tools.CissUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ingenico extends CordovaPlugin {

    /**
     * Activity captured at initialize; every helper is built from its application context.
     */
    private Activity _activity;
    /**
     * Reader opened by the most recent startNfc; it stays set after stopNfc, so a second stopNfc
     * disconnects it again.
     */
    private IngenicoCless _cless;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);

        this.webView = webView;
        _activity = cordova.getActivity();

    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Chaque startNfc ouvre son propre lecteur ; stopNfc s'adresse à celui du dernier startNfc.
        final IngenicoCless ingenicoClass = action.equals("stopNfc") && _cless != null ? _cless : new IngenicoCless(_activity.getApplicationContext());

        switch (action) {

            case "startNfc" :
                Log.d(CissUtils.TAG, "startNfc ");
                // Saved before connecting so stopNfc can reach this reader even while binding is
                // still pending.
                _cless = ingenicoClass;
                ingenicoClass.setNFCListener(new IngenicoCless.NFCListener() {
                    @Override
                    public void onUIDReceived(String uid) {
                        Log.d(CissUtils.TAG, "onUIDReceived : "+ uid);
                        // Results arrive asynchronously from the reader service, after execute has
                        // already returned true.
                        callbackContext.success(uid);
                    }
                    @Override
                    public void onError(String message) {
                        Log.d(CissUtils.TAG, "NFC error: " + message);
                        callbackContext.error("NFC error: " + message);
                    }
                });
                try {
                    ingenicoClass.connect();
                } catch (Exception e) {
                    callbackContext.error("NFC error: " + e.getMessage());
                    // After reporting the error, rethrowing makes the exception escape execute
                    // instead of returning true.
                    throw new RuntimeException(e);
                }
                break;

            case "stopNfc" :
                Log.d(CissUtils.TAG, "stopNfc");
                try {
                    // With no prior startNfc this disconnects a fresh, never-bound instance; its
                    // unbind failure is caught inside disconnect, so success is still sent.
                    ingenicoClass.disconnect();
                    callbackContext.success();
                }
                catch (Exception e){
                    callbackContext.error("NFC error: " + e.getMessage());
                }

                break;

            case "payment" :
                try {
                    // args[0] must be a JSON object; a missing amount becomes 0, and a missing
                    // type or reference becomes an empty string.
                    JSONObject d = args.getJSONObject(0);
                    PaymentIngenico ingenicoPayment = new PaymentIngenico(_activity.getApplicationContext());
                    // Whatever the payment listener delivers is passed straight to the JavaScript
                    // success callback.
                    ingenicoPayment.setPaymentListener(callbackContext::success);
                    ingenicoPayment.payment(
                            d.optInt("amount", 0),
                            d.optString("type"),
                            d.optString("reference")
                    );
                } catch (Exception e) {
                    callbackContext.error("Erreur pendant le paiement (" + e.getMessage() + ")");
                }
                break;

            case "print" :
                Log.d(CissUtils.TAG, "print args " + args);
                try {
                    JSONObject jsonObj = args.getJSONObject(0);
                    JSONArray lines = jsonObj.getJSONArray("lines");
                    // The image is an optional base64 string, printed before the text lines.
                    String imgSrc = jsonObj.optString("image", "");
                    IngenicoPrinter printerClass = new IngenicoPrinter(_activity.getApplicationContext());
                    if (!imgSrc.equals("")) {
                        printerClass.printImage(imgSrc);
                    }
                    printerClass.printLinesWithParams(lines);
                    // Sent once both print requests are accepted, not when the paper has finished
                    // printing.
                    callbackContext.success();
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                break;

            default:
                // Unknown actions return false so Cordova reports them as invalid.
                return false;
        }
        return true;
    }
}
