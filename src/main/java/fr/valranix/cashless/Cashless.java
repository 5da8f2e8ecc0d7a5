/*
 * Connects a Cordova web app to contactless card handling. `execute` routes JavaScript actions: it
 * stores connection and event settings, manages a bound `TransactionService`, and arms or disarms
 * an NFC reader, doing most of this work on Cordova's thread pool. Two listener callbacks,
 * `_trxChannel` and `_scanChannel`, receive repeated status updates, while `_callback` holds the
 * latest one-shot request and receives its result or error. The "initialize" action stores the
 * pending action, amounts, previous uid and product list in fields. When a tag arrives,
 * `onNewIntent` or `paxHandler` hands it to `_contactless` and starts `CashlessNfcTask`, which
 * reads those fields, answers `_callback` and stops the reader.
 */
package fr.valranix.cashless;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.valranix.myterminal.api.cless.PaxCless;
import com.valranix.myterminal.api.cless.PaxClessReader;
import com.pax.neptunelite.api.NeptuneLiteUser;

import fr.valranix.cashless.entities.CardTransaction;
import fr.valranix.cashless.entities.Event;
import fr.valranix.cashless.entities.InfosBadge;
import fr.valranix.cashless.entities.ReturnedTransaction;
import fr.valranix.cashless.entities.Transaction;
import fr.valranix.cashless.logic.Contactless;
import fr.valranix.cashless.logic.Storage;
import fr.valranix.cashless.service.TransactionService;
import fr.valranix.cashless.sqlite.Database;
import fr.valranix.cashless.sqlite.TransactionManager;
import fr.valranix.cashless.tools.ActionEnum;
import fr.valranix.cashless.tools.CashlessException;
import fr.valranix.cashless.tools.Utils;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin itself serves as the `DatabaseListener` passed to `Database.copyDataBase` and as the
 * `ContactlessInterface` given to each new `Contactless`.
 */
public class Cashless extends CordovaPlugin implements Database.DatabaseListener, Contactless.ContactlessInterface {

    /**
     * Every `execute` call except the two listener registrations replaces this. Background work
     * reads it when it finishes, so its result goes to whichever request was stored last.
     */
    CallbackContext _callback;
    /**
     * Set by "addTransactionListener". `IncomingHandler` sends keep-callback results here without
     * a null check.
     */
    CallbackContext _trxChannel;
    /**
     * Set by "addScanListener". `sendToScanListener` uses it without a null check, so it must be
     * registered before the reader is armed.
     */
    CallbackContext _scanChannel;

