/*
 * Adapts the FivoPay SDK's static API into per-operation callback interfaces that deliver French
 * messages and JSON payloads. initialisation configures the SDK through start, then chains POS
 * initialisation and validation. paiement checks the amount, requests a QR-code payment, reports
 * each state change as a coded status and delivers the final response as online or offline data.
 * credit requests a goodwill gesture with the same result shape, and cancelation asks the SDK to
 * cancel. A return code above zero counts as success except in cancelation, which accepts only 1;
 * failures become a code/message object or a string.
 */
package fr.valranix.mypay;

import android.content.Context;
import android.util.Log;

import com.prilevio.lib.fivopay.FivoPay;
import com.prilevio.lib.fivopay.FivoPayInterface;
import com.prilevio.lib.fivopay.bo.ConsumerID;
import com.prilevio.lib.fivopay.bo.OnlineData;
import com.prilevio.lib.fivopay.bo.OnlineGoodwillGestureData;
import com.prilevio.lib.fivopay.bo.Shop;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class-level RequestPaymentCallback methods are empty; paiement gives requestPayment its own
 * anonymous callback instead.
 */
public class MyPayWrapper implements FivoPayInterface.RequestPaymentCallback {
    private static final String TAG = "MyPayWrapper";
    /**
     * Application context passed to FivoPay.init each time start runs.
     */
    private final Context context;

    public MyPayWrapper(Context context) {
        this.context = context;
    }

    /**
     * Runs for the "start" action and again inside every initialisation, configuring the
     * production environment with debug off.
     */
    public void start() {
        FivoPay.init(context);
        FivoPay.setEnv("PROD");
        FivoPay.setDebug(false);
    }

