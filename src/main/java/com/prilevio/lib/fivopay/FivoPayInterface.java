package com.prilevio.lib.fivopay;

import com.prilevio.lib.fivopay.bo.OnlineData;
import com.prilevio.lib.fivopay.bo.OnlineGoodwillGestureData;
import com.prilevio.lib.fivopay.bo.POS;
import com.prilevio.lib.fivopay.bo.Shop;

/**
 * Interface publique de la bibliothèque : environnements, callbacks, réponses et codes de retour.
 */
@SuppressWarnings("WeakerAccess")
public interface FivoPayInterface {

    /**
     * Values accepted by setEnv; ServerUrls also knows "TST", "TST-SB" and "RQT-SB", which have no
     * constant here.
     */
    String ENV_PROD = "PROD";
    String ENV_PROD_SB = "PROD-SB";
    String ENV_QA = "RQT";

    /**
     * Réponse à une demande de paiement.
     */
    interface RequestPaymentResponse extends FivoPayResponse {

        /**
         * TPE inconnu.
         */
        int ERROR_POS_UNKNOWN = -1;

        /**
         * TPE pas encore activé (initialisé).
         */
        int ERROR_POS_INACTIVE = -2;

        /**
         * Adresse MAC du TPE invalide.
         */
        int ERROR_POS_INVALID_MAC = -3;

        /**
         * Le client refuse de payer.
         */
        int ERROR_PAYMENT_REFUSED_BY_CONSUMER= -22;

        /**
         * Une requête de paiement est déjà en cours d'exécution.
         */
        int ERROR_PAYMENT_IN_PROCESS = -20;

        /**
         * Le paiement a échoué.
         */
        int ERROR_PAYMENT_FAILED = -23;

        /**
         * Délai d'acceptation du paiement dépassé.
         */
        int ERROR_PAYMENT_EXPIRED = -25;

        /**
         * Paiement annulé.
         */
        int ERROR_PAYMENT_CANCELLED = -24;

        /**
         * Le consommateur doit être identifié par QR code.
         */
        int ERROR_CONSUMER_MUST_BE_QRCODE = -12;

        /**
         * Paramètres hors ligne non chargés.
         */
        int ERROR_PAYMENT_OFFLINE_PARAMETERS_NOT_LOADED = -50;

        /**
         * Montant de la transaction supérieur au montant maximal autorisé.
         */
        int ERROR_PAYMENT_OFFLINE_MAX_AMOUNT_PER_TRANSACTION = -51;

        /**
         * Dépassement du nombre maximum de transaction pour un client.
         */
        int ERROR_PAYMENT_OFFLINE_MAX_TRANSACTIONS_COUNT_PER_CONSUMER = -52;

        /**
         * Montant total cumulé pour un client dépassé.
         */
        int ERROR_PAYMENT_OFFLINE_MAX_TOTAL_AMOUNT_PER_CONSUMER = -53;

        /**
         * @return les informations en ligne liées à la requête de paiement.
         */
        OnlineData getOnlineData();

        /**
         * Kept for older callers; new code should read getOfflineData.
         */
        @Deprecated
        String getOfflineV2Data();

        /**
         * @return les informations hors ligne.
         */
        String getOfflineData();
    }

    /**
     * Reçoit le résultat d'une demande de paiement et ses changements d'état.
     */
    interface RequestPaymentCallback {

        /**
         * Order in which a payment request reports progress; both FINISHED values are final
         * states.
         */
        enum State {

            IDENTIFYING,

            PENDING_CONSUMER_VALIDATION,

            FINISHED_SUCCESS,

            FINISHED_ERROR
        }

        void onRequestPaymentResponse(RequestPaymentResponse response);

        void onRequestPaymentStateChange(State state);
    }

    /**
     * Réponse à l'initialisation du TPE.
     */
    interface InitializePosResponse extends FivoPayResponse {

        /**
         * Jeton d'authentification non reconnu.
         */
        int ERROR_INVALID_TOKEN = -1;

        /**
         * @return l'instance Shop, si réussite.
         */
        Shop getShop();
    }

    interface ValidatePosInitialisationCallback {

        void onValidatePosInitialisationResponse(ValidatePosInitialisationResponse response);
    }

    /**
     * Résultat de la validation d'initialisation du TPE.
     */
    interface ValidatePosInitialisationResponse extends FivoPayResponse {

