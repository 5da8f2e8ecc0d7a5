/*
 * Bound Android service that takes numbered requests through a Messenger and answers each one. A
 * success reply has what 1 with a data string; a failure reply has what 0 with an error code and
 * text; both carry the request's action. START loads the stored connection and event, builds the
 * Contactless object and fixes online or offline mode; offline also starts TransactionService.
 * Offline card loading is two steps: PREPARE_INIT_CARD obtains a transaction from the web service,
 * and Storage keeps it until INIT_CARD writes it to a card or CANCEL_INIT_CARD drops it. Online
 * binding writes the card, then calls the web service while _blocked refuses other requests.
 */
package fr.valranix.cashless.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import fr.valranix.cashless.entities.CardTransaction;
import fr.valranix.cashless.entities.Connection;
import fr.valranix.cashless.entities.Event;
import fr.valranix.cashless.entities.PreparedTransaction;
import fr.valranix.cashless.entities.Transaction;
import fr.valranix.cashless.logic.Contactless;
import fr.valranix.cashless.logic.Storage;
import fr.valranix.cashless.logic.WebServiceCashless;
import fr.valranix.cashless.sqlite.TransactionManager;
import fr.valranix.cashless.tools.CashlessException;
import fr.valranix.cashless.tools.Utils;
import fr.valranix.cashless.tools.WebServiceCashlessInterface;

public class CashlessService extends Service implements WebServiceCashlessInterface {
    private Context _context;
    /**
     * This is the service itself, handed to each WebServiceCashless so that results come back
     * through the onCall methods below.
     */
    private WebServiceCashlessInterface _icontext;
    private Contactless _contactless;
    /**
     * Stays false until START runs. Before that, offline requests are answered with code 3.
     */
    private boolean _offline;
    private Event _event;
    private TransactionManager _manager;
    private Storage _storage;
    /**
     * Replaced by replyTo on every incoming message, so replies, including later web-service
     * callbacks, go to the sender of the latest request.
     */
    private Messenger _messenger;
    /**
     * The what of the latest request, echoed in every reply, so an asynchronous callback reports
     * whatever action was received last.
     */
    private int _action;
    private Connection _connection;
    /**
     * Request codes compared with Message.what in handleMessage.
     */
    private final int START = 0;
    private final int PREPARE_INIT_CARD = 1;
    private final int CANCEL_INIT_CARD = 2;
    private final int INIT_CARD = 3;
    private final int INIT_CARD_ONLINE = 4;
    /**
     * Set only during INIT_CARD_ONLINE. It is cleared by the three bind callbacks or by a
     * CashlessException from the card write.
     */
    private boolean _blocked = false;

