/*
 * Maps a payment response's return code to one of three error levels a caller can act on.
 */
package com.prilevio.lib.fivopay;

/**
 * Utilitaires pour interpréter les réponses de la librairie.
 */
public class FivoPayUtil {

    private FivoPayUtil(){

    }

    public static ErrorLevel getPaymentErrorLevel(FivoPayInterface.RequestPaymentResponse response){
        ErrorLevel level = ErrorLevel.SUCCESS;
        // Any positive code, such as SUCCESS (1) or SUCCESS_OFFLINE (2), is success; zero and
        // negative codes take the failure branch.
        if(response.getReturnCode() > 0){
            level = ErrorLevel.SUCCESS;
        }else{
            level = ErrorLevel.FAILURE;
            // Only the listed codes give FAILURE_AND_RETRY; any other non-positive code, for
            // example ERROR_CONSUMER_UNKNOWN (-10), stays FAILURE.
            switch (response.getReturnCode()){
                case FivoPayInterface.FivoPayResponse.ERROR_CONNECTION_FAILURE:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_EXPIRED:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_OFFLINE_MAX_AMOUNT_PER_TRANSACTION:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_OFFLINE_MAX_TRANSACTIONS_COUNT_PER_CONSUMER:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_OFFLINE_MAX_TOTAL_AMOUNT_PER_CONSUMER:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_IN_PROCESS:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_FAILED:
                case FivoPayInterface.RequestPaymentResponse.ERROR_PAYMENT_REFUSED_BY_CONSUMER:
                    level = ErrorLevel.FAILURE_AND_RETRY;
                    break;

            }
        }
        return level;
    }

    /**
     * Error level of a fivopay transaction
     *
     */

    public enum ErrorLevel{
        SUCCESS,
        FAILURE,
        FAILURE_AND_RETRY
    }
}
