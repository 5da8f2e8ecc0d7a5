/*
 * Gives Cordova JavaScript access to the local transaction store held by `TransactionManager`.
 * Each action is queued on Cordova's thread pool and, when it replies, answers through its own
 * callback rather than shared state. "writeTransaction" builds a `Transaction` from JSON fields
 * with defaults. The other actions count, list or delete stored transactions. An unknown action
 * returns false.
 */
package fr.valranix.cashless;

import fr.valranix.cashless.entities.Transaction;
import fr.valranix.cashless.sqlite.TransactionManager;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class CashlessTransaction extends CordovaPlugin {

    private ExecutorService _thread;
    private TransactionManager _manager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.webView = webView;
        this._thread = cordova.getThreadPool();
        this._manager = new TransactionManager(cordova.getActivity().getApplicationContext());
    }

    @Override
    public boolean execute(String action, String arguments, CallbackContext callback) throws JSONException {
        // Parsed for every action, including those that ignore it. Arguments that do not form a
        // JSON object throw before any work is queued.
        JSONObject data = new JSONObject(arguments);

        switch(action) {
            case "writeTransaction":

                // "writeTransaction" never answers its callback, so JavaScript gets no completion
                // or failure signal. The delete actions below behave the same way.
                this._thread.execute(() -> {
                    Transaction trx = new Transaction(
                        data.optString("ref", ""),
                        data.optInt("type", 0),
                        data.optInt("event_id", 0),
                        data.optString("mode_reg", ""),
                        data.optInt("amount", 0),
                        data.optString("devise", "EUR"),
                        data.optString("date", ""),
                        data.optString("serial", ""),
                        data.optString("rank", ""),
                        data.optInt("user", 0),
                        data.optInt("pdv", 0),
                        data.optString("products", "[]"),
                        data.optString("extra", "")
                    );
                    this._manager.saveTransaction(trx);
                });

                return true;

            case "getNbTransactions":

                this._thread.execute(() -> {
                    try {
                        JSONObject obj = new JSONObject();
                        // Produces the same count and "ca" values the transaction listener
                        // receives in `Cashless`.
                        obj.put("count", this._manager.getCountToSend());
                        obj.put("ca", this._manager.getCAToSend());

                        callback.success(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                return true;

            case "getNumberOfTransactions":

                this._thread.execute(() -> callback.success(this._manager.getNumberOfTransactions()));

                return true;

            case "getTransactions":

                // "getTransactions" passes null and "getAllTransactions" passes "0" to the same
                // query. They differ only in that argument.
                this._thread.execute(() -> callback.success(Transaction.toJSONArray(this._manager.getTransactions(null))));

                return true;

            case "getAllTransactions":

                this._thread.execute(() -> callback.success(Transaction.toJSONArray(this._manager.getTransactions("0"))));

                return true;

            case "deleteTransactions":

                JSONObject props = new JSONObject(arguments);
                // The ids arrive as one string and are passed unchanged to the manager. A missing
                // "ids" becomes the empty string.
                String ids = props.optString("ids", "");

                this._thread.execute(() -> this._manager.deleteTransactions(ids));

                return true;

            case "deleteAllTransactions":

                this._thread.execute(() -> this._manager.deleteAllTransactions());

                return true;
        }

        // Returning false tells Cordova the action is not handled by this plugin.
        return false;
    }
}