    public void initialisation(String token, final MyPayWrapperInitialisation myPayWrapperInitialisation) {
        // Called first so initialisation works even if start was never invoked.
        start();
        FivoPay.initializePos(token, "", new FivoPayInterface.InitializePosCallback() {
            @Override
            public void onInitializePosResponse(FivoPayInterface.InitializePosResponse initializePosResponse) {
                // The Shop from this first step is captured here and delivered only after
                // validation also returns a positive code.
                if (initializePosResponse.getReturnCode() > 0) {
                    final Shop shop = initializePosResponse.getShop();

                    // Second round-trip: initialisation is complete only when this response is
                    // positive too.
                    FivoPay.validatePosInitialisation(new FivoPayInterface.ValidatePosInitialisationCallback() {
                        @Override
                        public void onValidatePosInitialisationResponse(FivoPayInterface.ValidatePosInitialisationResponse vResp) {
                            if (vResp.getReturnCode() > 0) {
                                myPayWrapperInitialisation.onInitialisationSuccess(shop);
                            } else {
                                // Return codes other than -1, -2 and -3 are reported as unknown
                                // errors.
                                switch (vResp.getReturnCode()) {
                                    case -1:
                                        myPayWrapperInitialisation.onInitialisationError("Votre identifiant est inconnu de lyfpay");
                                        break;
                                    case -2:
                                        myPayWrapperInitialisation.onInitialisationError("Vous avez dépassé votre plafond de montant, contactez le support Lyf");
                                        break;
                                    case -3:
                                        myPayWrapperInitialisation.onInitialisationError("Des informations sont manquants, contactez le support Lyf");
                                        break;
                                    default:
                                        myPayWrapperInitialisation.onInitialisationError("Erreur inconnu : " + vResp.getReturnCode());
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    // A non-positive code means POS initialisation failed before validation was
                    // tried; code 0 lands in the default branch as an unknown error.
                    switch (initializePosResponse.getReturnCode()) {
                        case -2147483647:
                            myPayWrapperInitialisation.onInitialisationError("Le format du token est invalide");
                            break;
                        case -1:
                            myPayWrapperInitialisation.onInitialisationError("Le token est invalide");
                            break;
                        default:
                            myPayWrapperInitialisation.onInitialisationError("Erreur inconnu : " + initializePosResponse.getReturnCode());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPaymentResponse(FivoPayInterface.RequestPaymentResponse requestPaymentResponse) {
    }

    @Override
    public void onRequestPaymentStateChange(State state) {
    }

    public void paiement(final String reference, final BigDecimal amount, final String currency, final String qrcode, final MyPayWrapperPay myPayWrapperPay) {

        // When checkAmount returns false, requestPayment is never called and the caller gets error
        // code 10.
        if (FivoPay.checkAmount(amount, currency)) {

            ConsumerID consumer = new ConsumerID(ConsumerID.Type.QR_CODE, qrcode);
            FivoPay.requestPayment(consumer, amount, currency, reference, null, new FivoPayInterface.RequestPaymentCallback() {
                @Override
                public void onRequestPaymentStateChange(State state) {
                    // States not listed below keep code 30 with an empty message, so the status
                    // channel still receives an event for them.
                    int code = 30;
                    String message = "";
                    switch (state) {
                        case IDENTIFYING:
                            code = 31;
                            message = "Identification du client";
                            break;
                        case FINISHED_ERROR:
                            code = 32;
                            message = "Paiement refusé";
                            break;
                        case FINISHED_SUCCESS:
                            code = 33;
                            message = "Paiement effectué avec succes";
                            break;
                        case PENDING_CONSUMER_VALIDATION:
                            code = 34;
                            message = "Paiement en attente de validation par le client";
                            break;
                    }

                    JSONObject onPayStateChange = new JSONObject();
                    try {
                        onPayStateChange.put("code", code);
                        onPayStateChange.put("message", message);
                        // Sent inside the try, so a JSONException from put skips this notification
                        // and is only logged.
                        myPayWrapperPay.onStatusChange(onPayStateChange);
                    } catch (JSONException e) {
                        Log.e("MYPAYWRAPPER", e.getMessage());
                    }
                }

                @Override
                public void onRequestPaymentResponse(FivoPayInterface.RequestPaymentResponse requestPaymentResponse) {
                    // Return code 2 carries offline data; any other positive code carries online
                    // data.
                    if (requestPaymentResponse.getReturnCode() > 0) {
                        if (requestPaymentResponse.getReturnCode() == 2) {
                            try {
                                // The offline string must parse as JSON; if it does not, the
                                // exception is only logged and neither onPaySuccess nor onPayError
                                // is called.
                                String offlineSign = requestPaymentResponse.getOfflineData();
                                JSONObject offlinedata = new JSONObject();
                                offlinedata.put("offline", new JSONObject(offlineSign));
                                // The data text has the shape {"offline":{...}}, with the SDK's
                                // offline object nested as parsed.
                                myPayWrapperPay.onPaySuccess(reference, offlinedata.toString());
                            } catch (JSONException e) {
                                Log.e("MYPAYWRAPPER", e.getMessage());
                            }
                        } else {
                            OnlineData onlinedata = requestPaymentResponse.getOnlineData();

                            try {
                                JSONObject objjson = new JSONObject();
                                objjson.put("transactionId", onlinedata.getTransactionId());
                                objjson.put("consumerId", onlinedata.getConsumerId());
                                objjson.put("currency", onlinedata.getCurrency());
                                // BigDecimal amounts become doubles for JSON, e.g. 12.50 is
                                // written as 12.5.
                                objjson.put("initialAmount", onlinedata.getInitialAmount().doubleValue());
                                objjson.put("finalAmount", onlinedata.getFinalAmount().doubleValue());

                                JSONObject online = new JSONObject();
                                online.put("online", objjson);
                                // The reference echoed back is the one the caller passed in,
                                // together with the {"online":{...}} text.
                                myPayWrapperPay.onPaySuccess(reference, online.toString());
                            } catch (JSONException e) {
                                Log.e("MYPAYWRAPPER", e.getMessage());
                            }
                        }
                    } else {
                        String stringerror = "";
                        // Non-positive codes map to French texts; any unlisted code, including 0,
                        // gets "Erreur non gérée". The raw code is kept in the error object so
                        // callers can branch on it.
                        switch (requestPaymentResponse.getReturnCode()) {
                            case -10:
                                stringerror = "Consommateur inconnu";
                                break;
                            case -11:
                                stringerror = "QrCode du Consommateur invalide";
                                break;
                            case -12:
                                stringerror = "Le consommateur doit être identifier par QrCode";
                                break;
                            case -20:
                                stringerror = "Echec : Un paiement est déjà en cours";
                                break;
                            case -21:
                                stringerror = "Refus : Paiement refusé";
                                break;
                            case -22:
                                stringerror = "Refus : Paiement refusé par le consommateur";
                                break;
                            case -23:
                                stringerror = "Echec : Echec de paiement";
                                break;
                            case -24:
                                stringerror = "Annulation : Paiement annulé";
                                break;
                            case -25:
                                stringerror = "Echec : Paiement expiré";
                                break;
                            case -50:
                                stringerror = "Echec sans réseau : Paramètres non chargés";
                                break;
                            case -51:
                                stringerror = "Echec sans réseau : Montant de la transaction trop élevé";
                                break;
                            case -52:
                                stringerror = "Echec sans réseau : Limite de transactions du client atteinte";
                                break;
                            case -53:
                                stringerror = "Echec sans réseau : Limite de la somme de transactions du client atteinte";
                                break;
                            case -1:
                                stringerror = "Point de vente inconnu";
                                break;
                            case -2:
                                stringerror = "Point de vente inactif";
                                break;
                            case -3:
                                stringerror = "HMAC invalide";
                                break;
                            case -2147483646:
                                stringerror = "La devise est invalide";
                                break;
                            case -2147483645:
                                stringerror = "Format du consommateur invalide";
                                break;
                            case -2147483644:
                                stringerror = "Erreur : Problème de connexion";
                                break;
                            default:
                                stringerror = "Erreur non gérée";
                                break;
                        }
                        JSONObject error = new JSONObject();
                        try {
                            error.put("code", requestPaymentResponse.getReturnCode());
                            error.put("message", stringerror);
                        } catch (JSONException e) {
                            Log.e("MYPAYWRAPPER", e.getMessage());
                        }
                        myPayWrapperPay.onPayError(error);
                    }
                }
            });
        } else {

            // Code 10 is positive, while codes passed through from the SDK on failure are never
            // positive, so callers can tell this local amount rejection from an SDK refusal.
            JSONObject error = new JSONObject();
            try {
                error.put("code", 10);
                error.put("message", "Check amount pas ok");
            } catch (JSONException e) {
                Log.e("MYPAYWRAPPER", e.getMessage());
            }
            myPayWrapperPay.onPayError(error);
        }
    }

    public void credit(final String reference, final BigDecimal amount, final String currency, final String qrcode, final MyPayWrapperCredit myPayWrapperCredit) {
        // Unlike paiement, there is no checkAmount gate and no state-change callback; the raw QR
        // code string goes straight to requestGoodwillGesture.
        FivoPay.requestGoodwillGesture(qrcode, amount, currency, reference, new FivoPayInterface.RequestGoodwillGestureCallback() {
            @Override
            public void onRequestGoodwillGestureResponse(FivoPayInterface.RequestGoodwillGestureResponse requestGoodwillGestureResponse) {
                if (requestGoodwillGestureResponse.getReturnCode() > 0) {
                    // Same split as paiement: 2 means offline data, while online data carries a
                    // single amount instead of initial and final amounts.
                    if (requestGoodwillGestureResponse.getReturnCode() == 2) {

                        try {
                            String offlineSign = requestGoodwillGestureResponse.getOfflineData();
                            JSONObject offlinedata = new JSONObject();
                            offlinedata.put("offline", new JSONObject(offlineSign));
                            // As with payments, invalid offline JSON is only logged and no credit
                            // callback fires.
                            myPayWrapperCredit.onCreditSuccess(reference, offlinedata.toString());
                        } catch (JSONException e) {
                            Log.e("MYPAYWRAPPER", e.getMessage());
                        }
                    } else {
                        OnlineGoodwillGestureData onlinedata = requestGoodwillGestureResponse.getOnlineData();

                        try {
                            JSONObject objjson = new JSONObject();
                            objjson.put("transactionId", onlinedata.getTransactionId());
                            objjson.put("consumerId", onlinedata.getConsumerId());
                            objjson.put("currency", onlinedata.getCurrency());
                            objjson.put("amount", onlinedata.getAmount().doubleValue());

                            JSONObject online = new JSONObject();
                            online.put("online", objjson);
                            myPayWrapperCredit.onCreditSuccess(reference, online.toString());
                        } catch (JSONException e) {
                            Log.e("MYPAYWRAPPER", e.getMessage());
                        }
                    }
                } else {
                    String stringerror = "";
                    // The credit table is smaller than the payment one and words some shared codes
                    // differently; unlisted codes, including 0, become "Erreur non gérée".
                    switch (requestGoodwillGestureResponse.getReturnCode()) {
                        case -11:
                            stringerror = "QR code invalide";
                            break;
                        case -21:
                            stringerror = "Transaction rejeté par Lyf";
                            break;
                        case -50:
                            stringerror = "Device pas configure pour operations hors-ligne";
                            break;
                        case -51:
                            stringerror = "Montant max. par transaction hors-ligne surpassé";
                            break;
                        case -2147483646:
                            stringerror = "La devise est invalide";
                            break;
                        case -2147483645:
                            stringerror = "Format du QR Code consommateur invalide";
                            break;
                        case -2147483644:
                            stringerror = "Problème de connexion";
                            break;
                        case -2147483643:
                            stringerror = "Mauvaise connexion";
                            break;
                        default:
                            stringerror = "Erreur non gérée";
                            break;
                    }
                    JSONObject error = new JSONObject();
                    try {
                        error.put("code", requestGoodwillGestureResponse.getReturnCode());
                        error.put("message", stringerror);
                    } catch (JSONException e) {
                        Log.e("MYPAYWRAPPER", e.getMessage());
                    }
                    myPayWrapperCredit.onCreditError(error);
                }
            }
        });
    }

    public void cancelation(final MyPayWrapperCancelation myPayWrapperCancelation) {
        FivoPay.cancelPayment(new FivoPayInterface.CancelPaymentCallback() {
            @Override
            public void onCancelPaymentResponse(FivoPayInterface.CancelPaymentResponse cancelPaymentResponse) {
                // Only exactly 1 counts as success here, so any other positive code is reported
                // through onCancelError with the generic message.
                if (cancelPaymentResponse.getReturnCode() == 1) {
                    myPayWrapperCancelation.onCancelSuccess();
                } else {
                    try {
                        JSONObject error = new JSONObject();
                        // Every branch stores the raw return code; only the message differs.
                        switch (cancelPaymentResponse.getReturnCode()) {
                            case -1:
                                error.put("code", cancelPaymentResponse.getReturnCode());
                                error.put("message", "Paiement déjà Validé/Refusé par le consommateur ou Lyf");
                                break;
                            case -2147483644:
                                error.put("code", cancelPaymentResponse.getReturnCode());
                                error.put("message", "La demande d'annulation n'a pas pu se faire suite à un échec de communication avec Lyf");
                                break;
                            default:
                                error.put("code", cancelPaymentResponse.getReturnCode());
                                error.put("message", "Une erreur est survenue");
                                break;
                        }
                        myPayWrapperCancelation.onCancelError(error);

                    } catch (JSONException e) {
                        // If building the error object fails, the listener receives null instead
                        // of an object.
                        myPayWrapperCancelation.onCancelError(null);
                    }
                }
            }
        });
    }

    /**
     * Init outcome: the Shop from initializePos on success, or a French message on failure.
     */
    public interface MyPayWrapperInitialisation {
        void onInitialisationSuccess(Shop shop);

        void onInitialisationError(String message);
    }

    /**
     * onStatusChange reports progress as {code, message} with codes 30 to 34, and onPaySuccess or
     * onPayError reports the outcome.
     */
    public interface MyPayWrapperPay {
        void onStatusChange(JSONObject statusChange);

        void onPaySuccess(String ref, String data);

        void onPayError(JSONObject error);
    }

    /**
     * Cancel outcome; the error may be null when building it failed.
     */
    public interface MyPayWrapperCancelation {
        void onCancelSuccess();

        void onCancelError(JSONObject error);
    }

    /**
     * Credit outcome, whose data text has the same online/offline shape as payments.
     */
    public interface MyPayWrapperCredit {
        void onCreditSuccess(String ref, String data);

        void onCreditError(JSONObject error);
    }
}