        /**
         * Codes overlap in value with other response types, so read a code together with the
         * response type it came from.
         */
        int ERROR_INVALID_TOKEN = -1;

        int ERROR_MAXIMUM_REACHED = -2;

        int ERROR_MISSING_DATA = -3;

        /**
         * @return l'instance POS si initialisée.
         */
        POS getPOS();
    }

    interface InitializePosCallback {

        void onInitializePosResponse(InitializePosResponse response);
    }

    /**
     * Codes de retour communs : succès et erreurs.
     */
    interface FivoPayResponse {

        /**
         * Library argument and network errors sit near Integer.MIN_VALUE, far from server codes;
         * ERROR_UNKNOWN equals Integer.MIN_VALUE itself.
         */
        int ERROR_BAD_CONNECTION = -2147483643;

        /**
         * Le token d'authentification fourni a un format invalide.
         */
        int ERROR_ARGUMENT_TOKEN_INVALID_FORMAT = -2147483647;

        /**
         * La devise est invalide.
         */
        int ERROR_ARGUMENT_CURRENCY_INVALID = -2147483646;

        /**
         * L'identifiant du consommateur a un format invalide.
         */
        int ERROR_ARGUMENT_CONSUMERID_INVALID_FORMAT = -2147483645;

        /**
         * Échec de connexion réseau.
         */
        int ERROR_CONNECTION_FAILURE = -2147483644;

        /**
         * QR code du consommateur invalide.
         */
        int ERROR_CONSUMER_QR_INVALID = -11;

        /**
         * Compte consommateur inconnu.
         */
        int ERROR_CONSUMER_UNKNOWN = -10;

        /**
         * Paiement refusé.
         */
        int ERROR_PAYMENT_REFUSED = -21;

        /**
         * Transaction déjà traitée.
         */
        int ERROR_TRANSACTION_ALREADY_PROCESSED = -127613;

        /**
         * Code for a failure that fits no other code.
         */
        int ERROR_UNKNOWN = -2147483648;

        /**
         * Transaction effectuée en ligne.
         */
        int SUCCESS = 1;

        /**
         * Transaction effectuée hors ligne.
         */
        int SUCCESS_OFFLINE = 2;

        /**
         * @return le code de retour.
         */
        int getReturnCode();
    }

    /**
     * Same return codes as GoodwillGestureResponse, with both online and offline results.
     */
    interface RequestGoodwillGestureResponse extends GoodwillGestureResponse {

        OnlineGoodwillGestureData getOnlineData();
        String getOfflineData();
    }

    interface RequestGoodwillGestureCallback {

        void onRequestGoodwillGestureResponse(RequestGoodwillGestureResponse response);
    }

    interface CancelPaymentResponse extends FivoPayResponse {

        /**
         * L'annulation n'a pas pu être effectuée.
         */
        int ERROR_CANCELLATION_IMPOSSIBLE = -1;
    }

    /**
     * Callback notifiant de l'annulation du paiement en cours.
     */
    interface CancelPaymentCallback {

        void onCancelPaymentResponse(CancelPaymentResponse response);
    }

    interface RequestSyncSinglePaymentResponse extends FivoPayResponse {

        OnlineData getOnlineData();
    }

    /**
     * Carries only online data, unlike RequestGoodwillGestureResponse.
     */
    interface RequestSyncSingleGoodwillGestureResponse extends GoodwillGestureResponse {

        OnlineGoodwillGestureData getOnlineData();
    }

    /**
     * Réponses valables pour les gestes commerciaux.
     */
    interface GoodwillGestureResponse extends FivoPayResponse {

        /**
         * Les paramètres offline sont absents.
         */
        int ERROR_GOODWILL_GESTURE_OFFLINE_PARAMETERS_NOT_LOADED = -50;

        /**
         * Le montant de la transaction est trop élevé.
         */
        int ERROR_GOODWILL_GESTURE_OFFLINE_MAX_AMOUNT_PER_TRANSACTION = -51;

        /**
         * Geste commercial refusé.
         */
        int ERROR_GOODWILL_REFUSED = -21;
    }

    interface RequestSyncSingleGoodwillGestureCallback {

        void onRequestSyncSingleGoodwillGestureResponse(RequestSyncSingleGoodwillGestureResponse response);
    }
}
