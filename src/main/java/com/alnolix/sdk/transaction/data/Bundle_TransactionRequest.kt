/*
 * Holds a transaction status and an optional recovery id and moves them across a Parcel by packing
 * both into a Bundle. writeToParcel stores the status as a Serializable under "transactionStatus"
 * and stores "recoveryId" only when it is non-null. CREATOR reads that Bundle back, returns null
 * when the status is absent, and rebuilds the object. The Builder gathers the same two values and
 * will not build without a status. equals, hashCode and toString all use these two fields, so
 * instances compare by value.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Bundle_TransactionRequest(
        private val transactionStatus: TransactionStatus,
        private val recoveryId: Int?
) : TransactionRequest() {

    override fun getTransactionStatus(): TransactionStatus = transactionStatus
    override fun getRecoveryId(): Int? = recoveryId

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TransactionRequest> {
            // The `?: return null` inside let exits createFromParcel itself, so a Bundle without a
            // status yields null. The trailing return null is reached only when the parcel held a
            // null Bundle.
            override fun createFromParcel(parcel: Parcel): TransactionRequest? {
                parcel.readBundle(TransactionRequest::class.java.classLoader)?.let {
                    val transactionStatus = it.getSerializable("transactionStatus") as TransactionStatus?
                            ?: return null
                    // An absent key means no recovery id was written.
                    val recoveryId = if (it.containsKey("recoveryId")) {
                        // getInt gives 0 for an absent key, so the containsKey check is what keeps
                        // a missing id as null rather than 0.
                        it.getInt("recoveryId")
                    } else {
                        null
                    }

                    return Bundle_TransactionRequest(
                            transactionStatus = transactionStatus,
                            recoveryId = recoveryId
                    )
                }

                return null
            }

            override fun newArray(size: Int): Array<TransactionRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Any TransactionRequest with the same status and recovery id counts as equal, not only this
     * class. A null recoveryId matches only another null.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is TransactionRequest
            && transactionStatus == other.transactionStatus
            && recoveryId == other.recoveryId)

    /**
     * Each field is mixed in by multiplying by 1000003 and then xoring its hash, with Int overflow
     * wrapping. A null recoveryId hashes to 0, so the last xor leaves h unchanged in that case.
     */
    override fun hashCode(): Int {
        var h = 1
        h = h * 1000003
        h = h xor transactionStatus.hashCode()
        h = h * 1000003
        h = h xor recoveryId.hashCode()

        return h
    }

    override fun toString() = "TransactionRequest{" +
            "transactionStatus=$transactionStatus" +
            ", recoveryId=$recoveryId" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        // The cast throws ClassCastException if the status object is not Serializable at runtime.
        bundle.putSerializable("transactionStatus", transactionStatus as Serializable)
        // Leaving the key out for null is what the reader's containsKey check relies on.
        recoveryId?.let { bundle.putInt("recoveryId", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    class Builder : TransactionRequest.Builder() {
        private var recoveryId: Int? = null
        private var transactionStatus: TransactionStatus? = null

        override fun setTransactionStatus(value: TransactionStatus?): TransactionRequest.Builder {
            transactionStatus = value
            return this
        }

        override fun setRecoveryId(value: Int?): TransactionRequest.Builder {
            recoveryId = value
            return this
        }

        /**
         * If the status is unset, check throws IllegalStateException with the message "Missing
         * required properties: transactionStatus". Once check passes, the `!!` below cannot fail,
         * and recoveryId may still be null.
         */
        override fun build(): TransactionRequest {
            var missing = ""
            if (transactionStatus == null) {
                missing += " transactionStatus"
            }
            check(missing.isEmpty()) { "Missing required properties:$missing" }

            return Bundle_TransactionRequest(
                    transactionStatus = transactionStatus!!,
                    recoveryId = recoveryId
            )
        }
    }
}
