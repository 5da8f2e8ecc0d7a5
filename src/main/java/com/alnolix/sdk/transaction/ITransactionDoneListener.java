/*
 * Plain callback interface receiving one transaction result object when invoked.
 */
package com.alnolix.sdk.transaction;

import com.alnolix.sdk.transaction.data.TransactionResult;

public interface ITransactionDoneListener {

    void onTransactionDone(TransactionResult transactionResult);
}
