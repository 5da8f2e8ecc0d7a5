/*
 * Cordova plugin that stores, lists, counts and deletes tip transactions through a
 * TipTransactionManager created at initialize. execute parses the JSON payload on the calling
 * thread and then runs the database work on the Cordova thread pool. Each task replies through the
 * callbackContext of its own call rather than the shared field. The two save actions build a
 * TipTransaction with different constructors and pass a different flag to the manager. The delete
 * actions send no reply.
 */
package fr.valranix.pax;

import fr.valranix.pax.database.TipTransactionManager;
import fr.valranix.pax.entities.TipTransaction;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class Tip extends CordovaPlugin {

    /**
     * Built once in initialize with the application context; every action relies on it.
     */
    private TipTransactionManager _manager;
    private ExecutorService _thread;

    /**
     * Overwritten on every execute; background work replies through the callback of its own call.
     */
    CallbackContext _callback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.webView = webView;

        this._thread = cordova.getThreadPool();
        this._manager = new TipTransactionManager(cordova.getActivity().getApplicationContext());
    }

    @Override
    public boolean execute(String action, String data, CallbackContext callbackContext) throws JSONException {
        // Définition du callback
        this._callback = callbackContext;

        switch (action) {
            case "saveTransaction":

                // Récupération des paramètres
                JSONObject json = new JSONObject(data);

                this._thread.execute(() -> {

                    // Missing fields take defaults: type, amount and waiter 0, label, ref and
                    // userData empty, currency "EUR".
                    TipTransaction transaction = new TipTransaction(
                            json.optInt("type", 0),
                            json.optInt("amount", 0),
                            json.optString("label", ""),
                            json.optString("ref", ""),
                            json.optString("userData", ""),
                            json.optInt("waiter", 0),
                            json.optString("devise", "EUR")
                    );

                    // Passes false here and true in saveTransactionError; the manager alone
                    // decides what the flag changes.
                    if (this._manager.saveTransaction(transaction, false)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error("Impossible d'enregistrer la transaction de pourboire");
                    }
                });

                return true;
            case "getTransactions":

                // A null filter is passed here, while getAllTransactions passes "" (no LIMIT).
                this._thread.execute(() -> callbackContext.success(TipTransaction.toJSONArray(this._manager.getTransactions(null))));

                return true;
            case "getNumberOfTransactions":

                // The count is sent as a numeric result.
                this._thread.execute(() -> callbackContext.success(this._manager.getNumberOfTransactions()));

                return true;
            case "deleteTransactions":

                // Récupération des paramètres
                JSONObject json1 = new JSONObject(data);

                // The ids string is passed to the manager unchanged; no reply is sent for this
                // action.
                String ids = json1.optString("ids", "");

                this._thread.execute(() -> this._manager.deleteTransactions(ids));

                return true;

            case "saveTransactionError":

                // Récupération des paramètres
                JSONObject json2 = new JSONObject(data);

                this._thread.execute(() -> {

                    // This constructor takes devise and date instead of userData, and devise
                    // defaults to "" here rather than "EUR".
                    TipTransaction transaction = new TipTransaction(
                            json2.optInt("type", 0),
                            json2.optInt("amount", 0),
                            json2.optString("label", ""),
                            json2.optString("ref", ""),
                            json2.optString("devise", ""),
                            json2.optString("date", ""),
                            json2.optInt("waiter", 0)
                    );

                    if (this._manager.saveTransaction(transaction, true)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error("Impossible d'enregistrer la transaction de pourboire");
                    }
                });

                return true;
            case "getAllTransactions":

                this._thread.execute(() -> callbackContext.success(TipTransaction.toJSONArray(this._manager.getTransactions(""))));

                return true;
            case "deleteAllTransactions":

                // Runs on the pool and sends no reply.
                this._thread.execute(() -> this._manager.deleteAllTransactions());

                return true;
        }

        // Unknown actions return false, which Cordova treats as an invalid action.
        return false;
    }

}
