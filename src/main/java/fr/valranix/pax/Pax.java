/*
 * Bridges JavaScript actions to the payment terminal: its card swipe, contactless reader, serial
 * ports and system bars, all reached through the IDAL obtained at initialize, plus two external
 * banking apps started by intent. execute dispatches on the action name and hands most work to the
 * Cordova thread pool. Hardware modules post their results to the shared handler, which answers on
 * _callback, and _callback is overwritten by every execute call. Serial data streams to _channel,
 * which startCommListener opens, and setupSerialPort must run before any listener or send. Banking
 * app results return through onActivityResult on _paymentCallback, falling back to _callback.
 */
package fr.valranix.pax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pax.dal.IDAL;
import com.pax.dal.entity.EUartPort;
import com.pax.neptunelite.api.NeptuneLiteUser;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.modules.Contactless;
import fr.valranix.pax.modules.SerialPort;
import fr.valranix.pax.modules.Swipe;
import fr.valranix.pax.modules.Sys;
import fr.valranix.pax.utils.Convert;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pax extends CordovaPlugin implements Database.DatabaseListener {

    /**
     * Request code given to startActivityForResult; onActivityResult only replies to results
     * carrying this code.
     */
    private static final int APP_CODE = 6006;

    private Context _context;
    /**
     * Callback of the most recent execute call. Handler results, database export results and
     * failed activity starts all reply here, so they reach whichever action ran last.
     */
    private CallbackContext _callback;
    /**
     * Set by payment and paxPayment (and restored after activity recreation); read and then
     * cleared in onActivityResult.
     */
    private CallbackContext _paymentCallback;
    /**
     * Callback kept open by startCommListener; the handler streams every serial port message to it
     * with keepCallback set.
     */
    private CallbackContext _channel;

    private ExecutorService _thread;

    /**
     * Public and static, assigned in initialize; it is not assigned if getDal throws.
     */
    public static IDAL idal;

    private Swipe _swipe;
    private Contactless _contactless;
    /**
     * Created only by setupSerialPort and null until then, so start/stop listener and send report
     * an error until a port has been set up.
     */
    private SerialPort _serialPort;
    private Sys _sys;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.webView = webView;

        // Initialisation du contexte
        this._context = cordova.getActivity().getApplicationContext();
        // Initialisation de la thread
        this._thread = cordova.getThreadPool();
        // Instanciation de l'idal
        try {
            // If this throws, _contactless, _swipe and _sys are not created and only a toast is
            // shown; actions that use them then hit null modules.
            idal = NeptuneLiteUser.getInstance().getDal(_context);
            // Initialisation des modules utilisés par le plugin
            _contactless = new Contactless (idal, handler);
            _swipe = new Swipe(idal, handler);
            _sys = new Sys(idal);
        } catch (Exception e) {
            Toast.makeText(_context, "IDAL NULL", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean execute(String action, String data, CallbackContext callbackContext) throws JSONException {
        // Définition du callback
        this._callback = callbackContext;

        switch (action) {
            case "startSwipe":
                // Start/stop return true at once; a card read later reaches the handler, which
                // replies on _callback.
                this._thread.execute(() -> this._swipe.startSwipe());
                return true;
            case "stopSwipe":
                this._thread.execute(() -> this._swipe.stopSwipe());
                return true;
            case "startNfc":
                this._thread.execute(() -> this._contactless.startNfc());
                return true;
            case "stopNfc":
                this._thread.execute(() -> this._contactless.stopNfc());
                return true;
            case "getTermInfo":
                // Get terminal infos
                Log.d("PAX", "getTermInfo");
                // Replies on the captured callbackContext, not _callback, so a later action cannot
                // redirect this answer.
                this._thread.execute(() -> callbackContext.success(this._sys.getTermInfo()));
                return true;
            case "getSerialPortList":
                try {
                    JSONArray list = new JSONArray();

                    // Each UART port becomes {"text": enum name, "value": channel}, and the whole
                    // list is sent in one reply.
                    for (EUartPort port: idal.getCommManager().getUartPortList()) {

                        JSONObject device = new JSONObject();

                        device.put("text", port.name());
                        device.put("value", port.getChannel());

                        list.put(device);
                    }

                    this._callback.success(list);

                } catch (Exception e) {
                    this._callback.error("Get comm list error: " + e.getMessage());
                }

                return true;
            case "setupSerialPort":
                try {

                    // Récupération des paramètres
                    JSONObject params = new JSONObject(data);

                    // Missing fields take defaults: for example {"baudRate":"115200"} alone gives
                    // settings "115200,8,n,1" on channel 11.
                    int channel = params.optInt("channel", 11);
                    String settings = params.optString("baudRate", "9600") + ","
                            + params.optString("dataBits", "8") + ","
                            + params.optString("parity", "n") + ","
                            + params.optString("stopBits", "1");

                    Log.d("UART", "setupSerialPort: " + settings + " - : " + channel);

                    // Any existing port is stopped and disconnected before the field is replaced.
                    if (this._serialPort != null) {
                        this._serialPort.stopListener();
                        this._serialPort.disconnect();
                    }

                    // On success no reply is sent; only the catch reports to the callback.
                    this._serialPort = new SerialPort(idal, handler, channel, settings);

                } catch (Exception e) {
                    this._callback.error("Setup comm error: " + e.getMessage());
                }

                return true;
            case "startCommListener":

                // Assignation du channel pour les futures réponses (streaming)
                this._channel = callbackContext;

                try {
                    // Runs on the calling thread rather than the pool, so a failure is caught and
                    // reported synchronously.
                    this._serialPort.startListener();
                } catch (Exception e) {
                    this._callback.error("Start comm listener error: " + e.getMessage());
                }

                return true;
            case "stopCommListener":

                try {
                    this._serialPort.stopListener();
                } catch (Exception e) {
                    this._callback.error("Stop comm listener error: " + e.getMessage());
                }

                return true;
            case "sendSerialPortMessage":

                // Envoi du message
                this._thread.execute(() -> {

                    try {

                        // Parsed inside the task; a missing "data" field sends an empty string,
                        // and a successful send sends no reply.
                        JSONObject params = new JSONObject(data);

                        String message = params.optString("data", "");

                        Log.d("PAX", "Uart send: " + message);

                        this._serialPort.send(message);

                    } catch (Exception e) {
                        this._callback.error("Send to comm port error: " + e.getMessage());
                    }

                });

                return true;
            case "resetDatabase":

                // Réinitialisation de la base de données
                this._thread.execute(() -> {
                    // The reset runs on the pool, then success goes to _callback as it stands
                    // then, which a later action may have replaced.
                    Database.resetDatabase(this._context);
                    this._callback.success();
                });

                return true;
            case "exportDatabase":

                // Exportation de la base de données
                this._thread.execute(() -> Database.copyDataBase(this._context, this));

                return true;
            case "lockApp":

                // Verrouillage de l'application
                this._thread.execute(() -> {
                    // Masquage de la barre de navigation
                    this._sys.setNavigationBar(false);
                    // Enlève la barre de notification
                    this._sys.setStatusBar(false);
                });

                return true;
            case "unlockApp":

                // Déverrouillage de l'application
                this._thread.execute(() -> {
                    // Affichage de la barre de navigation
                    this._sys.setNavigationBar(true);
                    // Affichage de la barre de notification
                    this._sys.setStatusBar(true);
                });

                return true;

            case "report":

                try {
                    JSONObject dataJSON = new JSONObject(data);

                    // Defaults apply when fields are absent; a parse failure is swallowed and
                    // nothing is sent.
                    String subMessageType = dataJSON.optString("sub_message_type", "ReconciliationReport");
                    String token = dataJSON.optString("token", "0123456789");

                    Intent intent = this.getNeptingIntent("Report");

                    intent.putExtra("SUB_MESSAGE_TYPE", subMessageType);
                    intent.putExtra("TOKEN", token);

                    // This action does not set _paymentCallback, so its result goes to any
                    // still-pending payment callback, otherwise to _callback.
                    this.startActivity(intent);

                } catch (JSONException e) { }

                return true;
            case "logout":

                // startActivity itself queues on the pool, so this action passes through the pool
                // twice.
                this._thread.execute(() -> this.startActivity(this.getNeptingIntent("Logout")));

                return true;
            case "request":

                try {
                    JSONObject dataJSON = new JSONObject(data);

                    // message_type becomes the Nepting MESSAGE_TYPE directly, defaulting to
                    // ReprintLastTrs.
                    String requestType = dataJSON.optString("message_type", "ReprintLastTrs");
                    String token = dataJSON.optString("token", "0123456789");

                    Intent intent = this.getNeptingIntent(requestType);
                    intent.putExtra("TOKEN", token);

                    this.startActivity(intent);

                } catch (JSONException e) { }

                return true;
            case "payment":

                // Saved before parsing, so the banking app's result is delivered to this call in
                // onActivityResult.
                this._paymentCallback = callbackContext;

                try {
                    JSONObject dataJSON = new JSONObject(data);

                    int amount = dataJSON.optInt("amount", 0);
                    String messageType = dataJSON.optString("message_type", "Debit");
                    String currencyCode = dataJSON.optString("currency_code", "978");
                    String currencyFraction = dataJSON.optString("currency_fraction", "2");
                    String currencyAlpha = dataJSON.optString("currency_alpha", "EUR");
                    String merchantTrsId = dataJSON.optString("merchant_trs_id", "");
                    String merchantPrivateData = dataJSON.optString("merchant_private_data", "");
                    String trsAdviceIdentifier = dataJSON.optString("trs_advice_identifier", "");
                    boolean forceAmount = dataJSON.optBoolean("force_amount", false);

                    // Four flags concatenated in the order printer, display, keyboard,
                    // acknowledgments: "1","1","0","0" gives "1100"; all defaults give "0000".
                    StringBuilder capabilities = new StringBuilder()
                            .append(dataJSON.optString("printer_capability", "0"))
                            .append(dataJSON.optString("display_capability", "0"))
                            .append(dataJSON.optString("keyboard_capability", "0"))
                            .append(dataJSON.optString("acknowledgments_capability", "0"));

                    // A zero amount without force_amount starts nothing and sends no reply,
                    // leaving _paymentCallback set.
                    if (amount != 0 || forceAmount) {

                        Intent intent = this.getNeptingIntent(messageType);

                        // Sent as decimal text of the integer, e.g. 1250 becomes "1250".
                        intent.putExtra("AMOUNT", String.valueOf(amount));
                        intent.putExtra("CURRENCY_CODE", currencyCode);
                        intent.putExtra("CURRENCY_FRACTION", currencyFraction);
                        intent.putExtra("CURRENCY_ALPHA", currencyAlpha);
                        intent.putExtra("POS_CAPABILITIES", capabilities.toString());

                        // Optional extras are added only when non-empty, so an empty field is
                        // omitted rather than sent blank.
                        if (!trsAdviceIdentifier.equals("")) {
                            intent.putExtra("TRS_ADVICE_IDENTIFIER", trsAdviceIdentifier);
                        }

                        if (!merchantTrsId.equals("")) {
                            intent.putExtra("MERCHANT_TRS_ID", merchantTrsId);
                        }

                        if (!merchantPrivateData.equals("")) {
                            intent.putExtra("MERCHANT_PRIVATE_DATA", merchantPrivateData);
                        }

                        this.startActivity(intent);
                    }

                } catch (JSONException e) { }

                return true;
            case "login":

                try {

                    // Récupération des paramètres
                    JSONObject json = new JSONObject(data);

                    String merchantCode = json.optString("merchant_code", "");
                    String storeId = json.optString("store_id", "");
                    String webServiceUrl = json.optString("web_service_url", "");
                    String posNumber = json.optString("pos_number", "");

                    Log.d("PAX", "MERCHANT_CODE: " + merchantCode);

                    Intent intent = this.getNeptingIntent("Login");
                    intent.putExtra("MERCHANT_CODE", merchantCode);

                    if (!storeId.equals("")) {
                        Log.d("PAX", "STORE_ID: " + storeId);
                        intent.putExtra("STORE_ID", storeId);
                    }

                    if (!webServiceUrl.equals("")) {
                        Log.d("PAX", "WEB_SERVICE_URL: " + webServiceUrl);
                        intent.putExtra("WEB_SERVICE_URL", webServiceUrl);
                    }

                    if (!posNumber.equals("")) {
                        Log.d("PAX", "POS_NUMBER: " + posNumber);
                        intent.putExtra("POS_NUMBER", posNumber);
                    }

                    // Started through startActivity, so a missing app is reported on the error
                    // callback.
                    this.startActivity(intent);

                } catch (JSONException e) { }

                return true;
            case "paxPayment":

                // Sauvegarde du callback pour la page de paiement
                this._paymentCallback = callbackContext;

                try {
                    JSONObject dataJSON = new JSONObject(data);

                    // Kept as text; the zero test compares strings exactly, so only "0" or a
                    // missing field counts as zero.
                    String amount = dataJSON.optString("amount", "0");
                    String type = dataJSON.optString("type", "DEBIT");
                    String privateData = dataJSON.optString("reference", "");
                    String beneficiary = dataJSON.optString("beneficiary", "");
                    String service = dataJSON.optString("service", "");
                    boolean forceAmount = dataJSON.optBoolean("force_amount", false);
                    boolean showTickets = dataJSON.optBoolean("show_tickets", false);


                    if (!amount.equals("0") || forceAmount) {

                        Intent intent = this.getPaxIntent("TRANSACTION");

                        intent.putExtra("fr.paxtechnology.cbapp.TransactionType", type);
                        intent.putExtra("fr.paxtechnology.cbapp.TransactionAmount", amount);
                        // The currency is fixed here; no request field changes it.
                        intent.putExtra("fr.paxtechnology.cbapp.TransactionCurrency", "978");

                        if (!privateData.equals("")) {
                            intent.putExtra("fr.paxtechnology.cbapp.PrivateData", privateData);
                        }

                        if (!beneficiary.equals("")) {
                            intent.putExtra("fr.paxtechnology.cbapp.Beneficiary", beneficiary);
                        }

                        if (!service.equals("")) {
                            intent.putExtra("fr.paxtechnology.cbapp.Service", service);
                        }

                        //Suppression des tickets de l'application
                        if (!showTickets) {
                            intent.putExtra("fr.paxtechnology.cbapp.DisableCardholderReceipt", "true");
                            intent.putExtra("fr.paxtechnology.cbapp.DisableMerchantReceipt", "true");
                        }

                        this.startActivity(intent);
                    }

                } catch (JSONException e) {  }

                return true;
            case "paxRequest":

                try {

                    // Récupération des paramètres
                    JSONObject dataJSON = new JSONObject(data);

                    // A missing "action" yields an empty request type, since optString defaults to
                    // "".
                    Intent intent = this.getPaxIntent(dataJSON.optString("action"));

                    // Ajout des paramètres dans l'intent
                    JSONObject params = dataJSON.optJSONObject("params");
                    // For example {"action":"X","params":{"a":1}} adds extra
                    // "fr.paxtechnology.cbapp.a" with value "1".
                    if (params != null) {
                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every parameter is sent as a prefixed String extra. A value that is
                            // not a string is sent as its text form.
                            intent.putExtra("fr.paxtechnology.cbapp." + key, String.valueOf(params.get(key)));
                        }
                    }

                    this.startActivity(intent);

                } catch (JSONException e) { }

                return true;
        }

        // Unknown actions return false, which Cordova treats as an invalid action.
        return false;
    }

    // Méthode pour ouvrir des intents depuis différentes threads en
    // renvoyant une erreur en cas d'application non installée
    private void startActivity(Intent intent) {
        // Started on the pool thread so callers on any thread can use it. A failed start, such as
        // the banking app not being installed, is reported on the calling action's callback.
        CallbackContext callback = this._callback;
        this._thread.execute(() -> {
            try {
                // Registers this plugin as the receiver of the result, which comes back in
                // onActivityResult with APP_CODE.
                this.cordova.startActivityForResult(this, intent, APP_CODE);
            } catch (Exception e) {
                callback.error("L'application bancaire n'est pas installée");
            }
        });
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Restores the payment callback when Cordova rebuilds the plugin after its activity was
        // recreated during the banking app's run.
        this._paymentCallback = callbackContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Missing result data or extras become an empty Bundle, so a JSON object is still sent.
        Bundle bundle = data != null ? data.getExtras() : null;
        if (bundle == null) {
            bundle = new Bundle();
        }

        /*
         * Callback
         */
        CallbackContext callback = this._paymentCallback;

        // Sécurité si le callback est nul
        if (callback == null) {
            callback = this._callback;
        }

        // Réponse de l'application bancaire
        if (requestCode == APP_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK goes to success and any other code, including cancel, to error; both
                // carry all extras as JSON.
                callback.success(Convert.bundleToJson(bundle));
            } else {
                callback.error(Convert.bundleToJson(bundle));
            }
        }

        // Cleared so that later report, request or login results fall back to _callback.
        this._paymentCallback = null;
    }

    // Création de l'intention pour l'app bancaire Nepting
    private Intent getNeptingIntent(String type) {

        // Implicit intent identified only by its action string; if no app handles it, the start
        // throws and startActivity reports the error.
        Intent intent = new Intent("com.nepting.android.REQUEST");

        intent.putExtra("MESSAGE_NAME", "PosRequest");
        intent.putExtra("MESSAGE_TYPE", type);

        return intent;
    }

    // Création de l'intention pour l'app bancaire Pax
    private Intent getPaxIntent(String type) {

        Intent intent = new Intent("fr.paxtechnology.cbapp.intent.action.REQUEST");

        intent.putExtra("fr.paxtechnology.cbapp.RequestType", type);

        return intent;
    }

    /**
     * Maps GLOBAL_STATUS 2, 3 and 4 to refused, cancelled and error messages; absent gives "0" and
     * the unknown message, and non-numeric text throws NumberFormatException.
     */
    private String getMessageError(Bundle bundle) {
        String message = "Opération inconnue";
        switch (Integer.parseInt(bundle.getString("GLOBAL_STATUS", "0"))) {
            case 2:
                message = "Paiement refusé";
                break;
            case 3:
                message = "Paiement annulé";
                break;
            case 4:
                message = "Paiement en erreur";
                break;
        }

        return message;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that created the plugin.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Calls msg.obj.toString() before the switch, so every message must carry a non-null
            // obj.
            Log.d("PAX", "Receive message: " + msg.obj.toString());

            switch (msg.what) {
                case Contactless.CLESS_INFOS:
                    // Le bruitage
                    _sys.beep(150);
                    // Récupère l'uid
                    Contactless.PaxClessReader clessReader = (Contactless.PaxClessReader) msg.obj;
                    // A null serial number is replaced by an empty byte array before conversion.
                    String uid = Convert.getInstance().bcdToStr(clessReader.getCardInfo().getSerialInfo() == null
                            ? "".getBytes() : clessReader.getCardInfo().getSerialInfo());
                    // Arrêt du nfc
                    _contactless.stopNfc();
                    // Envoi du résultat à Cordova
                    _callback.success(uid);
                    break;
                case Contactless.CLESS_ERROR:
                    // Arrêt du nfc
                    _contactless.stopNfc();
                    // Envoi de l'erreur à Cordova
                    _callback.error(msg.obj.toString());
                    break;
                case Swipe.SWIPE_INFOS:
                    // Le bruitage
                    _sys.beep(150);
                    // Arrêt du swipe
                    _swipe.stopSwipe();
                    // Envoi du résultat à Cordova
                    _callback.success(msg.obj.toString());
                    break;
                case Swipe.SWIPE_ERROR:
                    // Arrêt du swipe
                    _swipe.stopSwipe();
                    // Envoi de l'erreur à Cordova
                    _callback.error(msg.obj.toString());
                    break;
                case SerialPort.COMM_INFOS:
                case SerialPort.COMM_ERROR:
                    // Construction du résultat
                    PluginResult result = new PluginResult(msg.what == SerialPort.COMM_INFOS ? PluginResult.Status.OK : PluginResult.Status.ERROR, msg.obj.toString());
                    result.setKeepCallback(true);

                    // Envoi du résultat dans le channel
                    _channel.sendPluginResult(result);
                    break;
            }
        }
    };

    /*
     * Callback de la database
     */
    @Override
    public void onExportSuccess() {
        // Both export results reply on _callback as it stands when the copy finishes.
        this._callback.success();
    }

    @Override
    public void onExportError(String message) {
        this._callback.error(message);
    }

}
