/*
 * Exposes saving, listing, counting and deleting of card transactions, pre-authorisation
 * transactions and tickets as Cordova actions, each kind kept by its own manager built in
 * initialize. execute picks the work by action name and reads any arguments from rawArgs as one
 * JSON object on the calling thread. It then queues the database call on the Cordova thread pool
 * and returns at once. Saves, lists and counts answer through the callback of the call that
 * started them, while deletes send no reply. initialize must run before execute, because execute
 * uses the pool and the three managers that initialize sets.
 */
package fr.valranix.pax;

import fr.valranix.cissandroid.database.Transaction;
import fr.valranix.cissandroid.database.TransactionManager;
import fr.valranix.pax.database.PreAuthTransactionManager;
import fr.valranix.pax.database.TicketManager;
import fr.valranix.pax.entities.PreAuthTransaction;
import fr.valranix.pax.entities.Ticket;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class Banking extends CordovaPlugin
{
    /**
     * Cordova's shared pool; every database call in execute is queued here instead of running on
     * the thread that called execute.
     */
    private ExecutorService _thread;

    CallbackContext _callback;
    private TransactionManager _manager;
    private PreAuthTransactionManager _preAuthManager;
    private TicketManager _ticketManager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Stores the web view on the field inherited from CordovaPlugin, the same value
        // super.initialize receives.
        this.webView = webView;

        // The pool and all three managers stay null until this method runs, so execute depends on
        // initialize having been called first.
        _thread = cordova.getThreadPool();
        // Each manager is given the application context rather than the activity, so it is not
        // tied to the activity's lifetime.
        _manager = new TransactionManager(cordova.getActivity().getApplicationContext());
        _preAuthManager = new PreAuthTransactionManager(cordova.getActivity().getApplicationContext());
        _ticketManager = new TicketManager(cordova.getActivity().getApplicationContext());
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callback) throws JSONException {

        // Each call replaces the stored callback, and the background tasks answer through the
        // local copy below, which belongs to this call only.
        _callback = callback;
        final CallbackContext _callback = callback;

        switch (action)
        {
            case "saveTransaction":
                // Parsing and every getInt/getString read happen here, before queuing, so a
                // missing required key throws JSONException out of execute and nothing is saved.
                // Only ChampPriv, IDTransW2S and Affichage are optional, defaulting to "", 0 and
                // "".
                final JSONObject args1 = new JSONObject(rawArgs);
                // Card fields come from the nested Carte object; if Carte is absent, the whole
                // action fails on this line.
                final JSONObject card = args1.getJSONObject("Carte");
                final Transaction trs = new Transaction(
                    args1.getInt("Type"),
                    args1.getInt("Resultat"),
                    args1.getString("ModeReg"),
                    args1.getInt("Montant"),
                    args1.getString("Devise"),
                    args1.getString("Date"),
                    args1.getString("NumTransac"),
                    args1.getString("NumRemise"),
                    args1.getString("NumLogique"),
                    args1.getString("NumSerie"),
                    args1.getString("RangTPE"),
                    args1.getString("Origine"),
                    args1.getString("Application"),
                    card.getInt("CodeType"),
                    card.getString("HashPAN"),
                    args1.optString("ChampPriv"),
                    args1.optInt("IDTransW2S"),
                    args1.optString("Affichage")
                );

                _thread.execute(() -> {
                    // The boolean from saveTransaction selects either success with no payload or
                    // error with a fixed message.
                    if (_manager.saveTransaction(trs))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction");
                });

                return true;

            case "getAllTransactions":
                // The two list actions differ only in the argument passed to getTransactions: "" (no LIMIT)
                // here, null in getTransactions.
                _thread.execute(() -> _callback.success(Transaction.toJSONArray(_manager.getTransactions(""))));
                return true;

            case "getTransactions":
                _thread.execute(() -> _callback.success(Transaction.toJSONArray(_manager.getTransactions(null))));
                return true;

            case "deleteTransactions":
                final JSONObject args2 = new JSONObject(rawArgs);
                // A missing ids key becomes "" instead of throwing, and the string goes to
                // deleteTransactions as is.
                final String ids = args2.optString("ids", "");
                // The delete task never touches the callback, so the JavaScript side gets neither
                // success nor error for it.
                _thread.execute(() -> _manager.deleteTransactions(ids));
                return true;

            case "deleteAllTransactions":
                _thread.execute(() -> _manager.deleteAllTransactions());
                return true;

            case "getNumberOfTransactions":
                _thread.execute(() -> _callback.success(_manager.getNumberOfTransactions()));
                return true;


            case "savePreAuthTransaction":
                // The keys here are lower-case (montant, ref, trsAdviceIdentifier) and all are
                // required, so a missing one throws before anything is queued.
                final JSONObject args3 = new JSONObject(rawArgs);

                final PreAuthTransaction trs2 = new PreAuthTransaction(
                    args3.getInt("montant"),
                    args3.getString("ref"),
                    args3.getString("trsAdviceIdentifier")
                );

                _thread.execute(() -> {
                    if (_preAuthManager.saveTransaction(trs2))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction");
                });
            
                return true;

            case "getAllPreAuthTransactions":
                // This uses the same "" versus null split as the card transaction lists, applied
                // to the pre-auth manager.
                _thread.execute(() -> _callback.success(PreAuthTransaction.toJSONArray(_preAuthManager.getTransactions(""))));
                return true;

            case "getPreAuthTransactions":
                _thread.execute(() -> _callback.success(PreAuthTransaction.toJSONArray(_preAuthManager.getTransactions(null))));
                return true;

            case "deletePreAuthTransactions":
                final JSONObject args4 = new JSONObject(rawArgs); 
                final String ids2 = args4.optString("ids", "");
                // Like the other deletes, this task sends no reply through the callback.
                _thread.execute(() -> _preAuthManager.deleteTransactions(ids2));
                return true;

            case "deleteAllPreAuthTransactions":
                _thread.execute(() -> _preAuthManager.deleteAllTransactions());
                return true;

            case "getNumberOfPreAuthTransactions":
                _thread.execute(() -> _callback.success(_preAuthManager.getNumberOfTransactions()));
                return true;

                
            case "saveTicket":
                // All three ticket fields are optional: ref defaults to "", content to "Aucun
                // contenu" and test to 0. Only rawArgs that is not a JSON object can make this
                // case throw.
                final JSONObject args5 = new JSONObject(rawArgs);
                final Ticket ticket = new Ticket(
                        args5.optString("ref", ""),
                        args5.optString("content", "Aucun contenu"),
                        args5.optInt("test", 0)
                );

                _thread.execute(() -> {
                    if (_ticketManager.saveTicket(ticket))
                        _callback.success();
                    else
                        _callback.error("Impossible d'enregistrer la transaction");
                });

                return true;

            case "getTickets":
                // Tickets have only this null-argument list, with no "" variant and no delete-all
                // action.
                _thread.execute(() -> _callback.success(Ticket.toJSONArray(_ticketManager.getTickets(null))));
                return true;

            case "deleteTickets":
                final JSONObject args6 = new JSONObject(rawArgs);
                final String id = args6.optString("ids", "");
                // A missing ids key becomes "", and the delete sends no reply.
                _thread.execute(() -> _ticketManager.deleteTickets(id));
                return true;

            case "getNumberOfTickets":
                _thread.execute(() -> _callback.success(_ticketManager.getNumberOfTickets()));
                return true;
        }

        // Returning false tells Cordova the action is unknown. Every handled case has already
        // returned true, often before its queued task has finished.
        return false;
    }
}