    private Context _context;
    private Activity _activity;
    private ExecutorService _thread;
    private NfcAdapter _nfcAdapter;
    private PendingIntent _pendingIntent = null;
    private Event _event;
    /**
     * The pending card action. Null means no action is armed: `onNewIntent` then ignores tags, and
     * `CashlessNfcTask` fails with code 11.
     */
    private ActionEnum _action;
    private Storage _storage;
    private String _mode = "P";
    private int _amount = 0;
    private int _refillAmount = 0;
    /**
     * Uid from an earlier operation. The cancel actions pass it to `Contactless`, and cancel
     * activation also stores it in its saved transactions.
     */
    private String _previousUid = "";
    private String _listProducts = "";
    private TransactionManager _manager;
    private Contactless _contactless;
    /**
     * Chooses between the `_paxContactless` reader and Android foreground dispatch. It is reread
     * from each "initialize" request before `startNfc`.
     */
    private boolean _isPax = false;
    private PaxCless _paxContactless;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.webView = webView;
        this._activity = cordova.getActivity();
        this._thread = cordova.getThreadPool();
        this._context = this._activity.getApplicationContext();
        // Storage and the transaction manager are created once here and shared by every later
        // action and by the NFC task thread.
        this._storage = new Storage(_context);
        this._manager = new TransactionManager(_context);
    }

    @Override
    public boolean execute(String action, String arguments, CallbackContext callback) throws JSONException {

        // Listener registrations return before `_callback` is replaced and before arguments are
        // parsed, so they leave a pending request's callback in place.
        if (action.equals("addTransactionListener")) {
            this._trxChannel = callback;
            return true;
        } else if (action.equals("addScanListener")) {
            this._scanChannel = callback;
            return true;
        }

        this._callback = callback;
        // Every other action needs arguments that parse as a JSON object; otherwise a
        // `JSONException` leaves `execute`.
        JSONObject data = new JSONObject(arguments);

        switch (action) {
            case "initPlugin":

                // `execute` returns true at once. The outcome arrives later through
                // `this._callback` as it stands when the lambda runs.
                this._thread.execute(() -> {
                    int merchant  = data.optInt("merchant", 0);
                    String apikey = data.optString("apikey", null);
                    String session = data.optString("session", null);
                    String serial = data.optString("serial", null);
                    Boolean isOnline = data.optBoolean("online", false);

                    // All four connection values are required. Missing ones fall back to 0 or null
                    // and fail this check before anything is stored.
                    if (merchant != 0 && apikey != null && session != null && serial != null) {

                        this._storage.setConnection(merchant, apikey, session, serial, data.optInt("env", 0), isOnline);

                        // Offline mode also needs the event id, name, key and salt stored locally.
                        // Online mode succeeds once the connection is saved.
                        if (!isOnline) {
                            int eventId = data.optInt("id", 0);
                            String eventName = data.optString("name", null);
                            String key = data.optString("key", null);
                            String salt = data.optString("salt", null);

                            if (eventId != 0 && eventName != null && key != null && salt != null) {
                                // The remaining event fields fall back to the defaults shown when
                                // absent.
                                this._storage.setEvent(
                                    eventId,
                                    eventName,
                                    data.optString("date_start", "00000000"),
                                    data.optString("time_start", "00000000"),
                                    data.optString("date_end", "0000"),
                                    data.optString("time_end", "0000"),
                                    data.optInt("caution", 0),
                                    data.optInt("frais", 0),
                                    data.optString("currency", "EUR"),
                                    data.optString("rank", "123"),
                                    data.optInt("pdv", 0),
                                    data.optInt("user", 0)
                                );

                                // Keys are created first, then the salt, then the key. The first
                                // failure stops the chain with its error. On success, the event is
                                // reread from storage and a new `Contactless` is built around it.
                                if (!this._storage.createKeys()) {
                                    this._callback.error("Erreur pendant l'enregistrement du salt");
                                }
                                else if (!this._storage.setSalt(salt)) {
                                    this._callback.error("Erreur pendant l'enregistrement du salt");
                                } else if (!this._storage.setKey(key)) {
                                    this._callback.error("Erreur pendant l'enregistrement de la clé de cryptage");
                                } else {
                                    this._event = this._storage.getEvent();
                                    this._contactless = new Contactless(this._event, this);
                                    this._callback.success();
                                }
                            } else {
                                this._callback.error("L'id, le nom, le salt et la clé de l'évènnement sont obligatoires !");
                            }
                        } else {
                            this._callback.success();
                        }
                    } else {
                        this._callback.error("L'id marchand, l'apikey, la session et le numéro de série sont obligatoires !");
                    }
                });

                return true;

            case "updateSession":
                // Runs on the calling thread and never answers the callback. A missing session is
                // replaced by a fixed fallback value.
                this._storage.setSession(data.optString("session", "123456789"));
                return true;

            case "resetDatabase":

                this._thread.execute(() -> {
                    Database.resetDatabase(this._context);
                    this._callback.success();
                });

                return true;

            case "exportDatabase":

                this._thread.execute(() -> {
                    // The plugin is passed as the `DatabaseListener`. Its `onExportSuccess` and
                    // `onExportError` answer `_callback`.
                    Database.copyDataBase(this._context, this);
                });

                return true;

            case "startService":

                this._thread.execute(() -> {
                    // Reloads the event from storage and rebuilds `Contactless` before binding the
                    // service, so card actions use the stored event.
                    this._event = this._storage.getEvent();
                    this._contactless = new Contactless(this._event, this);
                    // The transaction service sends the stored transactions and feeds the
                    // transaction listener; "clear" stops it.
                    this.startTransactionService();
                });

                return true;

            case "clear":

                // Unbinds the service before erasing the stored connection and event. No callback
                // is answered.
                this._thread.execute(() -> {
                    this.stopTransactionService();
                    this._storage.clearConnection();
                    this._storage.clearEvent();
                });

                return true;

            default:
                // Checked on the calling thread before any work is queued. An uninitialized plugin
                // gets an error and `execute` returns false.
                if (!this._storage.isInitialized()) {
                    this._callback.error("Plugin non initialisé");
                    return false;
                }

                this._thread.execute(() -> {
                    // "initialize" arms the reader for one action. Every other unmatched action
                    // name disarms it and clears the pending state.
                    if (action.equals("initialize")) {
                        String act = data.optString("action", "");
                        switch (act) {
                            case "debit":
                                this._action = ActionEnum.DO_DEBIT;
                                break;
                            case "cancel_debit":
                                this._action = ActionEnum.CANCEL_DEBIT;
                                break;
                            case "credit":
                                this._action = ActionEnum.DO_CREDIT;
                                break;
                            case "cancel_credit":
                                this._action = ActionEnum.CANCEL_CREDIT;
                                break;
                            case "refill":
                                this._action = ActionEnum.DO_REFILL;
                                break;
                            case "cancel_frais":
                                this._action = ActionEnum.CANCEL_ACTIVATION;
                                break;
                            case "retry":
                                this._action = ActionEnum.RETRY;
                                break;
                            // Any unrecognised or missing "action" value falls back to reading the
                            // card's information.
                            default:
                                Log.d("CASHLESS", "Badge infos - GET_TRANSACTIONS");
                                this._action = ActionEnum.GET_TRANSACTIONS;
                                break;
                        }

                        // `CashlessNfcTask` reads these fields later, so they must be set before
                        // `startNfc` can deliver a tag.
                        this._mode = data.optString("mode", "P");
                        this._amount = data.optInt("amount", 0);
                        this._refillAmount = data.optInt("refillAmount", 0);
                        this._previousUid = data.optString("uid", "");
                        this._listProducts = data.optString("products", "[]");

                        // Must be set before `startNfc`, which picks the reader path from it.
                        this._isPax = data.optBoolean("isPax", false);
                        this.startNfc();
                    } else {
                        // Clearing `_action` makes later tags ignored until the next "initialize".
                        this._action = null;
                        this._mode = "P";
                        this._amount = 0;
                        this._refillAmount = 0;
                        this._previousUid = "";
                        this._listProducts = "[]";
                        this.stopNfc();
                    }
                });

                return true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Tags delivered while no action is armed are dropped without any callback.
        if (this._action != null) {
            final String action = intent.getAction();

            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

                final Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                try {
                    // A failure while attaching the tag is reported on `_callback` as JSON with
                    // the exception message and code 222. In that case no task starts.
                    this._contactless.setClessHelper(myTag);
                    // Runs the card exchange on its own thread, so the thread delivering the
                    // intent is not held during card I/O.
                    new CashlessNfcTask().start();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put("error", e.getMessage());
                        errorObject.put("code", 222);
                        this._callback.error(errorObject);
                    } catch(JSONException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onWriteTransaction(CardTransaction trx, String uid, String hashcode) {
        // Combines the card's type, amount and balance with the current `_mode` and
        // `_listProducts`. Those fields must still hold the values from "initialize" when the card
        // reports a write.
        this._manager.saveTransaction(
            new Transaction(
                this._event,
                trx.getType(),
                this._mode,
                trx.getAmount(),
                trx.getSolde(),
                uid,
                hashcode,
                this._listProducts
            )
        );
    }

    /**
     * Called when a credit or refill returns null. It disarms and re-arms the reader so another
     * tag can be presented.
     */
    public void restartNfc() {
        this.stopNfc();
        this.startNfc();
    }

    private void startNfc() {
        Log.d("CASHLESS", "START NFC");
        // Status 0 marks the reader as armed. `CashlessNfcTask` sends 1 when a tag is received and
        // 2 when it finishes.
        this.sendToScanListener(0);

        if (this._isPax) {
            try {
                // The reader object is created once and reused. Errors from creating or starting
                // it are only printed, and `_callback` gets nothing.
                if (this._paxContactless == null) {
                    this._paxContactless = new PaxCless(NeptuneLiteUser.getInstance().getDal(this._context), paxHandler);
                }
                this._paxContactless.startNfc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        this._nfcAdapter = NfcAdapter.getDefaultAdapter(this._activity);

        if (this._nfcAdapter != null) {
            if (this._nfcAdapter.isEnabled()) {
                // The pending intent is reused across arms. `stopNfc` clears it, so the next start
                // builds a fresh one.
                if (_pendingIntent == null) {
                    // setup intent handling information
                    Intent intent = new Intent(this._activity, this._activity.getClass());
                    // `SINGLE_TOP` with `CLEAR_TOP` brings the tag intent to the running activity,
                    // where Cordova forwards it to `onNewIntent`, instead of starting a new
                    // instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _pendingIntent = PendingIntent.getActivity(this._activity, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                }
                // Null filters and tech lists dispatch every tag type to this activity while it is
                // in the foreground.
                this._nfcAdapter.enableForegroundDispatch(this._activity, _pendingIntent, null, null);
            } else {
                this._callback.error("Merci d'activer votre lecteur NFC !");
            }
        } else {
            this._callback.error("Votre appareil ne dispose pas de lecteur NFC");
        }
    }

    private void stopNfc() {
        // The `_isPax` path stops its own reader and leaves foreground dispatch untouched.
        if (this._isPax) {
            this._paxContactless.stopNfc();
            return;
        }

        this._pendingIntent = null;

        if (this._nfcAdapter != null) {
            try {
                // `disableForegroundDispatch` throws `IllegalStateException` when the activity is
                // not resumed. That case is ignored here.
                this._nfcAdapter.disableForegroundDispatch(this._activity);
            } catch (IllegalStateException e) {}
            
        }
    }

    Handler paxHandler = new Handler () {
		public void handleMessage(Message msg) {
            // `what` 0 carries the reader in `msg.obj` and starts the task like a dispatched tag
            // does. Any other `what` is reported as an error built from `msg.obj`'s text.
            if (msg.what == 0) {
                try {
                    PaxClessReader reader = (PaxClessReader)msg.obj;
                    _contactless.setClessHelper(reader.getIpicc(), reader.getCardInfo());
                    new CashlessNfcTask().start();
                } catch (Exception e) {
                    _callback.error(e.getMessage());
                }
            } else {
                _callback.error(msg.obj.toString());
            }
        }
    };

    /**
     * The constructor runs on the thread that creates the task and sends scan status 1 at once.
     * `run` then performs the armed action on the new thread.
     */
    private class CashlessNfcTask extends Thread {
        public CashlessNfcTask() {
            Log.d("CASHLESS", "RECEIVE NFC TAG");
            sendToScanListener(1);
        }

        public void run() {
            try {
                // Guards against the action being cleared between tag arrival and `run`. This
                // error flows through the same catch as card errors.
                if (_action == null) throw new CashlessException(11, "Aucune action en cours");
                ReturnedTransaction responseTrx;

                switch(_action) {
                    case DO_DEBIT:
                        // Each case passes an amount and two integer codes to `doTransaction`.
                        // Some also pass `_previousUid` or a flag, and `Contactless` interprets
                        // these arguments.
                        responseTrx = _contactless.doTransaction(_amount, 1, 1);
                        _callback.success(responseTrx.toJSON());
                        break;
                    case DO_CREDIT:
                        responseTrx = _contactless.doTransaction(_amount, 0, 2);
                        // Only credit and refill check for null. A null result re-arms the reader
                        // and returns before the stop and status 2 at the end, so the reader stays
                        // waiting.
                        if (responseTrx == null) {
                            restartNfc();
                            return;
                        }
                        // The hash code is added only when a salt is stored. An empty salt leaves
                        // the response's code as `Contactless` returned it.
                        if (!_storage.getSalt().equals("")) {
                            responseTrx.setCode(Utils.getHashCode(_storage.getSalt(), responseTrx.getUid()));
                        }

                        _callback.success(responseTrx.toJSON());
                        break;
                    case DO_REFILL:
                        Log.d("CASHLESS", "Start refill " + _refillAmount);
                        // The last argument tells `doTransaction` whether a debit of `_amount`
                        // will follow on the same card.
                        responseTrx = _contactless.doTransaction(
                            _refillAmount,
                            0,
                            58,
                            _amount > 0
                        );
                        if (responseTrx == null) {
                            restartNfc();
                            return;
                        }
                        // The reply is an array holding the refill first and, only when `_amount`
                        // > 0, the debit second. For example, `_refillAmount` 2000 with `_amount`
                        // 350 yields two entries, and `_amount` 0 yields one.
                        JSONArray jsonRes = new JSONArray();
                        jsonRes.put(responseTrx.toJSON());

                        if (_amount > 0) {
                            Log.d("CASHLESS", "Start débit " + _amount);
                            responseTrx = _contactless.doTransaction(_amount, 1, 1);
                            jsonRes.put(responseTrx.toJSON());
                        }
                        _callback.success(jsonRes);
                        break;
                    case CANCEL_CREDIT:
                        responseTrx = _contactless.doTransaction(_amount, 1, 3, _previousUid);
                        _callback.success(responseTrx.toJSON());
                        break;
                    case CANCEL_DEBIT:
                        responseTrx = _contactless.doTransaction(_amount, 0, 4, _previousUid);
                        _callback.success(responseTrx.toJSON());
                        break;
                    case CANCEL_ACTIVATION:
                        // Cancel activation saves two transactions here rather than through
                        // `onWriteTransaction`. The first stores the event's `getFrais()` as its
                        // amount and `_amount` as its balance. The second stores `_amount` with a
                        // balance of 0. In both, `_previousUid` fills the uid position and the
                        // string returned by `cancelActivation` fills the hashcode position.
                        String uid = _contactless.cancelActivation(_previousUid);

                        _manager.saveTransaction(
                            new Transaction(
                                _event,
                                16,
                                _mode,
                                _event.getFrais(),
                                _amount,
                                _previousUid,
                                uid,
                                _listProducts
                            )
                        );
                        _manager.saveTransaction(
                            new Transaction(
                                _event,
                                3,
                                _mode,
                                _amount,
                                0,
                                _previousUid,
                                uid,
                                _listProducts
                            )
                        );
                        _callback.success();
                        break;
                    case GET_TRANSACTIONS:
                        InfosBadge infos = _contactless.getCardInfos();
                        // Same salt rule as credit: the hash code is computed from the stored salt
                        // and the card's uid only when a salt exists.
                        if (!_storage.getSalt().equals("")) {
                            infos.setHashCode(Utils.getHashCode(_storage.getSalt(), infos.getUid()));
                        }
                        _callback.success(infos.toJSON());
                        break;
                    case RETRY:
                        responseTrx = _contactless.retryTransaction();
                        _callback.success(responseTrx.toJSON());
                        break;
                }
            } catch (CashlessException e) {
                // Card errors reach `_callback` as JSON carrying the exception's code, uid, data
                // and balance.
                Log.d("CLESS", e.getMessage());
                try {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error", e.getMessage());
                    errorObject.put("code", e.getCode());
                    errorObject.put("uid", e.getUid());
                    errorObject.put("data", e.getData());
                    errorObject.put("solde", e.getSolde());
                    _callback.error(errorObject);
                } catch(JSONException er) {
                    er.printStackTrace();
                }
            }

            // Reached after success or a `CashlessException`. It disarms the reader and sends scan
            // status 2.
            stopNfc();
            Log.d("CASHLESS", "STOP NFC");
            sendToScanListener(2);
        }
    }

    private void startTransactionService() {
        // Binds only when storage is initialized. `BIND_AUTO_CREATE` creates the service if it is
        // not running, and `onServiceConnected` then sets `_bound`.
        if (this._storage.isInitialized()) {
            Intent serviceIntent = new Intent(this._context, TransactionService.class);
            this._activity.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void stopTransactionService() {
        // Unbinds only after a connection was reported, so calling "clear" without a bound service
        // does nothing here.
        if (this._bound) {
            this._activity.unbindService(_serviceConnection);
            this._bound = false;
        }
    }

    /** Messenger handed to the service so that it can reply to us. */
    private final Messenger _messenger = new Messenger(new IncomingHandler());

    /** Flag indicating whether we have called bind on the service. */
    private boolean _bound = false;

    /**
     * Handler of incoming messages from the service.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // `what` 1 from the service triggers a fresh read of the pending count and "ca" from
            // `_manager`. The result is sent as a keep-callback so the listener stays open for
            // later updates.
            if (msg.what == 1) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("count", _manager.getCountToSend());
                    obj.put("ca", _manager.getCAToSend());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
                result.setKeepCallback(true);
                _trxChannel.sendPluginResult(result);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private final ServiceConnection _serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            _bound = true;

            try {
                // Message code 0 carries only the reply `Messenger`, through which the service
                // later sends `what` 1 updates.
                Message msg = Message.obtain(null, 0);
                msg.replyTo = _messenger;
                new Messenger(service).send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even
                // do anything with it.
                Toast.makeText(_context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            _bound = false;
        }
    };

    /**
     * Called through the `DatabaseListener` passed in "exportDatabase". It answers whatever
     * `_callback` is current at that time.
     */
    public void onExportSuccess() {
        this._callback.success();
    }

    public void onExportError(String msg) {
        this._callback.error(msg);
    }

    public void sendToScanListener(int status) {
        // `setKeepCallback` keeps the JavaScript scan listener registered, so it receives each
        // status 0, 1 and 2 in turn.
        PluginResult result = new PluginResult(PluginResult.Status.OK, status);
        result.setKeepCallback(true);
        this._scanChannel.sendPluginResult(result);
    }
}
