/*
 * Handles donation transactions and their complements as Cordova actions, each kind stored by its
 * own manager made in initialize. execute matches the action name, parses rawArgs as one JSON
 * object where needed, and queues the work on the Cordova thread pool. Field reads happen inside
 * the queued task and all of them use defaults, so a missing key never fails the call. Only
 * rawArgs that is not a JSON object throws from execute. Saves, lists and counts reply through the
 * callback, while deletes do not.
 */
package fr.valranix.pax;

import fr.valranix.pax.database.DonationTransactionComplementManager;
import fr.valranix.pax.database.DonationTransactionManager;
import fr.valranix.pax.entities.DonationTransaction;
import fr.valranix.pax.entities.DonationTransactionComplement;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin for donation transactions and their complements. Database calls run on the
 * Cordova thread pool and report back through the callback passed to the execute call that started them.
 */
public class Donation extends CordovaPlugin
{
    private ExecutorService _thread;

    CallbackContext _callback;
    private DonationTransactionManager _manager;
    private DonationTransactionComplementManager _managerComplement;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Stores the web view on the field inherited from CordovaPlugin, the same value
        // super.initialize receives.
        this.webView = webView;

        // The pool and both managers stay null until here, so initialize must run before any
        // execute.
        _thread = cordova.getThreadPool();
        _manager = new DonationTransactionManager(cordova.getActivity().getApplicationContext());
        // Both managers receive the application context, not the activity.
        _managerComplement = new DonationTransactionComplementManager(cordova.getActivity().getApplicationContext());
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callback) throws JSONException {

        // Background tasks read the local below, which shadows the field, so each one replies
        // through the callback parameter of its own call.
        this._callback = callback;
        final CallbackContext _callback = callback;

        switch (action)
        {
            case "saveTransaction":
                // Only the parse happens on the calling thread, so malformed rawArgs throws
                // JSONException from execute before anything is queued.
                final JSONObject args = new JSONObject(rawArgs);

                // The DonationTransaction is built inside the task, so the JSONObject is read on a
                // pool thread. Every key has a default: for example, a missing amount gives 0 and
                // a missing label gives "".
                _thread.execute(() -> {
                    final DonationTransaction trs = new DonationTransaction(
                            args.optInt("type", 0),
                            args.optInt("amount", 0),
                            args.optString("label", ""),
                            args.optString("ref", ""),
                            args.optString("userData", "")
                    );

                    // The false flag separates a normal save from the true passed by
                    // saveTransactionError; what it changes is decided inside saveTransaction.
                    if (_manager.saveTransaction(trs, false))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction de don");
                });

                return true;

            case "saveTransactionError":
                final JSONObject args2 = new JSONObject(rawArgs);

                _thread.execute(() -> {
                    // This six-argument constructor takes devise and date in place of userData, so
                    // these records are built from a different set of keys.
                    final DonationTransaction trs = new DonationTransaction(
                            args2.optInt("type", 0),
                            args2.optInt("amount", 0),
                            args2.optString("label", ""),
                            args2.optString("ref", ""),
                            args2.optString("devise", ""),
                            args2.optString("date", "")
                    );

                    // Passing true marks this as the saveTransactionError path for
                    // saveTransaction.
                    if (_manager.saveTransaction(trs, true))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction de don");
                });

                return true;

            case "saveTransactionComplement":
                final JSONObject args3 = new JSONObject(rawArgs);

                _thread.execute(() -> {
                    // A complement holds only a ref and a content string, both defaulting to "".
                    final DonationTransactionComplement trs = new DonationTransactionComplement(
                            args3.optString("ref", ""),
                            args3.optString("content", "")
                    );

                    // A failed save reports the same message as a failed transaction save, so the
                    // JavaScript side cannot tell the two apart by text.
                    if (_managerComplement.saveTransaction(trs))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction de don");
                });

                return true;

            case "getAllTransactions":
                // Both list actions call getTransactions: this one passes "" (no LIMIT), while
                // getTransactionsComplement and getTransactions pass null.
                _thread.execute(() -> _callback.success(DonationTransaction.toJSONArray(_manager.getTransactions(""))));
                return true;

            case "getTransactions":
                _thread.execute(() -> _callback.success(DonationTransaction.toJSONArray(_manager.getTransactions(null))));
                return true;

            case "getNumberOfTransactions":
                _thread.execute(() -> _callback.success(_manager.getNumberOfTransactions()));
                return true;

            case "deleteTransactions":
                final JSONObject args4 = new JSONObject(rawArgs);
                final String ids = args4.optString("ids", "");
                // A missing ids key becomes "" before it reaches deleteTransactions, and the task
                // sends no reply.
                _thread.execute(() -> _manager.deleteTransactions(ids));
                return true;

            case "deleteAllTransactions":
                _thread.execute(() -> _manager.deleteAllTransactions());
                return true;

            case "getAllTransactionsComplement":
                // Complement lists follow the same "" versus null split as the transaction lists
                // above.
                _thread.execute(() -> _callback.success(DonationTransactionComplement.toJSONArray(_managerComplement.getTransactions(""))));
                return true;

            case "getTransactionsComplement":
                _thread.execute(() -> _callback.success(DonationTransactionComplement.toJSONArray(_managerComplement.getTransactions(null))));
                return true;

            case "getNumberOfTransactionsComplement":
                _thread.execute(() -> _callback.success(_managerComplement.getNumberOfTransactions()));
                return true;

            case "deleteTransactionsComplement":
                final JSONObject args5 = new JSONObject(rawArgs);
                final String ids2 = args5.optString("ids", "");
                // Like every delete in this plugin, the callback is never answered here.
                _thread.execute(() -> _managerComplement.deleteTransactions(ids2));
                return true;

            case "deleteAllTransactionsComplement":
                _thread.execute(() -> _managerComplement.deleteAllTransactions());
                return true;
        }

        // Unmatched actions return false so that Cordova reports them as unknown. Matched ones
        // have already returned true while their task may still be running.
        return false;
    }
}
