/*
 * Holds a balance as two optional money amounts and two optional transaction counts, and passes it
 * between processes as a Parcelable. Callers fill a Builder, whose setters store values and return
 * the same builder, and build copies them into an immutable Bundle_Balance. writeToParcel packs
 * only the non-null fields into one Bundle. CREATOR reads that Bundle back and restores absent
 * keys as null. equals and hashCode walk the same four fields in the same order, so two equal
 * Bundle_Balance instances hash alike.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Implementation of [Balance].
 */
class Bundle_Balance(
    /**
     * Captured amount of money from cardholders.
     *
     */
    private val creditAmount: BigDecimal?,
    /**
     * Refunded amount of money to cardholders.
     *
     */
    private val debitAmount: BigDecimal?,
    /**
     * Number of captured transactions.
     *
     */
    private val creditTransactionCount: Long?,
    /**
     * Number of refunded transactions.
     *
     */
    private val debitTransactionCount: Long?
) : Balance() {

    override fun getCreditAmount(): BigDecimal? = creditAmount
    override fun getDebitAmount(): BigDecimal? = debitAmount
    override fun getCreditTransactionCount(): Long? = creditTransactionCount
    override fun getDebitTransactionCount(): Long? = debitTransactionCount

    /**
     * Folds each field in a fixed order: multiply by 1000003, then xor the field's hash, with null
     * counting as 0. Int multiplication wraps silently on overflow. Because each step multiplies
     * before the next xor, swapping the credit and debit amounts usually changes the result.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (creditAmount?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (debitAmount?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (creditTransactionCount?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (debitTransactionCount?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        return ("Balance{"
                + "creditAmount=" + creditAmount + ", "
                + "debitAmount=" + debitAmount + ", "
                + "creditTransactionCount=" + creditTransactionCount + ", "
                + "debitTransactionCount=" + debitTransactionCount
                + "}")
    }

    /**
     * Accepts any Balance, not only this class, and reads the other side through its getters. A
     * null field matches only null. Amounts compare with BigDecimal.equals, which also checks
     * scale, so 1.0 on one side and 1.00 on the other make two balances unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is com.alnolix.sdk.financialservices.data.Balance) {
            return (if (creditAmount == null) (other.creditAmount == null) else creditAmount == other.creditAmount)
                    && (if (debitAmount == null) (other.debitAmount == null) else debitAmount == other.debitAmount)
                    && (if (creditTransactionCount == null)
                (other.creditTransactionCount == null)
            else creditTransactionCount == other.creditTransactionCount)
                    && (if (debitTransactionCount == null)
                (other.debitTransactionCount == null)
            else debitTransactionCount == other.debitTransactionCount)
        }
        return false
    }

        /**
         * Null fields are left out of the Bundle rather than stored. This lets the reader tell an
         * unset count from a count of 0 by whether the key exists. Amounts go in as Serializable
         * and counts as primitive longs.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val bundle = Bundle()
            if (creditAmount != null) {
                bundle.putSerializable("creditAmount", creditAmount)
            }
            if (debitAmount != null) {
                bundle.putSerializable("debitAmount", debitAmount)
            }
            if (creditTransactionCount != null) {
                bundle.putLong("creditTransactionCount", creditTransactionCount)
            }
            if (debitTransactionCount != null) {
                bundle.putLong("debitTransactionCount", debitTransactionCount)
            }
            parcel.writeBundle(bundle)
        }

        override fun describeContents():Int {
            return 0
        }

    /**
     * The builder for [Bundle_Balance].
     */
    class Builder : com.alnolix.sdk.financialservices.data.Balance.Builder() {

        /**
         * Every property stays null until its setter is called. build passes nulls straight
         * through, because no property is required.
         */
        private var creditAmount: BigDecimal? = null
        private var debitAmount: BigDecimal? = null
        private var creditTransactionCount: Long? = null
        private var debitTransactionCount: Long? = null

        /**
         * Captured amount of money from cardholders.
         *
         * @return this builder
         * @see Balance.creditAmount
         */
        override fun setCreditAmount(value: BigDecimal?): com.alnolix.sdk.financialservices.data.Balance.Builder {
            this.creditAmount = value
            return this
        }

        /**
         * Refunded amount of money to cardholders.
         *
         * @return this builder
         * @see Balance.debitAmount
         */
        override fun setDebitAmount(value: BigDecimal?): com.alnolix.sdk.financialservices.data.Balance.Builder {
            this.debitAmount = value
            return this
        }

        /**
         * Number of captured transactions.
         *
         * @return this builder
         * @see Balance.creditTransactionCount
         */
        override fun setCreditTransactionCount(value: Long?): com.alnolix.sdk.financialservices.data.Balance.Builder {
            this.creditTransactionCount = value
            return this
        }

        /**
         * Number of refunded transactions.
         *
         * @return this builder
         * @see Balance.debitTransactionCount
         */
        override fun setDebitTransactionCount(value: Long?): com.alnolix.sdk.financialservices.data.Balance.Builder {
            this.debitTransactionCount = value
            return this
        }

        /**
         * Build immutable instance of [Balance].
         *
         * @return immutable instance of [Balance]
         */
        override fun build(): com.alnolix.sdk.financialservices.data.Balance {
            var missing = ""
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            // The instance receives the values the builder holds at this call, so later setter
            // calls on the same builder do not change it.
            return Bundle_Balance(
                creditAmount,
                debitAmount,
                creditTransactionCount,
                debitTransactionCount
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.alnolix.sdk.financialservices.data.Balance?> =
            object : Parcelable.Creator<com.alnolix.sdk.financialservices.data.Balance?> {
                override fun createFromParcel(parcel: Parcel): com.alnolix.sdk.financialservices.data.Balance? {
                    // The Bundle is read with Balance's class loader. If the parcel holds no
                    // Bundle, null is returned instead of a Balance.
                    val bundle = parcel.readBundle(Balance::class.java.classLoader) ?: return null
                    // Each field is read only when its key exists, which mirrors writeToParcel. A
                    // count written as 0 comes back as 0. A count that was null was never written,
                    // so it comes back as null. Calling getLong on its own would turn the missing
                    // key into 0.
                    val creditAmount: BigDecimal? = if (bundle.containsKey("creditAmount"))
                        bundle.getSerializable("creditAmount") as BigDecimal? else null
                    val debitAmount: BigDecimal? = if (bundle.containsKey("debitAmount"))
                        bundle.getSerializable("debitAmount") as BigDecimal? else null
                    val creditTransactionCount: Long? = if (bundle.containsKey("creditTransactionCount"))
                        bundle.getLong("creditTransactionCount") else null
                    val debitTransactionCount: Long? = if (bundle.containsKey("debitTransactionCount"))
                        bundle.getLong("debitTransactionCount") else null
                    return Bundle_Balance(
                        creditAmount,
                        debitAmount,
                        creditTransactionCount,
                        debitTransactionCount
                    )
                }

                // Returns an array of nulls of the requested size, for reading arrays of balances.
                override fun newArray(size: Int) = arrayOfNulls<Balance?>(size)
            }
    }
}
