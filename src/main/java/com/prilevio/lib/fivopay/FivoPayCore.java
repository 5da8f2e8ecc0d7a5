/*
 * Runs a point-of-sale payment library through one process-wide instance: terminal setup, consumer
 * payments, goodwill transfers, and background refresh of the spending limits used when offline.
 * Setup is a two-step handshake. initializePos gets a token, finds or registers the terminal,
 * loads its shop and waits in AWAITING_POS_VALIDATION; validatePosInitialisation then marks the
 * terminal validated and starts the limits refresh. requestPayment checks currency and consumer
 * identity, then either submits an online order and polls its status every 1.5 seconds, or builds
 * a signed JSON record that the caller receives as offline data after about three seconds.
 * paymentState, cancelRequested, cancelCallback and lastPaymentTime are shared by the public
 * calls, the poll task and the network callbacks. Persisted preferences keep the pending order so
 * a later call can regularize it, and timer work is posted through a Handler to the thread that
 * created each task.
 */
package com.prilevio.lib.fivopay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.prilevio.lib.fivopay.bo.ConsumerID;
import com.prilevio.lib.fivopay.bo.OnlineData;
import com.prilevio.lib.fivopay.bo.OnlineGoodwillGestureData;
import com.prilevio.lib.fivopay.bo.POS;
import com.prilevio.lib.fivopay.bo.Shop;
import com.prilevio.lib.fivopay.internal.transaction.TransactionAccessor;
import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.crypto.KeyDerivation;
import com.prilevio.lib.fivopay.internal.currency.SupportedCurrency;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.posdetailrequest.PosDetailRequest;
import com.prilevio.lib.fivopay.internal.http.AuthorizationCodeListener;
import com.prilevio.lib.fivopay.internal.http.CreditorPaymentStatesListener;
import com.prilevio.lib.fivopay.internal.http.GoodwillGestureListener;
import com.prilevio.lib.fivopay.internal.http.GoodwillGestureShopListener;
import com.prilevio.lib.fivopay.internal.http.PaymentCalls;
import com.prilevio.lib.fivopay.internal.http.PosDetailListener;
import com.prilevio.lib.fivopay.internal.http.TerminalGetListener;
import com.prilevio.lib.fivopay.internal.http.TerminalRegisterListener;
import com.prilevio.lib.fivopay.internal.http.TerminalStatusListener;
import com.prilevio.lib.fivopay.internal.http.TokenRequestListener;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;
import com.prilevio.lib.fivopay.internal.limits.SpendingLimits;
import com.prilevio.lib.fivopay.internal.offer.ShopDetails;
import com.prilevio.lib.fivopay.internal.network.CurrencyAmounts;
import com.prilevio.lib.fivopay.internal.network.GoodwillGestureMapper;
import com.prilevio.lib.fivopay.internal.network.NetworkMonitor;
import com.prilevio.lib.fivopay.internal.network.PaymentModeResolver;
import com.prilevio.lib.fivopay.internal.network.PhoneNumberValidator;
import com.prilevio.lib.fivopay.internal.network.QrCodeParser;
import com.prilevio.lib.fivopay.internal.network.RequestSigner;
import com.prilevio.lib.fivopay.internal.network.TextCase;
import com.prilevio.lib.fivopay.internal.authrequest.AuthorizationCodeRequest;
import com.prilevio.lib.fivopay.internal.request.CreditorPaymentStatesRequest;
import com.prilevio.lib.fivopay.internal.request.GoodwillGestureRequest;
import com.prilevio.lib.fivopay.internal.request.GoodwillGestureShopRequest;
import com.prilevio.lib.fivopay.internal.payment.AdjustmentReason;
import com.prilevio.lib.fivopay.internal.payment.FundedPaymentOrder;
import com.prilevio.lib.fivopay.internal.payment.IdentificationType;
import com.prilevio.lib.fivopay.internal.payment.PartyIdentification;
import com.prilevio.lib.fivopay.internal.payment.Payment;
import com.prilevio.lib.fivopay.internal.payment.PaymentOrder;
import com.prilevio.lib.fivopay.internal.payment.PaymentRecord;
import com.prilevio.lib.fivopay.internal.payment.PaymentStatus;
import com.prilevio.lib.fivopay.internal.payment.PaymentStrategy;
import com.prilevio.lib.fivopay.internal.payment.RefusalReason;
import com.prilevio.lib.fivopay.internal.payment.StatusReport;
import com.prilevio.lib.fivopay.internal.payment.Transfer;
import com.prilevio.lib.fivopay.internal.terminalrequest.TerminalGetRequest;
import com.prilevio.lib.fivopay.internal.terminalrequest.TerminalRegisterRequest;
import com.prilevio.lib.fivopay.internal.terminalrequest.TerminalStatusRequest;
import com.prilevio.lib.fivopay.internal.tokenrequest.TokenRequest;
import com.prilevio.lib.fivopay.internal.terminal.AccessToken;
import com.prilevio.lib.fivopay.internal.terminal.PosTerminal;
import com.prilevio.lib.fivopay.internal.isodate.IsoDate;
import com.prilevio.lib.fivopay.internal.transaction.Consumer;
import com.prilevio.lib.fivopay.internal.transaction.CurrencyDetails;
import com.prilevio.lib.fivopay.internal.transaction.ElectronicMoneyTransaction;
import com.prilevio.lib.fivopay.internal.transaction.Merchandise;
import com.prilevio.lib.fivopay.internal.transaction.NfcSticker;
import com.prilevio.lib.fivopay.internal.transaction.TransactionDetails;
import com.prilevio.lib.fivopay.internal.transaction.TransactionNotification;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;

final class FivoPayCore implements NetworkMonitor.StateListener {

    /**
     * Compared with compareTo in isValidAmount, so the scale of the caller's amount does not
     * matter: 0.00 is rejected as well as 0.
     */
    private static final BigDecimal ZERO_AMOUNT = new BigDecimal(0);

    /**
     * Created once by init. Most static entry points call checkInitialized before using it.
     */
    static FivoPayCore instance = null;

    /**
     * Set to the consumer or goodwill code of the current request. It is copied into lastQrCode
     * only when that request is validated online or turned into offline data.
     */
    static String lastQrCode = null;
    static String pendingQrCode = null;

    /**
     * Holds the environment, the debug flag and the preferences. The preferences keep the
     * terminal, token, currency, shop and offline limits across restarts.
     */
    FivoPayConfig storage;
    /**
     * Gates initializePos and validatePosInitialisation. posId is only kept while setup is in
     * progress and is cleared whenever the state returns to NONE.
     */
    private PosState posState = PosState.NONE;
    private String posId = null;

    /**
     * requestPayment accepts only READY_TO_PAY; cancelPayment ignores NONE, READY_TO_PAY and
     * PAYMENT_CANCELLING.
     */
    PaymentState paymentState = PaymentState.NONE;
    /**
     * cancelPayment records a cancel request here. The poll task and handlePaymentResult consume
     * it, and all three fields are cleared whenever the state becomes NONE or READY_TO_PAY.
     */
    boolean cancelRequested = false;
    FivoPayInterface.CancelPaymentCallback cancelCallback = null;
    /**
     * Time of the last successful server answer during a payment. The poll task uses it to give up
     * after 5 seconds of errors.
     */
    Long lastPaymentTime = null;

    /**
     * Later calls are ignored, so the Context of the first call is the one the config keeps.
     */
    static void init(Context ctx) {
        if (instance == null) {
            instance = new FivoPayCore(ctx);
        }
    }

    /**
     * Both states pass through their setters in this order. setPaymentState(NONE) clears the
     * cancel fields, and setPosState(NONE) then raises payments to READY_TO_PAY if the preferences
     * already hold a configured terminal.
     */
    private FivoPayCore(Context ctx) {
        storage = new FivoPayConfig(ctx);
        setPaymentState(PaymentState.NONE);
        setPosState(PosState.NONE);
    }


