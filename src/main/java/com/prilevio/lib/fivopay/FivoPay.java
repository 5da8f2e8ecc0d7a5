package com.prilevio.lib.fivopay;

import android.content.Context;

import com.prilevio.lib.fivopay.bo.ConsumerID;

import java.math.BigDecimal;
import java.util.List;

/**
 * Classe (statique) d'interface de la librairie.
 * Tous les appels passent par <strong>cette classe</strong>.
 */
public final class FivoPay implements FivoPayInterface {

    /**
     * Initialise la librairie.
     *
     * @param context utilisé pour la mémorisation de l'état du TPE.
     */
    public static void init(Context context) {
        // Must run before any other call here, as FivoPayCore relies on the stored context.
        FivoPayCore.init(context);
    }

    /**
     * Sélection de l'environnement du backoffice vers lequel pointer les requêtes.
     * {@link #ENV_PROD} par défaut.
     */
    public static void setEnv(String env) {
        // The chosen environment decides which backoffice URLs the requests use.
        FivoPayCore.setEnv2(env);
    }

    /**
     * Activation des logs de la librairie.
     */
    public static void setDebug(boolean b) {
        FivoPayCore.setDebugMode(b);
    }

    /**
     * Réinitialise la configuration de la librairie.
     */
    public static void resetConfiguration() {
        FivoPayCore.reset();
    }

    /**
     * Informe si le TPE a été initialisé (et configuré).
     */
    public static boolean isPosConfigured() {
        return FivoPayCore.isReady();
    }

    /**
     * Lance la procédure d'initialisation du TPE.
     */
    public static void initializePos(String token, String dnsName, InitializePosCallback callback)  {
        FivoPayCore.initializePos(token, dnsName, callback);
    }

    public static void validatePosInitialisation(ValidatePosInitialisationCallback callback) {
        FivoPayCore.validatePosInitialisation(callback);
    }

    /**
     * Requête de paiement.
     *
     * @param consumerId           identifiant du payeur (type + valeur).
     * @param amount               montant à encaisser.
     * @param shopOrderReference   identifiant de la commande.
     * @param shopReference        référence du commerce.
     * @param goodwillCode         code du geste commercial, sinon null.
     * @param callback             callback à exécuter après la réponse.
     */
    public synchronized static void requestPayment(ConsumerID consumerId,
                                                   BigDecimal amount,
                                                   String shopOrderReference,
                                                   String shopReference,
                                                   String goodwillCode,
                                                   RequestPaymentCallback callback) {
        // Synchronized on the class, so two threads can't start payment requests at the same
        // moment through this entry point.
        FivoPayCore.requestPayment(consumerId, amount,shopOrderReference,shopReference,goodwillCode,callback);
    }

    /**
     * Si une transaction est en cours, lance sa demande d'annulation.
     *
     * @return {@code true} si une procédure d'annulation a été lancée.
     */
    public static boolean cancelPayment(CancelPaymentCallback callback) {
        // Returns false when no cancellation was started; the callback then has nothing to report.
        return FivoPayCore.cancelPayment(callback);
    }

    /**
     * Contrôle la validité du montant.
     *
     * @return {@code true} si le montant est acceptable par la bibliothèque.
     */
    public static boolean checkAmount(BigDecimal amount, String currencyISO) {
        // The currency argument is ignored; only the amount is checked.
        return FivoPayCore.isValidAmount(amount);
    }

    /**
     * Liste les identifiants ISO des devises acceptées.
     */
    public static List<String> getAcceptedCurrency() {
        // Returns the list FivoPayCore gives as payment methods, described here as accepted
        // currency codes.
        return FivoPayCore.getPaymentMethods();
    }

    /**
     * Requête de geste commercial.
     *
     * @param goodwillCode  code du geste commercial.
     * @param amount        montant de la commande.
     * @param shopCode      code du commerce.
     * @param reference     référence de la commande.
     * @param callback      reçoit le résultat.
     */
    public static void requestGoodwillGesture(String goodwillCode,
                                       BigDecimal amount,
                                       String shopCode,
                                       String reference,
                                       RequestGoodwillGestureCallback callback) {

        FivoPayCore.requestGoodwillGesture(goodwillCode, amount, shopCode, reference, callback);
    }

    public static void requestSyncSingleGoodwillGesture(String goodwillCode,
                                                              RequestSyncSingleGoodwillGestureCallback callback) {
        FivoPayCore.requestSyncSingleGoodwillGesture(goodwillCode,callback);

    }


    public static boolean isQRCodeValid(String code) {
        // Checks the string with the goodwill code validator, not the payment QR parser.
        return FivoPayCore.isValidGoodwillCode(code);
            }
}
