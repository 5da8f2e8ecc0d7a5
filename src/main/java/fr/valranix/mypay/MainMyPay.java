/*
 * Exposes the FivoPay wrapper to JavaScript as a Cordova plugin. execute validates each call's
 * JSON arguments and dispatches init, start, pay, cancel or credit to MyPayWrapper; the wrapper's
 * callbacks, implemented here, then answer the stored Cordova callback contexts. Init, cancel and
 * credit results go to _callbackContext, which each non-channel call overwrites. Pay results go to
 * _payCallbackContext, and payment progress streams to the context kept by the "channel" action.
 * Error objects carry a numeric code and a message.
 */
package fr.valranix.mypay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prilevio.lib.fivopay.bo.Shop;

import java.math.BigDecimal;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMyPay extends CordovaPlugin implements MyPayInterface, MyPayWrapper.MyPayWrapperInitialisation, MyPayWrapper.MyPayWrapperPay, MyPayWrapper.MyPayWrapperCancelation, MyPayWrapper.MyPayWrapperCredit {
    private final String TAG = "MAINMYPAY";
    private MyPayWrapper myPayWrapper;
    private Activity _activity = null;
    private Context _context = null;
    private String _token = null;
    /**
     * Replaced by each non-channel execute call, so an init, cancel or credit result goes to
     * whichever call arrived last.
     */
    private CallbackContext _callbackContext = null;
    /**
     * Kept separately so a pay result still reaches the pay call after later calls replace
     * _callbackContext.
     */
    private CallbackContext _payCallbackContext = null;
    /**
     * Set by the "channel" action and reused for every status update; it stays null until that
     * action runs.
     */
    private CallbackContext _channel;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        _activity = cordova.getActivity();
        _context = _activity.getApplicationContext();
        // One wrapper per plugin instance, shared by all actions.
        myPayWrapper = new MyPayWrapper(_context);
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, String param, final CallbackContext callbackContext) throws JSONException {
        // Handled before any parsing, so "channel" needs no argument object; its context is stored
        // and not answered here.
        if (action.equals("channel")) {
            this._channel = callbackContext;
            return true;
        }

        // A param that is not JSON object text throws JSONException out of execute.
        JSONObject jsonobject = new JSONObject(param);
        _callbackContext = callbackContext;

        try {
            // Missing or malformed arguments are answered with code 1 and the validation text, and
            // execute returns false.
            verificationParametre(action, jsonobject);
        } catch (IllegalArgumentException e) {
            JSONObject error = new JSONObject();

            error.put("code", 1);
            error.put("message", e.getMessage());
            _callbackContext.error(error);

            return false;
        }

        if (action.equals(INIT)) {
            Log.d(TAG, "methode : init");
            _token = jsonobject.getString("token");
            myPayWrapper.initialisation(_token, this);
            return true;
        } else if (action.equals(START)) {
            myPayWrapper.start();
            Log.d(TAG, "methode : start");
            return true;
        } else if (action.equals(PAY)) {
            Log.d(TAG, "methode : pay");
            _payCallbackContext = _callbackContext;
            JSONObject error = new JSONObject();
            try {
                // The reference is the serial with the current epoch milliseconds appended, e.g.
                // serial "T1" gives "T1" followed by the millis digits. "serial" is not validated,
                // so if it is absent the catch below answers code -2.
                paiement(
                        jsonobject.getString("currency"),
                        BigDecimal.valueOf(jsonobject.getDouble("amount")),
                        jsonobject.getString("qrCode"),
                        jsonobject.getString("serial") + System.currentTimeMillis());

            } catch (JSONException e) {
                error.put("code", -2);
                error.put("message", "Les parametres ne sont pas bon");
                _payCallbackContext.error(error);
                return false;
            }
            return true;
        } else if (action.equals(CANCEL)) {
            Log.d(TAG, "methode : cancel");
            JSONObject error = new JSONObject();
            myPayWrapper.cancelation(this);
            return true;
        } else if (action.equals(CREDIT)) {
            Log.d(TAG, "methode : credit");
            JSONObject error = new JSONObject();
            // Unlike pay, a missing "serial" here throws JSONException out of execute instead of
            // producing a code -2 error.
            credit(
                    jsonobject.getString("currency"),
                    BigDecimal.valueOf(jsonobject.getDouble("amount")),
                    jsonobject.getString("qrCode"),
                    jsonobject.getString("serial") + System.currentTimeMillis());
            return true;
        }

        // Reached for any action not matched above; verificationParametre lets such actions
        // through because its switch has no default.
        JSONObject error = new JSONObject();
        error.put("code", -1);
        error.put("message", "Action inconnu");
        _callbackContext.error(error);
        return false;
    }

    private void verificationParametre(String param, JSONObject jsonobject) {
        // Only INIT, PAY and CREDIT are checked; start, cancel and unknown actions pass unchanged.
        // For PAY and CREDIT, the first missing key in the order qrCode, currency, amount is the
        // one reported.
        switch (param) {
            case INIT:
                if (!jsonobject.has("token")) {
                    throw new IllegalArgumentException("Il manque le paramètre 'token'");
                }
                break;
            case PAY:
            case CREDIT:
                if (!jsonobject.has("qrCode")) {
                    throw new IllegalArgumentException("Il manque le paramètre 'qrCode'");
                } else if (!jsonobject.has("currency")) {
                    throw new IllegalArgumentException("Il manque le paramètre 'currency'");
                } else if (!jsonobject.has("amount")) {
                    throw new IllegalArgumentException("Il manque le paramètre 'amount'");
                }
                try {
                    // Checks that amount reads as a double, so the later getDouble in execute does
                    // not fail on it.
                    jsonobject.getDouble("amount");
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Le paramètre 'amount' n'est pas de type Double");
                }
                break;
        }
    }

    private void paiement(String currency, BigDecimal amount, String qrcode, String reference) {
        // The wrapper takes the reference first and the QR code last, so the arguments are
        // reordered here.
        myPayWrapper.paiement(reference, amount, currency, qrcode, this);
    }

    private void credit(String currency, BigDecimal amount, String qrcode, String reference) {
        myPayWrapper.credit(reference, amount, currency, qrcode, this);
    }

    @Override
    public void onInitialisationSuccess(Shop shop) {
        _callbackContext.success();
    }

    @Override
    public void onInitialisationError(String message) {
        // Reports code 2 with a fixed text to the most recently stored context.
        final JSONObject error = new JSONObject();
        try {
            error.put("code", 2);
            error.put("message", "Le module n'est pas initialisé");
        } catch (JSONException e) {
        }
        _callbackContext.error(error);
    }

    @Override
    public void onPaySuccess(String ref, String data) {
        final JSONObject result = new JSONObject();
        try {
            result.put("ref", ref);
            result.put("data", data);
        } catch (JSONException e) {
        }
        _payCallbackContext.success(result);
    }

    @Override
    public void onStatusChange(JSONObject statusChange) {
        // keepCallback leaves the channel context open so every state change can be sent to it;
        // the "channel" action must have run first.
        final PluginResult pr = new PluginResult(PluginResult.Status.OK, statusChange);
        pr.setKeepCallback(true);
        _channel.sendPluginResult(pr);
    }

    @Override
    public void onPayError(JSONObject error) {
        // Payment errors, including the wrapper's code 10 amount rejection, go to the pay context.
        _payCallbackContext.error(error);
    }

    @Override
    public void onCancelSuccess() {
        _callbackContext.success();
    }

    @Override
    public void onCancelError(JSONObject error) {
        _callbackContext.error(error);
    }

    @Override
    public void onCreditSuccess(String ref, String data) {
        final JSONObject result = new JSONObject();
        try {
            result.put("ref", ref);
            result.put("data", data);
        } catch (JSONException e) {
        }
        _callbackContext.success(result);
    }

    @Override
    public void onCreditError(JSONObject error) {
        _callbackContext.error(error);
    }
}
