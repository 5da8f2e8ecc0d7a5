package com.alnolix.sdk.transaction;

import com.alnolix.sdk.IIngenicoApi;
import com.alnolix.sdk.IngenicoException;
import com.alnolix.sdk.transaction.data.AcquirerResponseData;
import com.alnolix.sdk.transaction.data.Currency;
import com.alnolix.sdk.transaction.data.Merchant;
import com.alnolix.sdk.transaction.data.PaymentMean;
import com.alnolix.sdk.transaction.data.RecoveryInputData;
import com.alnolix.sdk.transaction.data.ReprintInputData;
import com.alnolix.sdk.transaction.data.ReviewInputData;
import com.alnolix.sdk.transaction.data.TransactionInputData;
import com.alnolix.sdk.transaction.data.TransactionRequest;
import com.alnolix.sdk.transaction.data.TransactionResult;
import com.alnolix.sdk.transaction.data.TransactionType;

import java.util.List;

/**
 * {@link ITransaction} is the primary interface to do the different type of transactions provided by the
 * transaction service. It describes the functionality to.
 *
 * <ul>
 * <li>Start different type of transaction (Credit,Reversal,Report etc..)</li>
 * <li>Recover an interrupted transaction</li>
 * <li>Reprint a transaction</li>
 * <li>Register and Unregister the transaction listener</li>
 * <li>Get last transaction data</li>
 * <ul/>
 * <p/>
 * An instance of {@link ITransaction} must be retrieved with the getInstance(Context) method.
 */
public interface ITransaction extends IIngenicoApi {

    /**
     * Get the available Currencies on the terminal
     *
     * @return a list containing the Currencies information
     * @throws com.alnolix.sdk.IngenicoException if the Currency could not be fetched
     */
    List<Currency> getAvailableCurrencies() throws IngenicoException;

    /**
     * Get the codes of the available transaction types.
     *
     * @return List containing the available transaction types.
     * @deprecated use {@link #getAvailableTransactionTypeList()}
     */
    @Deprecated
    List<Integer> getAvailableTransactionTypes() throws IngenicoException;

    /**
     * Get the Available TransactionTypes. Each transaction type provided contains the following information :
     * <p>
     * <ul>
     * <li>Transaction type code</li>
     * <li>Transaction name</li>
     * <li>Transaction group</li>
     * </ul>
     *
     * @return List containing the available transaction types.
     */
    List<TransactionType> getAvailableTransactionTypeList() throws IngenicoException;

    /**
     * Get the Available Payment Means.
     *
     * @return List containing the available payment means
     * @deprecated use {@link #getAvailablePaymentMeansList()}
     */
    @Deprecated
    List<Integer> getAvailablePaymentMeans() throws IngenicoException;

    /**
     * Get the Available Payment Means. Each payment mean provided contains the following information :
     * <p>
     * <ul>
     * <li>Payment mean name</li>
     * <li>Payment mean group</li>
     * </ul>
     *
     * @return List containing the available payment means
     */
    List<PaymentMean> getAvailablePaymentMeansList() throws IngenicoException;

    /**
     * Get the merchants known to the terminal.
     *
     * @return List containing the merchants
     */
    List<Merchant> getMerchantsList() throws IngenicoException;

    /**
     * Get the acquirers known to the terminal.
     *
     * @return List containing the acquirers
     */
    List<AcquirerResponseData> getAcquirersList() throws IngenicoException;

    /**
     * Will reprint the last transaction receipt.
     *
     * @param reprintInputData Parameters for reprint
     * @return result of transaction
     * @throws IngenicoException If an error has occurred, inside IngenicoException seek @getError() and @getDetailedError().
     * @deprecated feature is deprecated, use {@link ITransaction#start(TransactionInputData)}
     */
    @Deprecated
    TransactionResult reprint(ReprintInputData reprintInputData) throws IngenicoException;

    /**
     * Review the last transaction
     *
     * @param reviewInputData Parameters for last review
     * @return result of transaction
     * @throws IngenicoException If an error has occurred, inside IngenicoException seek @getError() and @getDetailedError().
     */
    TransactionResult review(ReviewInputData reviewInputData) throws IngenicoException;

    /**
     * Abort the ongoing transaction.
     *
     * @return {@link Boolean#TRUE} if the transaction has been aborted, {@link Boolean#FALSE} otherwise
     */
    boolean abortOngoingTransaction() throws IngenicoException;

    /**
     * This method will start an new transaction with the provided data. You can receive the transaction result through
     * the {@link ITransactionDoneListener}
     *
     * @param transactionInputData Parameters for the transaction
     * @return a {@link TransactionRequest} object which provides the transactionId and the requestId associated with the
     * transaction. Request Id is used to identify this transaction as an ongoing transaction
     */
    TransactionRequest start(TransactionInputData transactionInputData) throws IngenicoException;

    /**
     * Recover an interrupted transaction.
     *
     * @param recoveryInputData containing transaction data
     * @return the {@link TransactionResult} of the recovered transaction
     */
    TransactionResult recover(RecoveryInputData recoveryInputData) throws IngenicoException;

    /**
     * Sends the mode to the service. It throws if the service is unavailable or reports a non-zero
     * result.
     */
    void setVisualImpairmentMode(Boolean mode) throws IngenicoException;

    /**
     * Throws if the service exposes no result for this call.
     */
    Boolean getVisualImpairmentMode() throws IngenicoException;

    /**
     * provides a Listener to all transactions done on the device
     *
     * @param listener listener notified when a transaction is done
     */
    void registerTransactionDoneListener(ITransactionDoneListener listener);

    /**
     * Removing a listener that was never registered has no effect.
     */
    void unregisterTransactionDoneListener(ITransactionDoneListener listener);

    /**
     * Only one custom processing listener is kept. Setting a new one replaces the previous one,
     * and passing null removes it.
     */
    void setCustomProcessingListener(final ICustomProcessingListener iCustomProcessingListener);

    /**
     * Only one progress listener is kept. Setting a new one replaces the previous one, and passing
     * null removes it.
     */
    void setProgressStateListener(final IProgressStateListener iProgressStateListener);
}
