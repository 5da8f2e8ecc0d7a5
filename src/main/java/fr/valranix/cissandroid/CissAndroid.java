/*
 * Bridges JavaScript calls from a Cordova web view to Android, dispatching on the action string in
 * execute. Actions can launch a payment screen, return a result to the app that started this
 * activity, read the launching intent, open system settings, store settings through CissUtils, or
 * print. The payment action stores its callback in a field and starts PaymentActivity with
 * APP_CODE. onActivityResult then answers that stored callback with the returned extras as JSON
 * and clears it. The intent-based actions run on Cordova's thread pool, while settings, print and
 * package checks run on the calling thread.
 */
package fr.valranix.cissandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.valranix.myterminal.api.ApiHelper;
import com.valranix.myterminal.api.PaymentActivity;
import com.valranix.myterminal.api.printer.PrinterInterface;

import fr.valranix.cissandroid.tools.CissUtils;
import fr.valranix.pax.utils.Convert;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CissAndroid extends CordovaPlugin {

    /**
     * Request code for the payment screen; onActivityResult answers the payment callback only when
     * the returned code matches.
     */
    private static final int APP_CODE = 6006;
    private Activity _activity;
    private ExecutorService _thread;
    /**
     * Holds one pending payment at a time; a later payment call replaces the earlier callback
     * before it is answered.
     */
    private CallbackContext _paymentCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
        this._activity = cordova.getActivity();
        this._thread = cordova.getThreadPool();
    }

    /**
     * Returns true for each known action and false for any other, which Cordova treats as unknown.
     * The threaded branches return true before their task runs, so results only reach JavaScript
     * through callbackContext.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Log.d(CissUtils.TAG, "execute: " + action);
        switch (action) {
            case "payment":
                // Stored before the task is queued so the catch blocks below and onActivityResult
                // can both reach it.
                this._paymentCallback = callbackContext;
                this._thread.execute(() -> {
                    try {
                        JSONObject data = args.getJSONObject(0);
                        Intent intent = new Intent(_activity, PaymentActivity.class);
                        // Missing keys fall back: type to "DEBIT", tickets to true, print to
                        // false, while amount and reference become empty strings.
                        intent.putExtra("action", data.optString("type", "DEBIT"));
                        intent.putExtra("amount", data.optString("amount"));
                        intent.putExtra("reference", data.optString("reference"));
                        intent.putExtra("tickets", data.optBoolean("tickets", true));
                        intent.putExtra("print", data.optBoolean("print", false));
                        // Passing this plugin makes Cordova deliver the result to onActivityResult
                        // below.
                        cordova.startActivityForResult(this, intent, APP_CODE);
                    } catch (JSONException e) {
                        // Thrown when args holds no object at index 0; any other failure, such as
                        // the activity not starting, is reported as the banking app not being
                        // installed.
                        this._paymentCallback.error("Erreur pendant la récupération des paramètres");
                    } catch (Exception e) {
                        this._paymentCallback.error("L'application bancaire n'est pas installée");
                    }
                });
                return true;
            case "sendError":
                this._thread.execute(() -> {
                    try {
                        // The reply reuses the action of the intent that launched this activity.
                        Intent returnIntent = new Intent(this._activity.getIntent().getAction());
                        JSONObject jsonData = args.getJSONObject(0);
                        // The message travels as the reply's data URI, with a default French text
                        // when absent.
                        Uri uri = Uri.parse(jsonData.optString("message", "Une erreur est survenue"));
                        returnIntent.setData(uri);
                        // setResult must come before finish, or the launching app receives no
                        // result.
                        this._activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                        this._activity.finish();
                    } catch (Exception e) { e.printStackTrace(); }
                });
                return true;
            case "sendSuccess":
                this._thread.execute(() -> {
                    try {
                        Intent returnIntent = new Intent(this._activity.getIntent().getAction());
                        // With no object at index 0 this is null and the reply carries no extras.
                        JSONObject jsonParams = args.optJSONObject(0);
                        if (jsonParams != null) {
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Every value becomes a string extra, so the number 12 is sent as
                                // "12" and a nested object as its JSON text.
                                String value = jsonParams.get(key).toString();
                                returnIntent.putExtra(key, value);
                            }
                        }
                        this._activity.setResult(Activity.RESULT_OK, returnIntent);
                        this._activity.finish();
                    } catch (Exception e) { e.printStackTrace(); }
                });
                return true;
            case "getIntent":
                this._thread.execute(() -> {
                    try {
                        Intent intent = this._activity.getIntent();
                        // Each extra is copied by Convert.bundleToJson, where String arrays become
                        // JSONArray so the JSON result carries them as a list.
                        Bundle extras = intent.getExtras();
                        // put replaces any extra that is itself named intentAction.
                        JSONObject returnObj = extras != null ? Convert.bundleToJson(extras) : new JSONObject();
                        returnObj.put("intentAction", intent.getAction());
                        callbackContext.success(returnObj);
                    } catch (Exception e) { e.printStackTrace(); }
                });
                return true;
            case "openSettings":
                // A missing argument throws JSONException out of execute.
                String key = args.getString(0);
                // Only "date" opens the date screen; any other key opens the main settings page.
                switch (key) {
                    case "date":
                        this._activity.startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                        break;
                    default:
                        this._activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        break;
                }
                return true;
            case "saveLogins":
                // A missing key throws before anything is saved.
                JSONObject arg0 = args.getJSONObject(0);
                CissUtils.setApiLogins(this._activity.getApplicationContext(), arg0.getInt("env"),
                        arg0.getString("merchantId"),
                        arg0.getString("apiKey"),
                        arg0.getString("rank"),
                        arg0.getString("session"),
                        arg0.getString("serial"));
                return true;
            case "forgotLogins":
                // Clearing stores env 0 and null for every string field.
                CissUtils.setApiLogins(this._activity.getApplicationContext(), 0, null, null, null, null, null);
                return true;
            case "updateSession":
                String sessionKey = args.getString(0);
                CissUtils.setApiSession(this._activity.getApplicationContext(), sessionKey);
                return true;
            case "print":
                try {
                    JSONObject jsonPrintData = args.getJSONObject(0);
                    JSONArray jsonLines = jsonPrintData.getJSONArray("lines");
                    // An empty string means no image; when present, the image prints before the
                    // lines.
                    String img = jsonPrintData.optString("image", "");

                    PrinterInterface mPrinter = ApiHelper.getInstance(this._activity.getApplicationContext());
                    if (!img.equals("")) mPrinter.printImage(img);
                    mPrinter.printLinesWithParams(jsonLines);
                    callbackContext.success();
                } catch (Exception e) {
                    // Failures while reading arguments or printing both reach JavaScript as this
                    // error message.
                    callbackContext.error(e.getMessage());
                }
                return true;
            case "setPrinterCapability":
                CissUtils.setPrinterCapability(this._activity.getApplicationContext(), args.getBoolean(0));
                return true;
            case "setMacPrinter":
                CissUtils.setMacPrinter(this._activity.getApplicationContext(), args.getString(0));
                return true;
            case "setPaymentService":
                CissUtils.setPaymentService(this._activity.getApplicationContext(), args.getString(0));
                return true;
            case "setStartWithDevice":
                CissUtils.setStartWithDevice(this._activity.getApplicationContext(), args.getBoolean(0));
                return true;
            case "packageIsInstalled":
                if (CissUtils.isPackageInstalled(args.getString(0), this._activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error("Not installed");
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Any result arriving here clears the pending payment callback, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity may return no intent at all
        Bundle extras = data != null ? data.getExtras() : null;
        // An empty bundle keeps bundleToJson's input non-null, so both branches send a JSON
        // object, empty when nothing was returned.
        if (extras == null) extras = new Bundle();
        if (requestCode == APP_CODE) {
            // Only RESULT_OK counts as success; any other code, including a cancel, sends the same
            // extras as an error.
            if (resultCode == Activity.RESULT_OK) { this._paymentCallback.success(Convert.bundleToJson(extras)); }
            else { this._paymentCallback.error(Convert.bundleToJson(extras)); }
        }
        this._paymentCallback = null;
    }

    /**
     * Cordova calls this when the activity was recreated while waiting for a result, so the
     * restored callback can still be answered by onActivityResult.
     */
    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        this._paymentCallback = callbackContext;
    }
}
