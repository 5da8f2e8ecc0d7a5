package com.prilevio.lib.fivopay.internal.http;

import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.billlistener.CreditorBillListener;
import com.prilevio.lib.fivopay.internal.billlistener.CreditorDebtorBillListener;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorBillResponse;
import com.prilevio.lib.fivopay.internal.billresponse.CreditorPaymentStateResponse;
import com.prilevio.lib.fivopay.internal.billresponse.DebtorBillResponse;
import com.prilevio.lib.fivopay.internal.error.NetworkException;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.error.ServerException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.limits.SpendingLimits;
import com.prilevio.lib.fivopay.internal.offlinelistener.OfflineListener;
import com.prilevio.lib.fivopay.internal.poslistrequest.PosListRequest;
import com.prilevio.lib.fivopay.internal.offlineresponse.OfflineResponse;
import com.prilevio.lib.fivopay.internal.payment.Payment;
import com.prilevio.lib.fivopay.internal.payment.PaymentOrder;
import com.prilevio.lib.fivopay.internal.payment.StatusReport;
import com.prilevio.lib.fivopay.internal.payment.TransactionReference;
import com.prilevio.lib.fivopay.internal.request.PaymentRequest;
import com.prilevio.lib.fivopay.internal.request.RegularizationRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;

import java.io.IOException;

/**
 * Static helpers for payment-related web service calls.
 *
 * <p>Each method translates the listener-based asynchronous service response
 * into a simpler {@link Callback} with success/error semantics using integer
 * error codes.</p>
 */
public final class PaymentCalls {

    /**
     * Callback receiving either a result or an integer error code.
     */
    public interface Callback<T> {
        /**
         * Called on successful completion.
         */
        void onSuccess(T result);

        /**
         * Called on failure with a numeric error code.
         */
        void onError(int code);
    }

    /**
     * Submits a payment request and processes the response to extract
     * either the resulting creditor bill or the payment state.
     *
     * @param config          the configuration to use for this call
     * @param paymentOrder    the order containing payment details
     * @param paymentCallback called with the Payment on success
     * @param statusCallback  called with the StatusReport when a payment state is returned
     */
    public static void submitPaymentRequest(FivoPayConfig config,
                                            PaymentOrder paymentOrder,
                                            Callback<Payment> paymentCallback,
                                            Callback<StatusReport> statusCallback) {
        PaymentRequest req = new PaymentRequest(config,
                "/paymentRequests", paymentOrder,
                new CreditorBillListener() {
                    @Override
                    public void onCreditorBill(CreditorBillResponse response) {
                        paymentCallback.onSuccess(response.creditorBill);
                    }

                    @Override
                    public void onCreditorPaymentState(CreditorPaymentStateResponse response) {
                        statusCallback.onSuccess(response.creditorPaymentState);
                    }

                    @Override
                    public void onResponse(WrappedException e, WebServiceRequest request) {
                        // An HTTP 401 wins over every other error and is reported as 21003 on the
                        // payment callback.
                        int httpStatus = request.httpStatus;
                        if (httpStatus == 401) {
                            paymentCallback.onError(21003);
                        } else if (e instanceof ResultException) {
                            int resultCode = ((ResultException) e).resultCode;
                            // A 409 response carrying result code 0 is reported as 27613.
                            if (httpStatus == 409 && resultCode == 0) {
                                paymentCallback.onError(27613);
                            } else if (resultCode == 22) {
                                paymentCallback.onError(21010);
                            } else {
                                paymentCallback.onError(21021);
                            }
                        } else {
                            int errorCode = errorCode(e);
                            // I/O and server errors fail the payment; other errors go to the status callback
                            if (errorCode == 10001
                                    || errorCode == 10002) {
                                paymentCallback.onError(errorCode);
                            } else {
                                statusCallback.onError(errorCode);
                            }
                        }
                    }
                });
        req.setAuthEnabled(true);
        req.execute();
    }

    /**
     * Submits a regularization request for a transaction queried by merchant reference.
     *
     * @param config         the configuration to use for this call
     * @param paymentOrder   the order whose shop reference is queried
     * @param regularizationCallback called with the Payment on success
     */
    public static void submitRegularization(FivoPayConfig config,
                                            PaymentOrder paymentOrder,
                                            final Callback<Payment> regularizationCallback) {
        // The shop reference of the order is the value looked up, sent with the merchant-reference
        // type.
        String regularizationRef = paymentOrder.getShopReference();

        TransactionReference transactionReference = new TransactionReference();
        transactionReference.setTransactionValue(regularizationRef);
        transactionReference.setTransactionType("TRANSACTION_MERCHANT_REFERENCE");
        RegularizationRequest req = new RegularizationRequest(config,
                "/regularizationRequests", transactionReference,
                new CreditorDebtorBillListener() {
                    @Override
                    public void onCreditorBill(CreditorBillResponse response) {
                        regularizationCallback.onSuccess(response.creditorBill);
                    }

                    @Override
                    public void onDebtorBill(DebtorBillResponse response) {
                        // Both bill kinds arrive through the same callback, so its type must
                        // accept either.
                        regularizationCallback.onSuccess(response.debtorBill);
                    }

                    @Override
                    public void onResponse(WrappedException e, WebServiceRequest request) {
                        regularizationCallback.onError(errorCode(e));
                    }
                });
        req.setAuthEnabled(true);
        req.execute();
    }

    /**
     * Fetches offline parameters.
     *
     * @param config   the configuration to use for this call
     * @param callback called with the first spending limits from the response, or null
     */
    public static void fetchOfflineParameters(FivoPayConfig config,
                                              final Callback<SpendingLimits> callback) {
        PosListRequest req = new PosListRequest(config,
                "/offlineParameters",
                new OfflineListener() {
                    @Override
                    public void onOfflineResponse(OfflineResponse response) {
                        // Process response
                        if (response.offlineParameters != null && !response.offlineParameters.isEmpty()) {
                            callback.onSuccess(response.offlineParameters.get(0));
                        } else {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onResponse(WrappedException e, WebServiceRequest request) {
                        callback.onError(errorCode(e));
                    }
                });
        req.setAuthEnabled(true);
        req.execute();
    }

    /**
     * Extracts an appropriate error code from a wrapped exception.
     */
    static int errorCode(WrappedException e) {
        // Result errors pass their server code through unchanged. I/O network errors map to 10001,
        // server errors to 10002, and everything else to 10000.
        if (e instanceof ResultException) {
            return ((ResultException) e).resultCode;
        } else if (e instanceof NetworkException) {
            NetworkException networkException = (NetworkException) e;
            // A network error without an IOException cause falls through to 10000.
            if (networkException.getOriginalException() != null
                    && networkException.getOriginalException() instanceof IOException) {
                return 10001;
            }
        } else if (e instanceof ServerException) {
            return 10002;
        }
        return 10000;
    }
}