    /**
     * Throws IllegalStateException instead of letting a static call reach a null instance.
     */
    private static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException("FivoPayLib must be initialized with FivoPay.init(Context)");
        }
    }

    /**
     * Accepts only the six listed names, matched case-sensitively. An unknown value is logged and
     * the previous environment stays in effect. Network monitoring is registered in both cases.
     */
    static void setEnv2(String environment) {
        checkInitialized();
        FivoPayConfig config = instance.storage;
        String[] environments = {"TST", "TST-SB", "RQT", "RQT-SB", "PROD", "PROD-SB"};
        boolean valid = false;
        for (String env : environments) {
            if (!valid && env.equals(environment)) {
                valid = true;
            }
        }
        if (valid) {
            config.environment = environment;
            config.applyEnvironment();
        } else {
            FivoLog.logError("setEnv() : '" + environment + "' isn't a valid environment");
        }
        // Registers this object as the StateListener, so reachability changes start or stop the
        // limits refresh in onStateChanged.
        NetworkMonitor.register(instance.storage, instance);
    }

    static void setDebugMode(boolean aDebug) {
        checkInitialized();
        // Stored on the config.
        instance.storage.debug = aDebug;
    }

    /**
     * Clears every stored preference and the static caches in LibPreferences, so later reads fall
     * back to their defaults. initializePos calls this before each new setup.
     */
    static void reset() {
        checkInitialized();
        instance.storage.preferences.sharedPreferences.edit().clear().apply();
        LibPreferences.pos = null;
        LibPreferences.posConfigured = null;
        LibPreferences.offlineParameter = null;
        LibPreferences.oauth = null;
        LibPreferences.sessionInfo = null;
    }



    //
    // POS init
    //

    enum PosState {
        /**
         * Setup runs NONE, then INITIALIZING_POS in initializePos, then AWAITING_POS_VALIDATION
         * once the shop is loaded, then VALIDATING_POS and VALIDATING_POS_CONFIRMATION in
         * validatePosInitialisation, and back to NONE. Any setup error also returns to NONE.
         */
        NONE,
        INITIALIZING_POS,
        AWAITING_POS_VALIDATION,
        VALIDATING_POS,
        VALIDATING_POS_CONFIRMATION,
    }

    /**
     * A return to NONE enables payments only when the configured flag in preferences is true.
     * After a failed setup, payments therefore stay blocked unless the flag is set.
     */
    private void setPosState(PosState state) {
        posState = state;
        if (posState == PosState.NONE) {
            posId = null;
            if (storage.preferences.isPosConfigured()) {
                setPaymentState(PaymentState.READY_TO_PAY);
            }
        }
    }

    /**
     * Reads the persisted flag, which validatePosInitialisation sets to true and loadShop sets to
     * false.
     */
    static boolean isReady() {
        checkInitialized();
        return instance.storage.preferences.isPosConfigured();
    }

    /**
     * All outcomes are delivered through the callback. The only exception thrown is
     * IllegalStateException, when a validation is already running.
     */
    static void initializePos(
            final String pos_id,
            final String display_name,
            final FivoPayInterface.InitializePosCallback callback) {
        checkInitialized();

        // If pos_id is not OK
        if (pos_id == null || pos_id.length() != 13) {
            // Any id that is not exactly 13 characters, for example 12, is answered at once with
            // no shop. posState and storage are left untouched.
            InitializePosResponseImpl response = new InitializePosResponseImpl(-2147483647, (Shop)null);
            callback.onInitializePosResponse(response);
            return;
        }

        // Check current state
        switch (instance.posState) {
            case NONE:
            case INITIALIZING_POS:
            case AWAITING_POS_VALIDATION:
                // OK, continue
                break;
            default:
                // VALIDATING_POS and VALIDATING_POS_CONFIRMATION end up here. Calling again in
                // AWAITING_POS_VALIDATION restarts setup from scratch.
                throw new IllegalStateException("Initialization" + instance.posState);
        }

        // Wipes any earlier terminal, token and limits, so a repeated setup never mixes data from
        // two terminals.
        reset();
        instance.posId = pos_id;
        // posId stays set until the state returns to NONE, on success or on failure.
        instance.setPosState(PosState.INITIALIZING_POS);

        // Fetch OAuth token for provided POS Id, then call the TerminalGet/TerminalRegister methods
        (new AuthorizationCodeRequest(instance.storage, "/oauth2/token", pos_id, new AuthorizationCodeListener(new PaymentCalls.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Save Token
                AccessToken token = (AccessToken) data;
                LibPreferences preferences = instance.storage.preferences;
                // The token goes into the static cache for immediate use and into preferences for
                // later sessions.
                LibPreferences.oauth = token;
                preferences.save("oauth", token);
                // The same PayDate is persisted as the token timestamp and cached as sessionInfo
                // in one assignment.
                instance.storage.preferences.save("oauth_timestamp", LibPreferences.sessionInfo = new PayDate());

                // With a display name, the terminal is looked up by that name. A found terminal is
                // reused, and an unknown one is registered from the default template under that
                // name.
                if (display_name != null && !display_name.isEmpty()) {
                    (new TerminalGetRequest(instance.storage, "/pos", display_name, new TerminalGetListener(new PaymentCalls.Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            PosTerminal posData = (PosTerminal)data;
                            // A null result is the "no terminal with this name" case and leads to
                            // registration, not to an error.
                            if (posData != null) {
                                loadShop(posData, callback);
                            } else {
                                loadPosTemplate(display_name, callback);
                            }
                        }
                        @Override
                        public void onError(int code){
                            initializePosError(code, callback);
                        }
                    }))).execute();
                } else {
                    // Without a display name, one is generated as "Android" + OS release + "-" +
                    // model + "-" + a formatted timestamp.
                    StringBuilder posName = new StringBuilder();
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    // If the model already begins with the manufacturer, only the model is used,
                    // so the brand is not written twice. Otherwise the capitalized manufacturer is
                    // put in front of the model.
                    if (model.startsWith(manufacturer)) {
                        model = TextCase.capitalize(model);
                    } else {
                        manufacturer = TextCase.capitalize(manufacturer);
                        model = manufacturer + " " + model;
                    }
                    posName.append("Android" + Build.VERSION.RELEASE).append("-").append(model).append("-")
                            .append( (new PayDate()).formatWith3(PayDate.CLASSIC_WS_DATE_UTC_FORMATTER));
                    // Every space, including any in the model or the timestamp, becomes a dash, so
                    // the registered name has no spaces.
                    String posNameString = posName.toString().replace(" ", "-");
                    loadPosTemplate(posNameString, callback);
                }
                
            }
            @Override
            public void onError(int code){
                // A token failure goes through the same code mapping and state reset as the later
                // steps.
                initializePosError(code, callback);
            }
        }))).execute();
    }


    /**
     * Legal only after initializePos has reported its shop; any other state throws instead of
     * calling back.
     */
    static void validatePosInitialisation(final FivoPayInterface.ValidatePosInitialisationCallback callback) {
        checkInitialized();
        if (instance.posState != PosState.AWAITING_POS_VALIDATION) {
            throw new IllegalStateException("Call initializePos before validatePosInitialisation");
        }
        // Moving to VALIDATING_POS makes a concurrent initializePos throw until this call
        // finishes.
        instance.setPosState(PosState.VALIDATING_POS);

        (new TerminalStatusRequest(
                instance.storage,
                "/pos",
                TransactionAccessor.getTransactionId(instance.storage),
                TerminalStatusRequest.Status.VALIDATED,
                new TerminalStatusListener(new PaymentCalls.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        PosTerminal posData = (PosTerminal)data;
                        // The returned terminal is stored and marked configured before anything
                        // else. currentPosToken and startPolling below depend on that flag.
                        instance.storage.preferences.setPosTerminal(posData);
                        instance.storage.preferences.setPosConfigured(true);
                        LibPreferences preferences = instance.storage.preferences;
                        PosTerminal posInfo = TransactionAccessor.getPaymentInfo(instance.storage);
                        // Prefers the terminal's list of currencies and falls back to its single
                        // currency designator. The result is null when no terminal info is stored.
                        List<String> currencies;
                        if (posInfo != null) {
                            currencies = new ArrayList<>();
                            if (posInfo.getCurrencies() != null) {
                                currencies.addAll(posInfo.getCurrencies());
                            } else if (posInfo.getCurrency() != null) {
                                currencies.add(posInfo.getCurrency().getDesignator());
                            }
                        } else {
                            currencies = null;
                        }
                        CurrencyDetails posCurrency;
                        // The first entry becomes the linked POS currency, for example EUR for
                        // ["EUR","CHF"]. requestPayment and requestGoodwillGesture then reject any
                        // other currency. An empty or missing list stores null.
                        if (currencies != null && !currencies.isEmpty()) {
                            posCurrency = new CurrencyDetails();
                            posCurrency.setDesignator(currencies.get(0));
                        } else {
                            posCurrency = null;
                        }
                        LibPreferences.currency = posCurrency;
                        preferences.save("currency", LibPreferences.currency);
                        instance.setPosState(PosState.VALIDATING_POS_CONFIRMATION);

                        // Confirm the validation
                        final POS pos = new POS();
                        String key = "";
                        try {
                            // If KeyDerivation throws one of the listed exceptions, the error is
                            // swallowed and the key keeps its initial value.
                            key = KeyDerivation.deriveKey(TransactionAccessor.getTransactionId(instance.storage), TransactionAccessor.getDisplayName(instance.storage));
                        } catch (DecoderException | NoSuchAlgorithmException | InvalidKeyException ignored) {
                        }
                        pos.setSharedKey(key);
                        PosTerminal paymentInfo = TransactionAccessor.getPaymentInfo(instance.storage);
                        pos.setId(paymentInfo != null ? paymentInfo.getExternalId() : null);
                        pos.setUuid(TransactionAccessor.getTransactionId(instance.storage));

                        // Starts the offline-limits refresh now that the configured flag is set.
                        // Before that, currentPosToken returns null and nothing is fetched.
                        instance.startPolling();

                        (new PosDetailRequest(
                                instance.storage,
                                "/pos/paymentDiagnostic",
                                instance.storage.preferences.getPos().getUuid(),
                                new PosDetailListener(new PaymentCalls.Callback() {
                                    // The diagnostic result is ignored, but returning to NONE here
                                    // also switches payments to READY_TO_PAY, because the terminal
                                    // was marked configured above.
                                    @Override
                                    public void onSuccess(Object data) {
                                        // Diagnostics: Doesn't matter the response, we send ValidatePosResponse
                                        instance.setPosState(PosState.NONE);
                                        callback.onValidatePosInitialisationResponse(new ValidatePosResponseImpl(1, pos));
                                    }
                                    @Override
                                    public void onError(int code) {
                                        // Diagnostics: Doesn't matter the response, we send ValidatePosResponse
                                        instance.setPosState(PosState.NONE);
                                        callback.onValidatePosInitialisationResponse(new ValidatePosResponseImpl(1, pos));
                                    }
                                })
                        )).execute();

                    }

                    @Override
                    public void onError(int code) {
                        // loadShop stored the configured flag as false, so returning to NONE here
                        // does not enable payments.
                        instance.setPosState(PosState.NONE);
                        int returnCode;
                        // Uses the same mapping as initializePosError: 20001 to -1, 20002 to -2,
                        // 20003 to -3, and anything else through errorCodeFor.
                        switch (code) {
                            case 20001:
                                returnCode = -1;
                                break;
                            case 20002:
                                returnCode = -2;
                                break;
                            case 20003:
                                returnCode = -3;
                                break;
                            default:
                                returnCode = errorCodeFor(code);
                                break;
                        }
                        callback.onValidatePosInitialisationResponse(new ValidatePosResponseImpl(returnCode, null));
                    }
                })
        )).execute();

    }

    //
    // requestPayment
    //

    enum PaymentState {
        /**
         * An online payment moves READY_TO_PAY, then PAYMENT_REQUESTED once the order is
         * submitted, then PAYMENT_PENDING while polling, optionally PAYMENT_CANCELLING while a
         * regularization is in flight, and back to READY_TO_PAY. Offline payments go back to
         * READY_TO_PAY immediately.
         */
        NONE,
        READY_TO_PAY,
        PAYMENT_REGULARIZATION,
        PAYMENT_REQUESTED,
        PAYMENT_PENDING,
        PAYMENT_CANCELLING
    }

    /**
     * Entering NONE or READY_TO_PAY discards any pending cancel, its callback and the last answer
     * time, so a cancel never carries over into the next payment.
     */
    private void setPaymentState(PaymentState state) {
        paymentState = state;
        if (paymentState == PaymentState.NONE || paymentState == PaymentState.READY_TO_PAY) {
            cancelRequested = false;
            cancelCallback = null;
            lastPaymentTime = null;
        }
    }



    /**
     * Synchronized on the class, so two callers cannot both pass the READY_TO_PAY check. Parameter
     * problems are answered through the callback; a wrong state throws.
     */
    static synchronized void requestPayment(
            final ConsumerID consumerId,
            final BigDecimal amount,
            final String currency,
            final String merchantOrderId,
            final String paymentId,
            final FivoPayInterface.RequestPaymentCallback callback) {
        checkInitialized();

        // Verify parameters
        boolean valid = CurrencyAmounts.isValidCurrency(currency);
        // When the POS has a linked currency, the requested one must equal it exactly as a string,
        // case-sensitively. A failure here answers -2147483646.
        if (valid) {
            String linkedCurrency = instance.storage.preferences.getCurrency().getDesignator();
            if (linkedCurrency != null) {
                if (!currency.equals(linkedCurrency)) valid = false;
            }
        }
        if (!valid) {
            RequestPaymentResponseImpl response = new RequestPaymentResponseImpl(-2147483646);
            callback.onRequestPaymentResponse(response);
            return;
        }

        // A null consumer, type or value fails with -2147483645, like the per-type checks below.
        if (consumerId == null || consumerId.getType() == null || consumerId.getValue() == null)  {
            valid = false;
        } else {
            switch (consumerId.getType()) {
                case STICKER:
                    break; // no checking

                case PHONE:
                    if (!PhoneNumberValidator.isValidPhone(consumerId.getValue())) valid = false;
                    break;

                case QR_CODE:
                    // The QR code must parse. If it carries an amount and currency, they must
                    // match the request: the currency after upper-casing the request with
                    // Locale.US, and the amount by compareTo, so 10.5 and 10.50 count as equal.
                    QrCodeParser.QrCodeData data = QrCodeParser.parse(consumerId.getValue());
                    if (data == null) {
                        valid = false;
                    } else if (data.hasCurrencyAmount() && amount != null && currency != null) {
                        BigDecimal dataAmount = new BigDecimal(data.amount);
                        String dataCurrency = data.currency;
                        if (!currency.toUpperCase(Locale.US).equals(dataCurrency) || amount.compareTo(dataAmount) != 0) {
                            valid = false;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        if (!valid) {
            RequestPaymentResponseImpl response = new RequestPaymentResponseImpl(-2147483645);
            callback.onRequestPaymentResponse(response);
            return;
        }

        //
        // Check state before starting
        //
        if (consumerId.getType() == ConsumerID.Type.QR_CODE) {
            // Recorded before the state check. On success the value is later copied to lastQrCode.
            pendingQrCode = consumerId.getValue();
        }
        // Another payment or a cancel in progress makes this throw instead of answering through
        // the callback.
        if (instance.paymentState != PaymentState.READY_TO_PAY) {
            throw new IllegalStateException("Not READY_TO_PAY; Actual=" + instance.paymentState);
        }

        // If online, launch a regularization of the pending payment request if it exists
        if (NetworkMonitor.isOnline() && instance.storage.preferences.getPaymentRequestToRegularize() != null) {
            // An order left for regularization, for example by a poll timeout, is submitted first.
            // Whatever the outcome, it is then dropped from storage and the new payment starts, so
            // one leftover order never blocks new payments.
            PaymentCalls.submitRegularization(instance.storage, instance.storage.preferences.getPaymentRequestToRegularize(), new PaymentCalls.Callback() {
                private void retryPayment() {
                    // Clean storage
                    instance.storage.preferences.save("paymentRequestToRegularize", null);

                    // Retry Payment
                    instance.startPayment(consumerId, amount, currency, merchantOrderId, paymentId, callback);
                }
                @Override
                public void onError(int code) {
                    retryPayment();
                }
                @Override
                public void onSuccess(Object o) {
                    retryPayment();
                }
            });
        } else {
            instance.startPayment(consumerId, amount, currency, merchantOrderId, paymentId, callback);
        }

    }


    /**
     * Returns false when there is nothing to cancel. Otherwise it only records the request; the
     * next successful poll in PaymentPollTask acts on it, and that task or handlePaymentResult
     * answers the callback. A second call replaces the stored callback.
     */
    static boolean cancelPayment(final FivoPayInterface.CancelPaymentCallback callback) {
        boolean ignored = EnumSet.of(
                PaymentState.NONE,
                PaymentState.PAYMENT_CANCELLING,
                PaymentState.READY_TO_PAY
        ).contains(instance.paymentState);
        if (ignored) {
            return false;
        }
        instance.cancelRequested = true;
        instance.cancelCallback = callback;
        return true;
    }

    /**
     * Amounts of zero or below are always rejected. Offline, checkLimits runs without a consumer,
     * so only missing limits and the per-transaction maximum apply: with a maximum of 20.00, 25
     * gives -51 and the method returns false. Online, any positive amount passes.
     */
    static boolean isValidAmount(BigDecimal amount) {
        if (amount.compareTo(ZERO_AMOUNT) <= 0) {
            return false;
        }
        if (!NetworkMonitor.isOnline()) {
            FivoPayInterface.RequestPaymentResponse limitResponse = instance.checkLimits(null, amount);
            return limitResponse == null;
        }
        return true;
    }

    /**
     * Returns the POS currency alone when it is valid; otherwise every SupportedCurrency name, in
     * declaration order.
     */
    static List<String> getPaymentMethods() {
        List<String> currencies = new ArrayList<>();
        String posCurrency = instance.storage.preferences.getCurrency().getDesignator();
        if (CurrencyAmounts.isValidCurrency(posCurrency)) {
            currencies.add(posCurrency);
        } else {
            for (SupportedCurrency supportedCurrency : SupportedCurrency.values()) {
                currencies.add(supportedCurrency.name());
            }
        }
        
        return currencies;
    }

    private void startPayment(
            final ConsumerID consumerId,
            final BigDecimal amount,
            final String currency,
            final String merchantOrderId,
            final String paymentId,
            final FivoPayInterface.RequestPaymentCallback callback) {
        // The choice uses connectivity at this moment. An online attempt can still fall back to
        // offline on a retryable error code.
        if (NetworkMonitor.isOnline()) {
            startOnlinePayment(consumerId, amount, currency, merchantOrderId, paymentId, callback);
        } else {
            startOfflinePayment(consumerId, amount, currency, null, merchantOrderId, paymentId, callback);
        }
    }

    /**
     * The debtor type is CONSUMER_PHONE_NUMBER for phones and CONSUMER_QR_CODE for stickers, QR
     * codes and any other type. Because of that, stickers also pass the QR-only check in
     * startOfflinePayment.
     */
    private static PaymentOrder buildPaymentOrder(
            ConsumerID consumerId,
            BigDecimal amount,
            String currency,
            String merchantOrderId,
            String paymentId) {
        // Build Creditor and Debtor
        PartyIdentification debtor = new PartyIdentification();
        debtor.setIdentificationValue(consumerId.getValue());
        switch (consumerId.getType()) {
            case PHONE:
                debtor.setIdentificationType(IdentificationType.CONSUMER_PHONE_NUMBER);
                break;
            case STICKER:
            case QR_CODE:
            default:
                debtor.setIdentificationType(IdentificationType.CONSUMER_QR_CODE);
                break;
        }
        PartyIdentification creditor = new PartyIdentification();
        creditor.setIdentificationType(IdentificationType.POS_ID);
        // The terminal is the creditor, identified by its stored transaction id.
        creditor.setIdentificationValue(TransactionAccessor.getTransactionId(instance.storage));

        // Build PaymentOrder
        PaymentOrder paymentRequest = new PaymentOrder();
        paymentRequest.setDebtor(debtor);
        paymentRequest.setCreditor(creditor);
        paymentRequest.setShopReference(merchantOrderId);
        paymentRequest.setShopOrderReference(paymentId);
        paymentRequest.setCurrency(currency);
        // The decimal amount is converted by CurrencyAmounts.toMinorUnits for the order's
        // currency.
        paymentRequest.setAmount(CurrencyAmounts.toMinorUnits(amount, currency));
        return paymentRequest;
    }

    private static FundedPaymentOrder buildFundedPaymentOrder(
            ConsumerID consumerId,
            BigDecimal amount,
            String currency,
            String merchantOrderId,
            String paymentId) {
        // Builds the plain order and then wraps it, so the online and offline paths share one
        // field mapping.
        return toFundedPaymentOrder(buildPaymentOrder(consumerId, amount, currency, merchantOrderId, paymentId));
    }

    /**
     * Copies the fields one by one, including uuid and additional data, which may still be unset
     * on a freshly built order. It then adds the OFFLINE_MERCHANT_FUNDING strategy.
     */
    private static FundedPaymentOrder toFundedPaymentOrder(PaymentOrder paymentOrder) {
        FundedPaymentOrder fpo = new FundedPaymentOrder();
        fpo.setUuid(paymentOrder.getUuid());
        fpo.setAdditionalData(paymentOrder.getAdditionalData());
        fpo.setAmount(paymentOrder.getAmount());
        fpo.setCreditor(paymentOrder.getCreditor());
        fpo.setDebtor(paymentOrder.getDebtor());
        fpo.setCurrency(paymentOrder.getCurrency());
        fpo.setShopReference(paymentOrder.getShopReference());
        fpo.setShopOrderReference(paymentOrder.getShopOrderReference());

        PaymentStrategy paymentStrategy = new PaymentStrategy();
        paymentStrategy.setStrategy("OFFLINE_MERCHANT_FUNDING");
        fpo.setFundingOption(paymentStrategy);

        HashMap<String, String> technicalData = new HashMap<>();
        // cashingDate is the current time, formatted in UTC to the second with a trailing Z.
        technicalData.put("cashingDate", new IsoDate(System.currentTimeMillis()).formatUtc("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        fpo.setTechnicalData(technicalData);

        return fpo;
    }

    /**
     * The consumer gets exactly one identifier matching its type. A type outside the three cases
     * leaves the consumer without any. The result has one merchandise line holding the whole
     * amount.
     */
    private ElectronicMoneyTransaction buildTransaction(
            ConsumerID consumerId,
            BigDecimal amount,
            String currency) {
        CurrencyDetails transactionCurrency;

        // Use the given currency, else the POS currency, else EUR
        String existingCurrency = storage.preferences.getCurrency().getDesignator();
        if (currency != null && currency.length() > 0) {
            transactionCurrency = new CurrencyDetails();
            transactionCurrency.setDesignator(currency);
        } else if (existingCurrency != null && existingCurrency.length() > 0) {
            transactionCurrency = new CurrencyDetails();
            transactionCurrency.setDesignator(existingCurrency);
        } else {
            // default currency set to EUR
            if (CurrencyCache.currency == null) {
                // The EUR fallback object is created once and shared through CurrencyCache by
                // every later transaction that needs it.
                CurrencyCache.currency = new CurrencyDetails();
                CurrencyCache.currency.setDesignator("EUR");
            }
            transactionCurrency = CurrencyCache.currency;
        }

        // Build consumer
        Consumer consumer = new Consumer();
        switch (consumerId.getType()) {
            case STICKER:
                NfcSticker sticker = new NfcSticker();
                sticker.setPrilevioId(consumerId.getValue());
                consumer.setNfcSticker(sticker);
                break;
            case PHONE:
                consumer.setPhone(consumerId.getValue());
                break;
            case QR_CODE:
                consumer.setQRCode(consumerId.getValue());
                break;
        }

        // Build merchandise
        Merchandise merchandise = new Merchandise();
        // Scaled to the currency's fraction digits by toDecimalAmount, for example 12.5 in EUR
        // becomes 12.50.
        merchandise.setInitialAmount(toDecimalAmount(amount, transactionCurrency));
        ArrayList<Merchandise> merchandises = new ArrayList<>();
        merchandises.add(merchandise);

        // Build details
        TransactionDetails transactionDetails = new TransactionDetails();
        transactionDetails.setMerchandises(merchandises);

        // Build transaction
        ElectronicMoneyTransaction transaction = new ElectronicMoneyTransaction();
        transaction.setConsumer(consumer);
        transaction.setCurrency(transactionCurrency);
        transaction.setElectronicMoneyTransactionDetails(transactionDetails);
        // A random id. buildOfflineTransaction replaces it with the shop reference when an order
        // is given.
        transaction.setMerchantTransactionId(UUID.randomUUID().toString());

        return transaction;
    }



    private void startOnlinePayment(
            final ConsumerID consumerId,
            final BigDecimal amount,
            final String currency,
            final String merchantOrderId,
            final String paymentId,
            final FivoPayInterface.RequestPaymentCallback callback) {
        final PaymentOrder paymentRequest = buildPaymentOrder(consumerId, amount, currency, merchantOrderId, paymentId);
        // Cleared so the 5-second poll timeout is only measured from the first successful answer
        // about this payment.
        lastPaymentTime = null;

        setPaymentState(PaymentState.PAYMENT_REQUESTED);
        // The order is saved both as current and as to-regularize before submission. If the
        // process stops mid-payment, the next requestPayment regularizes it first.
        storage.preferences.save("currentPaymentRequest", paymentRequest);
        storage.preferences.save("paymentRequestToRegularize", paymentRequest);
        callback.onRequestPaymentStateChange(FivoPayInterface.RequestPaymentCallback.State.IDENTIFYING);

        // The first callback receives the final payment and the second receives the status report
        // that starts polling; each has its own error branch.
        PaymentCalls.submitPaymentRequest(storage, paymentRequest, new PaymentCalls.Callback() {
            @Override
            public void onSuccess(Object data) {
                Payment payment = (Payment)data;
                FivoPayConfig config = storage;
                ConsumerOfflineStore.load(config);
                // An online answer removes this consumer's offline tallies and persists the
                // change. This resets the count and total that checkLimits reads.
                ConsumerOfflineStore.transactions.remove(ConsumerOfflineStore.keyFor(consumerId));
                config.preferences.save("consumerOfflineTransactions", ConsumerOfflineStore.transactions);
                lastPaymentTime = System.currentTimeMillis();
                handlePaymentResult(payment, callback);
            }
            @Override
            public void onError(int code) {
                // Both stored orders are cleared before the offline fallback or the error report,
                // so a failed submission is never regularized later.
                storage.preferences.save("currentPaymentRequest", null);
                storage.preferences.save("paymentRequestToRegularize", null);

                // The already built order is passed on, so the offline record reuses its shop
                // reference as the transaction id.
                if (isRetryableCode(code)) {
                    // If retryable code, use offline mode
                    startOfflinePayment(consumerId, amount, currency, paymentRequest, merchantOrderId, paymentId, callback);
                    return;
                }

                RequestPaymentResponseImpl errorResponse;
                // Codes 21001 to 21024 that are listed map to minus their last digits, for example
                // 21022 to -22. Anything else goes through errorCodeFor, for example 21005 to
                // -121005.
                switch (code) {
                    case 21001:
                        errorResponse = new RequestPaymentResponseImpl(-1);
                        break;
                    case 21002:
                        errorResponse = new RequestPaymentResponseImpl(-2);
                        break;
                    case 21003:
                        errorResponse = new RequestPaymentResponseImpl(-3);
                        break;
                    case 21010:
                        errorResponse = new RequestPaymentResponseImpl(-10);
                        break;
                    case 21011:
                        errorResponse = new RequestPaymentResponseImpl(-11);
                        break;
                    case 21020:
                        errorResponse = new RequestPaymentResponseImpl(-20);
                        break;
                    case 21021:
                        errorResponse = new RequestPaymentResponseImpl(-21);
                        break;
                    case 21022:
                        errorResponse = new RequestPaymentResponseImpl(-22);
                        break;
                    case 21023:
                        errorResponse = new RequestPaymentResponseImpl(-23);
                        break;
                    case 21024:
                        errorResponse = new RequestPaymentResponseImpl(-24);
                        break;
                    default:
                        errorResponse = new RequestPaymentResponseImpl(errorCodeFor(code));
                        break;
                }
                // The state is reset only after both callbacks. A requestPayment issued from
                // inside these callbacks still sees PAYMENT_REQUESTED and throws.
                callback.onRequestPaymentStateChange(FivoPayInterface.RequestPaymentCallback.State.FINISHED_ERROR);
                callback.onRequestPaymentResponse(errorResponse);
                setPaymentState(PaymentState.READY_TO_PAY);
            }
        }, new PaymentCalls.Callback() {
            @Override
            public void onSuccess(Object data) {
                final StatusReport statusReport = (StatusReport)data;
                // The caller is told the consumer must now validate. Polling starts 1.5 seconds
                // later.
                callback.onRequestPaymentStateChange(FivoPayInterface.RequestPaymentCallback.State.PENDING_CONSUMER_VALIDATION);
                setPaymentState(PaymentState.PAYMENT_PENDING);
                startPaymentPoll(statusReport, callback);
            }
            @Override
            public void onError(int code) {
                // Only errorCodeFor applies here, without the 21xxx mapping used for submission
                // errors.
                RequestPaymentResponseImpl errorResponse = new RequestPaymentResponseImpl(errorCodeFor(code));
                callback.onRequestPaymentStateChange(FivoPayInterface.RequestPaymentCallback.State.FINISHED_ERROR);
                callback.onRequestPaymentResponse(errorResponse);
                setPaymentState(PaymentState.READY_TO_PAY);
            }
        });
    }

    /**
     * Steps run in a fixed order: build the funded order, require a QR-type debtor, check limits,
     * build the signed record, add it to the consumer's tallies, then answer after a delay.
     */
    private void startOfflinePayment(
            final ConsumerID consumerId,
            final BigDecimal amount,
            final String currency,
            final PaymentOrder offlinePaymentRequest,
            final String merchantOrderId,
            final String paymentId,
            final FivoPayInterface.RequestPaymentCallback callback) {
        // Offline payment is only allowed with a QR code
        PaymentOrder paymentRequest = (offlinePaymentRequest == null)
                ? buildFundedPaymentOrder(consumerId, amount, currency, merchantOrderId, paymentId)
                : toFundedPaymentOrder(offlinePaymentRequest);

        if (paymentRequest.getDebtor().getIdentificationType() != IdentificationType.CONSUMER_QR_CODE) {

            // Phone consumers get -12. Like every result here, it goes through respondAfterDelay,
            // which also resets the state to READY_TO_PAY.
            FivoPayInterface.RequestPaymentResponse response = new RequestPaymentResponseImpl(-12);
            respondAfterDelay(callback, response);
            return;

        }

        // Check spending limit
        FivoPayInterface.RequestPaymentResponse response = checkLimits(consumerId, amount);
        // A non-null response is a limit refusal (-50 to -53). It is delivered after the same
        // delay as a success.
        if (response != null) {
            respondAfterDelay(callback, response);
            return;
        }

        // Prepare the response and launch
        String offlineData = buildOfflineTransaction(consumerId, amount, currency, paymentRequest);
        // Both offline fields carry the same JSON. Return code 2 makes respondAfterDelay report
        // FINISHED_SUCCESS.
        response = new RequestPaymentResponseImpl(offlineData, offlineData);
        // Counted in the consumer's offline totals, which the limit checks above read.
        ConsumerOfflineStore.add(storage, consumerId, amount);

        // Unlike online payments, the code is marked as used as soon as the offline record exists.
        lastQrCode = pendingQrCode;
        respondAfterDelay(callback, response);
    }

    private String buildOfflineTransaction(
            ConsumerID consumerId,
            BigDecimal amount,
            String currency,
            PaymentOrder paymentRequest) {
        ElectronicMoneyTransaction transaction = buildTransaction(consumerId, amount, currency);

        // Merchandise Transaction Id MUST be the merchantOrderId when in Offline mode
        if (paymentRequest != null) {
            // Set before signRequest reads the transaction, so the signed id and the serialized id
            // agree.
            transaction.setMerchantTransactionId(paymentRequest.getShopReference());
        }

        TransactionNotification notification = new TransactionNotification();
        notification.setElectronicMoneyTransaction(transaction);
        notification.setTimestamp(new PayDate());
        // The HMAC is computed by RequestSigner over the transaction for the
        // TRANSACTION_INITIALIZATION operation and stored beside it in the notification.
        notification.setHmac(RequestSigner.signRequest(instance.storage, transaction, RequestSigner.PaymentOperation.TRANSACTION_INITIALIZATION));
        notification.setPosId(TransactionAccessor.getTransactionId(instance.storage));

        // The whole notification, including timestamp, HMAC and terminal id, is serialized with
        // the shared Gson instance and becomes the caller's offline data.
        return ResponseParser.getGson().toJson(notification);
    }

    private void respondAfterDelay(final FivoPayInterface.RequestPaymentCallback callback, final FivoPayInterface.RequestPaymentResponse response) {
        // The state is reset at once, while the caller hears the result only after the delay, on
        // the thread that created the timer task.
        setPaymentState(PaymentState.READY_TO_PAY);
        // (Math.random() - 0.5) * 1000 lies in [-500, 500), is truncated toward zero and shifted
        // by 3000, giving 2500 to 3499 ms. For example, 0.8 gives 300, so the result arrives after
        // 3300 ms.
        long delay = (Double.valueOf((Math.random() - 0.5) * 1000)).longValue() + 3000;
        // Each call creates its own Timer and schedules a single task on it.
        Timer timer = new Timer();
        timer.schedule(new HandlerTimerTask() {
            @Override
            public void onTick() {
                callback.onRequestPaymentStateChange(response.getReturnCode() > 0
                        ? FivoPayInterface.RequestPaymentCallback.State.FINISHED_SUCCESS
                        : FivoPayInterface.RequestPaymentCallback.State.FINISHED_ERROR);
                callback.onRequestPaymentResponse(response);
            }
        }, delay);
    }

    /**
     * Returns null when the payment is allowed, otherwise the refusal response. Limits missing, or
     * limits without a currency, give -51 if their maximum amount is zero and -50 otherwise.
     */
    private FivoPayInterface.RequestPaymentResponse checkLimits(ConsumerID consumerId, BigDecimal amount) {
        SpendingLimits spendingLimits = storage.preferences.getOfflineParameter();
        if (spendingLimits == null || spendingLimits.getCurrency() == null) {
            if (spendingLimits != null && spendingLimits.getMaxAmount().compareTo(BigInteger.ZERO) == 0) {
                return new RequestPaymentResponseImpl(-51);
            } else {
                return new RequestPaymentResponseImpl(-50);
            }
        }
        SupportedCurrency limitsCurrency = spendingLimits.getCurrency();
        // The limits are stored as integers in the limits' currency and converted to decimals for
        // comparison with the caller's amount.
        BigDecimal maxAmount = CurrencyAmounts.toDecimal(spendingLimits.getMaxAmount(), limitsCurrency);
        Integer maxQuantity = spendingLimits.getTransactionQuantity();
        BigDecimal maxAggregatedAmount = CurrencyAmounts.toDecimal(spendingLimits.getAggregateAmount(), limitsCurrency);
        // An amount equal to the maximum passes; only a larger one gives -51.
        if (maxAmount != null && amount.compareTo(maxAmount) > 0) {
            return new RequestPaymentResponseImpl(-51);
        }
        if (consumerId != null) {
            // Counts the new payment too: with a quantity limit of 3 and 3 offline payments
            // already stored, 4 > 3 gives -52.
            if (maxQuantity != null && ConsumerOfflineStore.getOfflineCount(storage, consumerId)+1 > maxQuantity) {
                return new RequestPaymentResponseImpl(-52);
            }
            if (maxAggregatedAmount != null) {
                // No stored total counts as zero.
                BigDecimal offlineAmount = ConsumerOfflineStore.getOfflineAmount(storage, consumerId);
                if (offlineAmount == null) {
                    offlineAmount = BigDecimal.ZERO;
                }

                // For example, 15.00 already spent offline plus 10.00 against a 20.00 aggregate
                // gives 25.00 > 20.00, so -53. A total exactly at the limit passes.
                if (offlineAmount.add(amount).compareTo(maxAggregatedAmount) > 0) {
                    return new RequestPaymentResponseImpl(-53);
                }
            }
        }
        return null;
    }




    //
    // requestGoodwillGesture
    //

    static void requestGoodwillGesture(
        final String mode,
        final BigDecimal amount,
        final String currency,
        final String merchantOrderId,
        final FivoPayInterface.RequestGoodwillGestureCallback callback) {
        // Uses the same currency check and codes as requestPayment, but touches neither
        // paymentState nor any lock.
        checkInitialized();

        // Verify parameters
        boolean valid = CurrencyAmounts.isValidCurrency(currency);
        if (valid) {
            String linkedCurrency = instance.storage.preferences.getCurrency().getDesignator();
            if (linkedCurrency != null) {
                if (!currency.equals(linkedCurrency)) valid = false;
            }
        }
        if (!valid) {
            GoodwillGestureResponseImpl response = new GoodwillGestureResponseImpl(-2147483646);
            callback.onRequestGoodwillGestureResponse(response);
            return;
        }

        // An unresolved mode answers -2147483645.
        if (PaymentModeResolver.resolveMode(mode) == null) {
            GoodwillGestureResponseImpl response = new GoodwillGestureResponseImpl(-2147483645);
            callback.onRequestGoodwillGestureResponse(response);
            return;
        }

        // Set after validation. It reaches lastQrCode only on online validation or once the
        // offline record is built.
        pendingQrCode = mode;

        if (NetworkMonitor.isOnline()) {
            // Online, the transfer is sent with authorization enabled. Retryable codes fall back
            // to the offline path, 21010 maps to -10, and other codes go through errorCodeFor.
            Transfer transfer = buildGoodwillRequest(mode, amount, currency, merchantOrderId);

            GoodwillGestureRequest paymentRequest = new GoodwillGestureRequest(instance.storage, "/goodwillGestureRequests",
                transfer, new GoodwillGestureListener(new PaymentCalls.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleGoodwillResult((PaymentRecord)data, callback);
                    }
                    @Override
                    public void onError(int code) {
                        if (isRetryableCode(code)) {
                            // If retryable code, use offline mode
                            instance.startGoodwillGesture(mode, amount, currency, merchantOrderId, callback);
                            return;
                        }

                        GoodwillGestureResponseImpl errorResponse;
                        switch(code) {
                            case 21010:
                                errorResponse = new GoodwillGestureResponseImpl(-10);
                                break;

                            default:
                                errorResponse = new GoodwillGestureResponseImpl(errorCodeFor(code));
                                break;
                        }
                        
                        callback.onRequestGoodwillGestureResponse(errorResponse);
                    }
                }
            ));
            // Authorization must be enabled before execute, since the request is sent there.
            paymentRequest.setAuthEnabled(true);
            paymentRequest.execute();
        } else {
            instance.startGoodwillGesture(mode, amount, currency, merchantOrderId, callback);
        }
    }

    /**
     * Offline goodwill requires cached limits that have a currency. The transfer then carries an
     * authorization entry from RequestSigner.buildGestureRequest and is serialized to JSON as code
     * 2.
     */
    private void startGoodwillGesture(
        final String mode,
        final BigDecimal amount,
        final String currency,
        final String merchantOrderId,
        final FivoPayInterface.RequestGoodwillGestureCallback callback) {
        FivoPayInterface.RequestGoodwillGestureResponse response;
        response = checkCachedGoodwill();
        if (response != null) {
            // Offline limits not in cache
            respondGoodwillAfterDelay(callback, response);
            return;
        }

        Transfer goodwillGesture = buildGoodwillRequest(mode, amount, currency, merchantOrderId);
        HashMap<String, String> additionalData = new HashMap<>();
        // The signature is built from the transfer before it is attached, so the authorization
        // entry is not part of what it covers.
        additionalData.put("authorization", RequestSigner.buildGestureRequest(instance.storage, goodwillGesture));
        goodwillGesture.setAdditionalData(additionalData);

        String encodedTransaction = ResponseParser.getGson().toJson(goodwillGesture);
        
        lastQrCode = pendingQrCode;
        response = new GoodwillGestureResponseImpl(encodedTransaction);

        respondGoodwillAfterDelay(callback, response);
    }

    /**
     * Uses the same 2500 to 3499 ms delay as payments. It sends only the response, with no
     * state-change callback and no paymentState change.
     */
    private void respondGoodwillAfterDelay(
        final FivoPayInterface.RequestGoodwillGestureCallback callback,
        final FivoPayInterface.RequestGoodwillGestureResponse response) {
        long delay = (Double.valueOf((Math.random() - 0.5) * 1000)).longValue() + 3000;
        Timer timer = new Timer();
        timer.schedule(new HandlerTimerTask() {
            @Override
            public void onTick() {
                callback.onRequestGoodwillGestureResponse(response);
            }
        }, delay);
    }

    /**
     * The roles are reversed compared with buildPaymentOrder: the terminal pays as debtor and the
     * consumer code is the creditor.
     */
    private static Transfer buildGoodwillRequest(String mode, BigDecimal amount, String currency, String merchantOrderId) {
        PartyIdentification debtor = new PartyIdentification();
        debtor.setIdentificationType(IdentificationType.POS_ID);
        debtor.setIdentificationValue(TransactionAccessor.getTransactionId(instance.storage));

        PartyIdentification creditor = new PartyIdentification();
        creditor.setIdentificationType(IdentificationType.CONSUMER_QR_CODE);
        creditor.setIdentificationValue(mode);

        Transfer transfer = new Transfer();
        transfer.setDebtor(debtor);
        transfer.setCreditor(creditor);
        transfer.setCurrency(currency);
        // Converted with the same CurrencyAmounts.toMinorUnits as payment orders.
        transfer.setAmount(CurrencyAmounts.toMinorUnits(amount, currency));
        transfer.setReason(AdjustmentReason.GOODWILL_GESTURE);
        transfer.setShopReference(merchantOrderId);

        return transfer;
    }




    //
    // requestSyncSingleGoodwill
    //

    @SuppressWarnings("WeakerAccess")
    static final class SyncSingleGoodwillResponseImpl implements FivoPayInterface.RequestSyncSingleGoodwillGestureResponse {

        /**
         * Code 1 comes with mapped online data; negative codes come without it.
         */
        private int returnCode;
        private OnlineGoodwillGestureData onlineData;

        private SyncSingleGoodwillResponseImpl(int aCode) {
            super();
            returnCode = aCode;
        }

        /**
         * Sets code 1 through this(1), then maps the record.
         */
        private SyncSingleGoodwillResponseImpl(PaymentRecord paymentRecord) {
            this(1);
            onlineData = GoodwillGestureMapper.toGoodwillGesture(paymentRecord);
        }

        public int getReturnCode() {
            return returnCode;
        }

        public OnlineGoodwillGestureData getOnlineData() {
            return onlineData;
        }
    }

    /**
     * Return code 1 carries online data, 2 carries the offline JSON, and negative codes carry
     * neither.
     */
    @SuppressWarnings("WeakerAccess")
    static final class GoodwillGestureResponseImpl implements FivoPayInterface.RequestGoodwillGestureResponse {

        private int returnCode;
        private String offlineData;
        private OnlineGoodwillGestureData onlineData;

        private GoodwillGestureResponseImpl(int aCode) {
            super();
            returnCode = aCode;
        }

        private GoodwillGestureResponseImpl(String offlineData) {
            this(2);
            this.offlineData = offlineData;
        }

        private GoodwillGestureResponseImpl(PaymentRecord paymentRecord) {
            this(1);
            onlineData = GoodwillGestureMapper.toGoodwillGesture(paymentRecord);
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getOfflineData() {
            return offlineData;
        }

        public OnlineGoodwillGestureData getOnlineData() {
            return onlineData;
        }
    }

    /**
     * Returns null when offline goodwill may proceed. It does not check amounts.
     */
    private FivoPayInterface.RequestGoodwillGestureResponse checkCachedGoodwill() {
        SpendingLimits spendingLimits = storage.preferences.getOfflineParameter();

        // Offline goodwill gestures need cached offline parameters with a currency
        if (spendingLimits != null && spendingLimits.getCurrency() != null) return null;

        // Limits without a currency but with a zero maximum give -51; no limits at all, or a
        // non-zero maximum, give -50.
        if (spendingLimits != null && spendingLimits.getMaxAmount().compareTo(BigInteger.ZERO) == 0) {
            return new GoodwillGestureResponseImpl(-51);
        } else {
            return new GoodwillGestureResponseImpl(-50);
        }
    }

    static boolean isValidGoodwillCode(String mode) {
        checkInitialized();
        // Valid exactly when PaymentModeResolver recognizes the code, the same test
        // requestGoodwillGesture applies.
        return PaymentModeResolver.resolveMode(mode) != null;
    }

    /**
     * Uploads an offline goodwill record produced earlier by startGoodwillGesture. While offline
     * it answers -2147483644 at once without any request.
     */
    static void requestSyncSingleGoodwillGesture(
            final String offlineRequest,
            final FivoPayInterface.RequestSyncSingleGoodwillGestureCallback callback) {
        checkInitialized();

        if (!NetworkMonitor.isOnline()) {
            FivoPayInterface.RequestSyncSingleGoodwillGestureResponse response = new SyncSingleGoodwillResponseImpl(-2147483644);
            callback.onRequestSyncSingleGoodwillGestureResponse(response);
            return;
        }

        GoodwillGestureShopRequest paymentRequest = new GoodwillGestureShopRequest(instance.storage, "/offlineGoodwillGestureRequests",
            offlineRequest, new GoodwillGestureShopListener(new PaymentCalls.Callback() {
                @Override
                public void onSuccess(Object data) {
                    PaymentRecord paymentRecord = (PaymentRecord)data;
                    if (paymentRecord != null) {
                        // VALIDATED answers code 1 with the mapped record; REFUSED answers -21.
                        if (paymentRecord.getStatus() == PaymentStatus.VALIDATED) {
                            callback.onRequestSyncSingleGoodwillGestureResponse(new SyncSingleGoodwillResponseImpl(paymentRecord));
                        } else if (paymentRecord.getStatus() == PaymentStatus.REFUSED) {
                            FivoPayInterface.RequestSyncSingleGoodwillGestureResponse response = new SyncSingleGoodwillResponseImpl(-21);
                            callback.onRequestSyncSingleGoodwillGestureResponse(response);
                        }
                    }
                }
                @Override
                public void onError(int code) {
                    FivoPayInterface.RequestSyncSingleGoodwillGestureResponse errorResponse;
                    // 10001 maps to -2147483643, 10002 to -2147483644 (the same code as being
                    // offline), and 21010 to -10. 27613 maps to -127613, the same value
                    // errorCodeFor would give. Anything else goes through errorCodeFor.
                    switch(code) {
                        case 10001:
                            errorResponse = new SyncSingleGoodwillResponseImpl(-2147483643);
                            break;
                        case 21010:
                            errorResponse = new SyncSingleGoodwillResponseImpl(-10);
                            break;
                        case 10002:
                            errorResponse = new SyncSingleGoodwillResponseImpl(-2147483644);
                            break;
                        case 27613:
                            errorResponse = new SyncSingleGoodwillResponseImpl(-127613);
                            break;
                        default:
                            errorResponse = new SyncSingleGoodwillResponseImpl(errorCodeFor(code));
                            break;
                    }
                    
                    callback.onRequestSyncSingleGoodwillGestureResponse(errorResponse);
                }
            }
        ));
        paymentRequest.setAuthEnabled(true);
        paymentRequest.execute();
    }

    /**
     * Serves both payment requests and single-payment sync: code 1 carries online data, 2 carries
     * offline data, and negative codes carry neither.
     */
    @SuppressWarnings("WeakerAccess")
    static final class RequestPaymentResponseImpl implements FivoPayInterface.RequestPaymentResponse, FivoPayInterface.RequestSyncSinglePaymentResponse {

        private int returnCode;
        private String offlineData;
        private String offlineV2Data;
        private OnlineData onlineData;

        private RequestPaymentResponseImpl(int aCode) {
            super();
            returnCode = aCode;
        }

        private RequestPaymentResponseImpl(String offlineData, String offlineV2Data) {
            this(2);
            this.offlineData = offlineData;
            this.offlineV2Data = offlineV2Data;
        }

        /**
         * A null payment still gives code 1 but null online data. The consumer id is only set when
         * the debtor has an external id, and both amounts are converted back from stored integers
         * using the payment's own currency.
         */
        private RequestPaymentResponseImpl(Payment payment) {
            this(1);

            OnlineData paymentData = null;
            if (payment != null) {
                paymentData = new OnlineData();
                paymentData.setTransactionId(payment.getExternalId());
                if (payment.getDebtor().getExternalId() != null) {
                    paymentData.setConsumerId(payment.getDebtor().getExternalId());
                }
                String currency = payment.getCurrency();
                paymentData.setInitialAmount(CurrencyAmounts.toDecimal(payment.getInitialAmount(), currency));
                paymentData.setFinalAmount(CurrencyAmounts.toDecimal(payment.getAmount(), currency));
                paymentData.setCurrency(currency);
            }
            onlineData = paymentData;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getOfflineData() {
            return offlineData;
        }

        /**
         * For offline responses this returns the same string as getOfflineData, since both are set
         * from one value.
         */
        @Override
        @Deprecated
        public String getOfflineV2Data() {
            return this.offlineV2Data;
        }

        public OnlineData getOnlineData() {
            return onlineData;
        }
    }

    /**
     * Code 1 when the payment ended as refused for regularization, -1 when it ended any other way,
     * and mapped codes when the regularization call itself failed.
     */
    @SuppressWarnings("WeakerAccess")
    static final class CancelPaymentResponseImpl implements FivoPayInterface.CancelPaymentResponse {

        private int returnCode;

        private CancelPaymentResponseImpl(int aCode) {
            super();
            returnCode = aCode;
        }

        public int getReturnCode() {
            return returnCode;
        }
    }

    @SuppressWarnings("WeakerAccess")
    static final class ValidatePosResponseImpl implements FivoPayInterface.ValidatePosInitialisationResponse {

        /**
         * Code 1 comes with the POS; failures carry a null POS.
         */
        private int returnCode;
        private POS pos;

        private ValidatePosResponseImpl(int aCode, POS pos) {
            super();
            returnCode = aCode;
            this.pos = pos;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public POS getPOS() {
            return pos;
        }
    }




    //
    // Offline limits
    //

    static boolean isRetryableCode(int code) {
        // Low level communication errors should use offline mode
        return code == 10001 || code == 10002;
    }

    /**
     * Does nothing until the terminal is configured. Otherwise it opens the refresh gate and
     * fetches at once, and later fetches follow through scheduleRefresh.
     */
    final void startPolling() {
        String posId = currentPosToken();
        if (posId != null) {
            refreshScheduled = true;
            refreshLimits(posId);
        }
    }

    private static void loadShop(PosTerminal data, final FivoPayInterface.InitializePosCallback callback) {
        // Save pos registration info (with accessToken)
        instance.storage.preferences.setPosTerminal(data);
        // The terminal is stored as not configured until validatePosInitialisation succeeds, so
        // isReady stays false during setup.
        instance.storage.preferences.setPosConfigured(false);

        (new TokenRequest(instance.storage, "/shop",
                new TokenRequestListener(new PaymentCalls.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The shop is cached statically and persisted under "shop".
                        ShopDetails shop = (ShopDetails)data;
                        LibPreferences preferences = instance.storage.preferences;
                        LibPreferences.shop = shop;
                        preferences.save("shop", shop);
                        // Geo zone and country are also written as plain strings, each through its
                        // own editor and apply.
                        SharedPreferences.Editor geoZoneEditor = instance.storage.preferences.sharedPreferences.edit();
                        geoZoneEditor.putString("geozone", shop.getGeoZone());
                        geoZoneEditor.apply();
                        SharedPreferences.Editor countryEditor = instance.storage.preferences.sharedPreferences.edit();
                        countryEditor.putString("country", shop.getCountry());
                        countryEditor.apply();

                        // The caller gets only the public name and brand name, not the full shop
                        // details.
                        com.prilevio.lib.fivopay.bo.Shop outShop = new com.prilevio.lib.fivopay.bo.Shop();
                        outShop.setName(shop.getPublicName());
                        outShop.setBrandName(shop.getBrand().getName());

                        // Entering AWAITING_POS_VALIDATION before the callback lets the caller
                        // call validatePosInitialisation from inside it.
                        instance.setPosState(PosState.AWAITING_POS_VALIDATION);
                        InitializePosResponseImpl response = new InitializePosResponseImpl(1, outShop);
                        callback.onInitializePosResponse(response);
                    }
                    @Override
                    public void onError(int code){
                        initializePosError(code, callback);
                    }
                })
        )).execute();
    }

    /**
     * Registers a terminal from the default template under the given name, then continues with
     * loadShop like a found terminal.
     */
    private static void loadPosTemplate(String posName, final FivoPayInterface.InitializePosCallback callback) {
        (new TerminalRegisterRequest(instance.storage, "/pos/templates/default", posName,
                new TerminalRegisterListener(new PaymentCalls.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        loadShop((PosTerminal)data, callback);
                    }
                    @Override
                    public void onError(int code){
                        initializePosError(code, callback);
                    }
                })
        )).execute();
    }

    /**
     * 20001, 20002 and 20003 map to -1, -2 and -3; other codes go through errorCodeFor.
     */
    private static void initializePosError(int code, final FivoPayInterface.InitializePosCallback callback) {
        int returnCode;
        switch (code) {
            case 20001:
                returnCode = -1;
                break;
            case 20002:
                returnCode = -2;
                break;
            case 20003:
                returnCode = -3;
                break;
            default:
                returnCode = errorCodeFor(code);
                break;
        }

        InitializePosResponseImpl response = new InitializePosResponseImpl(returnCode, (Shop)null);
        // The state is reset before the callback, so the caller can retry initializePos from
        // inside it.
        instance.setPosState(PosState.NONE);
        callback.onInitializePosResponse(response);

    }

    static final class InitializePosResponseImpl implements FivoPayInterface.InitializePosResponse {

        private int returnCode;
        private Shop shop;

        /**
         * Success uses code 1 with the shop; errors pass a null shop.
         */
        private InitializePosResponseImpl(int aCode, Shop shop) {
            super();
            returnCode = aCode;
            this.shop = shop;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public Shop getShop() {
            return shop;
        }
    }






    /**
     * Each tick queries the payment state once. Intermediate states go to stateCallback, which
     * schedules the next tick; a final payment goes to paymentCallback, which ends the loop
     * through handlePaymentResult.
     */
    final class PaymentPollTask extends HandlerTimerTask {

        final StatusReport statusReport;
        /**
         * The same callback object is passed to every following tick, so all state changes reach
         * the caller who started the payment.
         */
        final FivoPayInterface.RequestPaymentCallback callback;

        PaymentPollTask(StatusReport statusReport, FivoPayInterface.RequestPaymentCallback callback) {
            super();
            this.statusReport = statusReport;
            this.callback = callback;
        }
        @Override
        public void onTick() {
            PaymentCalls.Callback stateCallback = new PaymentCalls.Callback() {
                @Override
                public void onSuccess(Object data) {
                    // Any successful answer restarts the 5-second window that onError checks.
                    lastPaymentTime = System.currentTimeMillis();

                    // The first successful poll after cancelPayment submits a regularization of
                    // the stored order. Entering PAYMENT_CANCELLING stops later polls from
                    // submitting it again.
                    if (cancelRequested && (paymentState != PaymentState.PAYMENT_CANCELLING)) {
                        // Launch a regularization
                        PaymentCalls.submitRegularization(instance.storage, instance.storage.preferences.getPaymentRequestToRegularize(), new PaymentCalls.Callback() {
                            // Success needs no action here: the outcome shows up in a later poll
                            // as a payment refused for REGULARIZATION, which handlePaymentResult
                            // answers with cancel code 1.
                            @Override
                            public void onSuccess(Object data) {}
                            @Override
                            public void onError(int code) {
                                    // On failure the cancel is dropped, its callback gets
                                    // -2147483644 for 10001 or 10002 (or errorCodeFor otherwise),
                                    // and the payment goes back to plain polling.
                                    cancelRequested = false;
                                    FivoPayInterface.CancelPaymentResponse response;
                                    switch(code) {
                                        case 10001:
                                        case 10002:
                                            response = new CancelPaymentResponseImpl(-2147483644);
                                            break;

                                        default:
                                            response = new CancelPaymentResponseImpl(errorCodeFor(code));
                                            break;
                                    }
                                    if (cancelCallback != null) {
                                        cancelCallback.onCancelPaymentResponse(response);
                                        cancelCallback = null;
                                    }
                                    setPaymentState(PaymentState.PAYMENT_PENDING);
                            }
                        });
                        // Set right after submitting; the failure branch above may later move the
                        // state back to PAYMENT_PENDING.
                        setPaymentState(PaymentState.PAYMENT_CANCELLING);
                    }
                    // Continue polling
                    startPaymentPoll(statusReport, callback);
                }
                @Override
                public void onError(int code) {
                    // Polling stops only after more than 5000 ms since the last successful answer.
                    // For example, an error 6000 ms after it times out, while one at 4000 ms polls
                    // again in 1.5 s. With no successful answer yet, errors keep the loop running.
                    if (lastPaymentTime != null && (System.currentTimeMillis() - lastPaymentTime) > 1000*5) {
                        // Stop polling
                        handlePaymentTimeout(callback);
                    } else {
                        // Continue polling
                        startPaymentPoll(statusReport, callback);
                    }
                }
            };
            PaymentCalls.Callback paymentCallback = new PaymentCalls.Callback() {
                @Override
                public void onSuccess(Object data) {
                    Payment payment = (Payment) data;
                    lastPaymentTime = System.currentTimeMillis();
                    handlePaymentResult(payment, callback);
                }
                @Override
                public void onError(int code) {
                    // Do nothing;
                }
            };
            // The listener routes a final payment to paymentCallback and intermediate states to
            // stateCallback. Authorization is enabled before execute.
            CreditorPaymentStatesRequest statesRequest = new CreditorPaymentStatesRequest(storage, "/", statusReport,
                    new CreditorPaymentStatesListener(paymentCallback, stateCallback));
            statesRequest.setAuthEnabled(true);
            statesRequest.execute();
        }
    }

    /**
     * Reachable calls startPolling, which fetches limits at once if the terminal is configured.
     * Unreachable cancels any pending refresh and closes the gate that refreshLimits checks.
     */
    @Override
    public void onStateChanged(boolean connected, boolean reachable) {
        FivoLog.logInfo("onConnectivityAndReachabilityChange connected:" + connected + ", reachable:" + reachable);
        if (reachable) {
            startPolling();
        } else {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
                refreshScheduled = false;
            }
        }
    }

    /**
     * The Handler is created when the task is built, so it is bound to the Looper of the
     * constructing thread; on Android that thread must have a Looper. run executes on the Timer
     * thread and only posts onTick back.
     */
    abstract class HandlerTimerTask extends TimerTask {
        private Handler handler;
        {
            handler = new Handler();
        }
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onTick();
                }
            });
        }
        public abstract void onTick();
    }

    //
    // Refresh parameters
    //
    private final Timer refreshTimer = new Timer();
    /**
     * Non-null while a refresh is pending; scheduleRefresh ignores calls until RefreshTask clears
     * it.
     */
    private TimerTask refreshTask = null;
    /**
     * Opened by startPolling and scheduleRefresh, closed when the network becomes unreachable.
     * refreshLimits returns without doing anything while it is closed.
     */
    private boolean refreshScheduled = false;

    /**
     * The terminal's transaction id once configured, otherwise null, which makes startPolling and
     * RefreshTask do nothing.
     */
    private String currentPosToken() {
        return storage.preferences.isPosConfigured() ? TransactionAccessor.getTransactionId(storage) : null;
    }
    private void refreshLimits(final String posId) {
        // Offline or with the gate closed it returns without scheduling anything. The refresh then
        // only resumes through onStateChanged or startPolling.
        if (!NetworkMonitor.isOnline()) return;
        if (!refreshScheduled) return;

        PaymentCalls.fetchOfflineParameters(storage, new PaymentCalls.Callback() {
            @Override
            public void onSuccess(Object data) {
                SpendingLimits spendingLimits = (SpendingLimits) data;
                if (spendingLimits != null) {
                    // A null answer stores SpendingLimits.createDefault(), so checkLimits always
                    // reads stored limits after a successful fetch.
                    storage.preferences.setOfflineParameter(spendingLimits);
                } else {
                    storage.preferences.setOfflineParameter(SpendingLimits.createDefault());
                }
                // The next fetch comes in 60 000 ms after success and in 120 000 ms after most
                // errors.
                scheduleRefresh(1000*60*1);
            }
            @Override
            public void onError(int code) {
                // Error 10002 schedules nothing, so refreshing stops until reachability changes
                // again.
                if (code != 10002) {
                    scheduleRefresh(1000*60*2);
                }
            }
        });

    }
    private void scheduleRefresh(int delay) {
        // At most one refresh is pending; extra calls while one is waiting are ignored.
        if (refreshTask != null) return;
        refreshTask = new RefreshTask();
        refreshScheduled = true;
        refreshTimer.schedule(refreshTask, delay);
    }

    final class RefreshTask extends HandlerTimerTask {
        @Override
        public void onTick() {
            // Cleared first, so the fetch's own scheduleRefresh can queue the next run.
            refreshTask = null;
            // Only refresh once the POS is configured
            String posId = currentPosToken();
            if (posId != null) {
                refreshLimits(posId);
            }
        }
    }






    /**
     * Gives the amount as many decimals as the currency uses, so it serializes predictably. A null
     * amount becomes Decimal.ZERO.
     */
    private static Decimal toDecimalAmount(BigDecimal amount, CurrencyDetails currency) {
        if (amount == null) {
            return Decimal.ZERO;
        }
        String amountAsString;
        try {
            // setScale without a rounding mode throws ArithmeticException when digits would be
            // lost, for example 12.345 in EUR. An unknown designator throws
            // IllegalArgumentException.
            amountAsString = amount.setScale(Currency.getInstance(currency.getDesignator()).getDefaultFractionDigits()).toPlainString();
        } catch (ArithmeticException | IllegalArgumentException ignored) {
            // In those cases the trailing zeros are stripped instead: 12.345 stays "12.345" and
            // 12.300 becomes "12.3".
            amountAsString = amount.stripTrailingZeros().toPlainString();
        }
        return new Decimal(amountAsString);
    }






    // Shared handling
    private void handlePaymentResult(Payment payment, FivoPayInterface.RequestPaymentCallback callback) {
        // A null payment gives Integer.MIN_VALUE and VALIDATED gives 1. REFUSED gives -22 for
        // debtor cancellation, -24 for creditor cancellation or regularization, and -21 otherwise.
        // Any other status produces no response and leaves state and storage unchanged.
        FivoPayInterface.RequestPaymentResponse response = null;
        if (payment == null) {
            // Send error communication
            storage.preferences.save("currentPaymentRequest", null);
            response = new RequestPaymentResponseImpl(Integer.MIN_VALUE);
        } else {
            switch (payment.getStatus()) {
                case VALIDATED:
                    // Send return code 1
                    lastQrCode = pendingQrCode;
                    response = new RequestPaymentResponseImpl(payment);
                    break;
                case REFUSED:
                    RefusalReason reason = payment.getRefusalReason();
                    if (reason == RefusalReason.DEBTOR_CANCELLATION) {
                        response = new RequestPaymentResponseImpl(-22);
                    } else if (reason == RefusalReason.CREDITOR_CANCELLATION) {
                        response = new RequestPaymentResponseImpl(-24);
                    } else if (reason == RefusalReason.REGULARIZATION) {
                        response = new RequestPaymentResponseImpl(-24);
                    } else {
                        response = new RequestPaymentResponseImpl(-21);
                    }
                    break;
                default:
                    break;
            }
        }

        // Once a response exists, both stored orders are cleared, so a finished payment is never
        // regularized again.
        if (response != null) {
            storage.preferences.save("paymentRequestToRegularize", null);
            storage.preferences.save("currentPaymentRequest", null);
            // A pending cancel is answered 1 only when the refusal came from the regularization;
            // otherwise the payment had already ended and the cancel gets -1.
            if (cancelRequested && cancelCallback != null) {
                cancelRequested = false;
                if (payment != null && payment.getRefusalReason() == RefusalReason.REGULARIZATION) {
                    cancelCallback.onCancelPaymentResponse(new CancelPaymentResponseImpl(1));
                } else {
                    cancelCallback.onCancelPaymentResponse(new CancelPaymentResponseImpl(-1));
                }
                cancelCallback = null;
                instance.storage.preferences.save("paymentRequestToRegularize", null);
                instance.storage.preferences.save("currentPaymentRequest", null);

                setPaymentState(PaymentState.READY_TO_PAY);
            }

            // The state change goes first, then the response. READY_TO_PAY is set only after both
            // callbacks.
            callback.onRequestPaymentStateChange(response.getReturnCode() > 0
                    ? FivoPayInterface.RequestPaymentCallback.State.FINISHED_SUCCESS
                    : FivoPayInterface.RequestPaymentCallback.State.FINISHED_ERROR);
            callback.onRequestPaymentResponse(response);
            setPaymentState(PaymentState.READY_TO_PAY);
        }
    }

    /**
     * Maps server error codes to negative caller codes: 10000 becomes Integer.MIN_VALUE, and any
     * other code becomes -100000 minus the code, for example 20005 to -120005.
     */
    private static int errorCodeFor(int code) {
        if (code == 10000) {
            return Integer.MIN_VALUE;
        }
        return -100000-code;
    }

    /**
     * Cancels the previous timer and task before creating new ones, so at most one poll is ever
     * pending. Each poll gets a fresh Timer with its own thread.
     */
    private void startPaymentPoll(StatusReport statusReport, FivoPayInterface.RequestPaymentCallback callback) {
        if (pollTimer != null) {
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        pollTimer = new Timer();
        pollTask = new PaymentPollTask(statusReport, callback);
        // Each poll runs 1500 ms after the previous answer rather than on a fixed rate, so slow
        // answers stretch the interval.
        pollTimer.schedule(pollTask, 1500);
    }

    private void handlePaymentTimeout(FivoPayInterface.RequestPaymentCallback callback) {
        lastPaymentTime = null;
        // The current order moves into the to-regularize slot, so the next requestPayment
        // regularizes it before starting.
        storage.preferences.save("paymentRequestToRegularize", storage.preferences.load("currentPaymentRequest", PaymentOrder.class));
        storage.preferences.save("currentPaymentRequest", null);

        // The caller gets -2147483644, and payments become possible again.
        FivoPayInterface.RequestPaymentResponse response = new RequestPaymentResponseImpl(-2147483644);
        callback.onRequestPaymentStateChange(FivoPayInterface.RequestPaymentCallback.State.FINISHED_ERROR);
        callback.onRequestPaymentResponse(response);
        setPaymentState(PaymentState.READY_TO_PAY);
    }
    /**
     * Owned by startPaymentPoll, which replaces both on every tick.
     */
    Timer pollTimer;
    TimerTask pollTask;

    /**
     * VALIDATED gives code 1 and marks the code as used; REFUSED gives -21; a null record or any
     * other status gives Integer.MIN_VALUE.
     */
    private static void handleGoodwillResult(PaymentRecord paymentRecord, FivoPayInterface.RequestGoodwillGestureCallback callback) {
        if (paymentRecord != null && paymentRecord.getStatus() != null) {
            if (paymentRecord.getStatus() == PaymentStatus.VALIDATED) {
                lastQrCode = pendingQrCode;
                callback.onRequestGoodwillGestureResponse(new GoodwillGestureResponseImpl(paymentRecord));
                return;
            }
            if (paymentRecord.getStatus() == PaymentStatus.REFUSED) {
                FivoPayInterface.RequestGoodwillGestureResponse response = new GoodwillGestureResponseImpl(-21);
                callback.onRequestGoodwillGestureResponse(response);
                return;
            }
        }
        FivoPayInterface.RequestGoodwillGestureResponse response = new GoodwillGestureResponseImpl(Integer.MIN_VALUE);
        callback.onRequestGoodwillGestureResponse(response);
    }
}
