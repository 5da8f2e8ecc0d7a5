/*
 * Uploads locally stored transactions. A background thread checks connectivity every 12 seconds
 * and, when connected, sends the pending list through WebServiceTransaction. Its callbacks mark
 * each transaction validated or refused in TransactionManager. Started with startService, as
 * CashlessService does in offline mode, the thread runs at once; bound, it waits for a message
 * with what 0. After a successful upload, a bound client is sent a what 1 message. Unbinding or
 * destruction interrupts the thread.
 */
package fr.valranix.cashless.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import fr.valranix.cashless.entities.Connection;
import fr.valranix.cashless.entities.Transaction;
import fr.valranix.cashless.logic.Storage;
import fr.valranix.cashless.logic.WebServiceTransaction;
import fr.valranix.cashless.sqlite.TransactionManager;
import fr.valranix.cashless.tools.Utils;
import fr.valranix.cashless.tools.WebServiceTransactionInterface;

import java.util.List;

import org.json.JSONArray;

public class TransactionService extends Service implements WebServiceTransactionInterface {
    private Context _context;
    private TransactionManager _manager;
    private WebServiceTransaction _ws;
    private Messenger _messenger;
    /**
     * The thread is started and replaced from the service's callbacks, and volatile makes each new
     * reference visible across threads.
     */
    private volatile Thread _thread;
    /**
     * Each start command sets this false after initializing, so only a bind that came after the
     * last start gets success notices.
     */
    private boolean _isBind;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command and bind rebuilds the manager and web client from the current stored
        // connection.
        initialize();
        startThread();
        _isBind = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        initialize();
        _isBind = true;
        Toast.makeText(_context, "Service de transaction activé", Toast.LENGTH_SHORT).show();
        Messenger messenger = new Messenger(new TransactionService.IncomingHandler());
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(_context, "Service de transaction désactivé", Toast.LENGTH_SHORT).show();
        stopThread();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopThread();
    }

    private void initialize() {
        _context = getApplicationContext();
        _manager = new TransactionManager(_context);
        Storage storage = new Storage(_context);
        Connection connection = storage.getConnection();
        _ws = new WebServiceTransaction(connection, _context, this);
    }

    private void startThread() {
        // A new loop is created when none is recorded, or when the recorded one is alive but
        // flagged interrupted. A live, unflagged thread is kept, so repeated start requests do not
        // add loops.
        if (_thread == null) {
            createThread();
        } else {
            if (!_thread.isAlive()) {
                _thread.start();
            } else {
                if (_thread.isInterrupted()) {
                    _thread = null;
                    createThread();
                }
            }
        }
    }

    private void createThread() {
        _thread = new Thread(() -> {
            // The loop ends only through an InterruptedException. An interrupt arriving during an
            // upload makes the next sleep throw at once.
            while (true) {
                // Connectivity is checked every round; a round without a connection just sleeps.
                boolean isConnected = Utils.isConnected(_context);
                try {
                    if (isConnected) {
                        sendTransactions();
                    }
                    Thread.sleep(12000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the exception cleared, before leaving the
                    // loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        });
        _thread.start();
    }

    private void stopThread() {
        // Always leaves _thread null, and interrupts only a live thread not already flagged.
        if (_thread != null) {
            if (_thread.isAlive()) {
                if (_thread.isInterrupted()) {
                    _thread = null;
                } else {
                    _thread.interrupt();
                    _thread = null;
                }
            } else {
                _thread = null;
            }
        }
    }

    public void sendRemaining() {
        // There is no reply target until a bound client has sent at least one message.
        if (_messenger == null) return;
        try {
            Message msg = Message.obtain(null, 1);
            _messenger.send(msg);
        } catch (RemoteException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendTransactions() {
        // The whole pending list goes in one call; an empty list makes no request.
        List<Transaction> list = _manager.getToSend();
        int size = list.size();
        if (size > 0) {
            _ws.callSendTransaction(list);
        }
    }

    @Override
    public void onCallSendTransactionSuccess(List<Transaction> transactions) {
        Log.d("MYTM_TRX_OK", "Sending " + transactions.size() + " transaction(s)");
        // On success, every transaction in the sent batch is validated.
        for (Transaction transaction : transactions) {
            _manager.validateTransaction(transaction);
        }
        if (_isBind) {
            sendRemaining();
        }
    }

    @Override
    public void onCallSendTransactionWarning(List<Transaction> transactions, String message, JSONArray references) {
        Log.d("MYTM_TRX_W", message);
        // Si on a des références de billet défectueuses
        if (references != null) {
            // Pour la liste des transactions à stocker
            for (Transaction t : transactions) {
                boolean refused = false;
                // Si la référence du billet est défectueuse, alors on refuse la transaction
                for (int i = 0; i < references.length(); i++) {
                    // optString returns "" for a missing entry, so the comparison is made against
                    // "".
                    if (t.getRef().equals(references.optString(i, ""))) {
                        _manager.refuseTransaction(t);
                        // Removing the matched reference means each reference refuses at most one
                        // transaction. For example, with two transactions sharing one listed ref,
                        // the first is refused and the second validated.
                        references.remove(i);
                        refused = true;
                        break;
                    }
                }
                if (!refused) {
                    // Sinon, on la considère comme validée
                    _manager.validateTransaction(t);
                }
            }
        }
    }

    @Override
    public void onCallSendTransactionError(String message) {
        // Errors are only logged, and no transaction is marked.
        Log.d("MYTM_TRX_E", message);
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // replyTo is kept for sendRemaining; only what 0 also starts the upload thread.
            _messenger = msg.replyTo;
            if (msg.what == 0) startThread();
        }
    }
}