    private void sendOk(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("action", _action);
        try {
            // Success replies use what 1; data may be null, as in the cancel and bind replies.
            Message msg = Message.obtain(null, 1);
            msg.setData(bundle);
            _messenger.send(msg);
        } catch (RemoteException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendKo(int errorCode, String errorMsg) {
        // Codes 10 to 14 are remapped before sending: 12, 13 and 14 become 11, 11 becomes 10, and
        // 10 becomes 12. Any other code, such as 201, passes unchanged.
        switch (errorCode) {
            case 14:
                errorCode = 11;
                break;
            case 13:
                errorCode = 11;
                break;
            case 12:
                errorCode = 11;
                break;
            case 11:
                errorCode = 10;
                break;
            case 10:
                errorCode = 12;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", errorCode);
        bundle.putString("message", errorMsg);
        bundle.putInt("action", _action);
        try {
            Message msg = Message.obtain(null, 0);
            msg.setData(bundle);
            _messenger.send(msg);
        } catch (RemoteException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallDebitOnlineSuccess(int idTransaction, String idBadge, int solde, String data) {
        // The prepared transaction is stored before replying; the reply is the balance as text,
        // e.g. solde 1500 gives "1500".
        _storage.setPreparedTransaction(idTransaction, idBadge, solde, data);
        sendOk(Integer.toString(solde));
    }

    @Override
    public void onCallDebitOnlineError(String message) {
        // Even on error an entry is stored, with id 0, a null badge and the message, and success
        // "0" is returned. That entry makes a later PREPARE_INIT_CARD fail with 21 until
        // cancelled. CANCEL_INIT_CARD clears it without a server call.
        _storage.setPreparedTransaction(0, null, 0, message);
        sendOk("0");
    }

    @Override
    public void onCallCancelSuccess() {
        _storage.clearPreparedTransaction();
        sendOk(null);
    }

    @Override
    public void onCallCancelWarning(String message) {
        // The prepared transaction stays in Storage here, unlike on success.
        sendKo(201, message);
    }

    @Override
    public void onCallCancelError(String message) {
        sendKo(202, message);
    }

    @Override
    public void onCallBindCardSuccess() {
        _blocked = false;
        sendOk(null);
    }

    @Override
    public void onCallBindCardWarning(String err) {
        _blocked = false;
        // Exact server messages are mapped to 501 and 502; any other text gives 503.
        switch (err) {
            case "Badge introuvable":
                sendKo(501, err);
                break;
            case "Le billet est déjà lié à un autre badge":
                sendKo(502, err);
                break;
            default:
                sendKo(503, err);
        }
    }

    @Override
    public void onCallBindCardError(String err) {
        _blocked = false;
        sendKo(504, err);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh Storage and handler. The no-argument Handler uses the binding
        // thread's Looper, so requests and replies run on that thread.
        _context = getApplicationContext();
        _icontext = this;
        _storage = new Storage(_context);
        Messenger messenger = new Messenger(new CashlessService.IncomingHandler());
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stopping TransactionService here ends uploads whenever the last client unbinds.
        _context.stopService(new Intent(_context, TransactionService.class));
        Toast.makeText(_context, "Service cashless arrêté", Toast.LENGTH_SHORT).show();
        return super.onUnbind(intent);
    }

    class IncomingHandler extends Handler implements Contactless.ContactlessInterface {
        @Override
        public void handleMessage(Message msg) {
            // replyTo and the action are saved before the busy check, so even a refused message
            // changes where a pending bind result is sent.
            _messenger = msg.replyTo;
            _action = msg.what;
            // While busy, the request gets no reply message, only a toast.
            if (!_blocked) {
                if (msg.what == START) {
                    if (_storage.isInitialized()) {
                        Toast.makeText(_context, "Service cashless démarré", Toast.LENGTH_SHORT).show();
                        _connection = _storage.getConnection();
                        // Mode is read once from the stored connection and kept until the next
                        // START.
                        _offline = !_connection.getOnline();
                        _event = _storage.getEvent();
                        // The handler is passed as the listener, so transactions written to cards
                        // arrive in onWriteTransaction.
                        _contactless = new Contactless(_event, this);
                        if (_offline) {
                            _manager = new TransactionManager(_context);
                            _context.startService(new Intent(_context, TransactionService.class));
                            sendOk("offline");
                        } else {
                            sendOk("online");
                        }
                    } else {
                        sendKo(1, "myTerminal n'a pas été initialisé");
                    }
                } else if (msg.what == PREPARE_INIT_CARD) {
                    // Préparer une initialisation ou une recharge
                    if (_offline) {
                        // Only one prepared transaction is allowed at a time.
                        if (_storage.getPreparedTransaction() == null) {
                            Bundle bundle = msg.getData();
                            // A missing userdata becomes an empty string before formatting; a
                            // missing amountMax becomes 0.
                            String userData = Utils.formatUserData(bundle.getString("userdata", ""));
                            int max = bundle.getInt("amountMax", 0);
                            WebServiceCashless ws = new WebServiceCashless(_connection, _context, _icontext);
                            // No reply is sent here; it comes later from onCallDebitOnlineSuccess
                            // or onCallDebitOnlineError.
                            ws.callDebitOnline(_event.getId(), userData, max);
                        } else {
                            sendKo(21, "Une autre initialisation est déjà préparée, merci d'annuler cette dernière");
                        }
                    } else {
                        sendKo(3, "Service non préparé en offline");
                    }
                } else if (msg.what == CANCEL_INIT_CARD) {
                    // Annuler une initialisation ou une recharge
                    if (_offline) {
                        PreparedTransaction preparedTransaction = _storage.getPreparedTransaction();
                        if (preparedTransaction != null) {
                            // Id 0 or a null badge marks the placeholder left by
                            // onCallDebitOnlineError, which has nothing to cancel on the server.
                            if (preparedTransaction.getId() == 0 || preparedTransaction.getIdBadge() == null) {
                                _storage.clearPreparedTransaction();
                                sendOk(null);
                            } else {
                                WebServiceCashless ws = new WebServiceCashless(_connection, _context, _icontext);
                                ws.callCancel(preparedTransaction.getIdBadge());
                            }

                        } else {
                            sendKo(22, "Aucune initialisation préparée à annuler");
                        }
                    } else {
                        sendKo(3, "Service non préparé en offline");
                    }
                } else {
                    //INIT_CARD ou INIT_CARD_ONLINE
                    Bundle bundle = msg.getData();
                    // Every what other than 0 to 2 reaches this point, so the tag is attached
                    // before the code is checked. Before START, _contactless is null, and the
                    // resulting exception is reported here as 222.
                    Tag tag = bundle.getParcelable("nfctag");
                    try {
                        _contactless.setClessHelper(tag);
                    } catch (Exception e) {
                        // A failure here is reported and processing of the message stops.
                        sendKo(222, e.getMessage());
                        return;
                    }
                    if (msg.what == INIT_CARD) {
                        // Initialisation ou recharge du badge (offline)
                        if (_offline) {
                            PreparedTransaction preparedTransaction = _storage.getPreparedTransaction();
                            if (preparedTransaction == null) {
                                sendKo(21, "Merci de préparer l'initialisation de la carte");
                            } else {
                                try {
                                    // Any nonzero lock value means true; a missing one means
                                    // false.
                                    int lockInt = bundle.getInt("lock", 0);
                                    _contactless.initCard(preparedTransaction.getSolde(), preparedTransaction.getUserData(), lockInt != 0);
                                    // Cleared only after initCard returns. On a CashlessException
                                    // the prepared transaction stays, so INIT_CARD can be retried.
                                    _storage.clearPreparedTransaction();
                                    sendOk(null);
                                } catch (CashlessException e) {
                                    // The card's error code goes through the remapping in sendKo.
                                    sendKo(e.getCode(), e.getMessage());
                                }
                            }
                        } else {
                            sendKo(3, "Service non préparé en offline");
                        }
                    } else if (msg.what == INIT_CARD_ONLINE) {
                        // Initialisation du badge (online)
                        if (!_offline) {
                            String userData = Utils.formatUserData(bundle.getString("userdata", ""));
                            int lockInt = bundle.getInt("lock", 0);
                            try {
                                // Set before the card write. Only a bind callback or a
                                // CashlessException clears it again.
                                _blocked = true;
                                // The hash returned by the card write is sent with the same user
                                // data to bind the card on the server.
                                String hash = _contactless.writePrivateZone(userData, lockInt != 0);
                                WebServiceCashless ws = new WebServiceCashless(_connection, _context, _icontext);
                                ws.callBindCard(userData, hash);
                            } catch (CashlessException e) {
                                _blocked = false;
                                sendKo(e.getCode(), e.getMessage());
                            }
                        } else {
                            sendKo(3, "Service non préparé en online");
                        }
                    } else {
                        // Reached only for what values above 4 whose tag was attached without
                        // error.
                        super.handleMessage(msg);
                    }
                }
            } else {
                Toast.makeText(_context, "Service cashless occupé", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWriteTransaction(CardTransaction t, String coord, String ref) {
            // Enregistrer une transaction
            Transaction transaction = new Transaction(_event, t.getType(), "X", t.getAmount(), t.getSolde(), coord, ref, "[]");
            // _manager is created only by an offline START.
            _manager.saveTransaction(transaction);
        }
    }
}
