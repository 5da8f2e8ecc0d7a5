/*
 * Cordova plugin that saves, lists, counts and deletes Transdev transactions through a
 * TransdevTransactionManager created at initialize. execute parses the JSON payload on the calling
 * thread and then runs each database operation on the Cordova thread pool. Each task replies
 * through the callbackContext captured from its own call. The normal and error save paths use
 * different constructors and flags. The delete actions send no reply.
 */
package fr.valranix.pax;

import fr.valranix.pax.database.TransdevTransactionManager;
import fr.valranix.pax.entities.TransdevTransaction;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class Transdev extends CordovaPlugin {

    /**
     * Built once in initialize from the application context and used by every action.
     */
    private TransdevTransactionManager _manager;
    private ExecutorService _thread;

    /**
     * Replaced by each execute call; background work answers the callback of its own call.
     */
    CallbackContext _callback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.webView = webView;

        this._thread = cordova.getThreadPool();
        this._manager = new TransdevTransactionManager(cordova.getActivity().getApplicationContext());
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

                    // Missing integers default to 0 and missing strings to ""; no currency or date
                    // is given on this path.
                    TransdevTransaction transaction = new TransdevTransaction(
                            json.optInt("type", 0),
                            json.optString("ref", ""),
                            json.optInt("total", 0),
                            json.optInt("idProduct", 0),
                            json.optString("label", ""),
                            json.optInt("amount", 0),
                            json.optInt("quantity", 0)
                    );

                    // false here versus true in saveTransactionError; what the flag changes is up
                    // to the manager.
                    if (this._manager.saveTransaction(transaction, false)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error("Impossible d'enregistrer la transaction Transdev");
                    }
                });

                return true;
            case "getTransactions":

                // Passes a null filter, whereas getAllTransactions passes "" (no LIMIT).
                this._thread.execute(() -> callbackContext.success(TransdevTransaction.toJSONArray(this._manager.getTransactions(null))));

                return true;
            case "getNumberOfTransactions":

                // Replies with the count as a numeric result.
                this._thread.execute(() -> callbackContext.success(this._manager.getNumberOfTransactions()));

                return true;
            case "deleteTransactions":

                // Récupération des paramètres
                JSONObject json1 = new JSONObject(data);

                // Passed to the manager unchanged; the action sends no reply.
                String ids = json1.optString("ids", "");

                this._thread.execute(() -> this._manager.deleteTransactions(ids));

                return true;

            case "saveTransactionError":

                // Récupération des paramètres
                JSONObject json2 = new JSONObject(data);

                this._thread.execute(() -> {

                    // The error variant adds devise and date (both defaulting to "") after the
                    // seven shared fields.
                    TransdevTransaction transaction = new TransdevTransaction(
                            json2.optInt("type", 0),
                            json2.optString("ref", ""),
                            json2.optInt("total", 0),
                            json2.optInt("idProduct", 0),
                            json2.optString("label", ""),
                            json2.optInt("amount", 0),
                            json2.optInt("quantity", 0),
                            json2.optString("devise", ""),
                            json2.optString("date", "")
                    );

                    if (this._manager.saveTransaction(transaction, true)) {
                        callbackContext.success();
                    } else {
                        callbackContext.error("Impossible d'enregistrer la transaction Transdev");
                    }
                });

                return true;
            case "getAllTransactions":

                this._thread.execute(() -> callbackContext.success(TransdevTransaction.toJSONArray(this._manager.getTransactions(""))));

                return true;
            case "deleteAllTransactions":

                // Runs on the pool without replying.
                this._thread.execute(() -> this._manager.deleteAllTransactions());

                return true;
        }

        // An unrecognised action returns false so Cordova reports it as invalid.
        return false;
    }

}
