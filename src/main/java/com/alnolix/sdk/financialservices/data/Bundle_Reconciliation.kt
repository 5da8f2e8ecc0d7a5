/*
 * Pairs an optional local balance with an optional host balance and passes both across processes
 * as a Parcelable. Each balance is nested in the outer Bundle through its own Parcelable form. The
 * Builder requires neither balance, so either may be null in a built instance and after a parcel
 * round trip. equals and hashCode delegate to the nested balances.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Implementation of [Reconciliation].
 */
class Bundle_Reconciliation(
    /**
     * Balance stored in the local database.
     *
     */
    private val localBalance: Balance?,
    /**
     * Balance stored on the host side.
     *
     */
    private val hostBalance: Balance?
) : Reconciliation() {

    override fun getLocalBalance(): Balance? = localBalance
    override fun getHostBalance(): Balance? = hostBalance

    /**
     * A null balance adds 0, and a present one adds its own hashCode. This hash therefore depends
     * on how the nested balances hash.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (localBalance?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (hostBalance?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        return ("Reconciliation{"
                + "localBalance=" + localBalance + ", "
                + "hostBalance=" + hostBalance
                + "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is com.alnolix.sdk.financialservices.data.Reconciliation) {
            // Nested balances compare with their own equals. For Bundle_Balance, an amount stored
            // as 1.0 on one side and 1.00 on the other makes the two reconciliations unequal.
            return (if (localBalance == null) (other.localBalance == null) else localBalance == other.localBalance)
                    && (if (hostBalance == null) (other.hostBalance == null) else hostBalance == other.hostBalance)
        }
        return false
    }

        /**
         * Null balances are skipped, which leaves their keys absent from the Bundle.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val bundle = Bundle()
            if (localBalance != null) {
                bundle.putParcelable("localBalance", localBalance)
            }
            if (hostBalance != null) {
                bundle.putParcelable("hostBalance", hostBalance)
            }
            parcel.writeBundle(bundle)
        }

        override fun describeContents():Int {
            return 0
        }

    /**
     * The builder for [Bundle_Reconciliation].
     */
    class Builder : com.alnolix.sdk.financialservices.data.Reconciliation.Builder() {

        /**
         * Both balances stay null unless set, and build keeps them null.
         */
        private var localBalance: Balance? = null
        private var hostBalance: Balance? = null

        /**
         * Balance stored in the local database.
         *
         * @return this builder
         * @see Reconciliation.localBalance
         */
        override fun setLocalBalance(value: Balance?): com.alnolix.sdk.financialservices.data.Reconciliation.Builder {
            this.localBalance = value
            return this
        }

        /**
         * Balance stored on the host side.
         *
         * @return this builder
         * @see Reconciliation.hostBalance
         */
        override fun setHostBalance(value: Balance?): com.alnolix.sdk.financialservices.data.Reconciliation.Builder {
            this.hostBalance = value
            return this
        }

        /**
         * Build immutable instance of [Reconciliation].
         *
         * @return immutable instance of [Reconciliation]
         */
        override fun build(): com.alnolix.sdk.financialservices.data.Reconciliation {
            var missing = ""
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            return Bundle_Reconciliation(
                localBalance,
                hostBalance
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.alnolix.sdk.financialservices.data.Reconciliation?> =
            object : Parcelable.Creator<com.alnolix.sdk.financialservices.data.Reconciliation?> {
                override fun createFromParcel(parcel: Parcel): com.alnolix.sdk.financialservices.data.Reconciliation? {
                    val bundle = parcel.readBundle(Reconciliation::class.java.classLoader) ?: return null
                    // getParcelable returns null for an absent key, so a balance skipped by
                    // writeToParcel comes back as null without a containsKey check. The class
                    // loader passed to readBundle is used to load the nested balance's class.
                    val localBalance = bundle.getParcelable<Balance>("localBalance")
                    val hostBalance = bundle.getParcelable<Balance>("hostBalance")
                    return Bundle_Reconciliation(
                        localBalance,
                        hostBalance
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Reconciliation?>(size)
            }
    }
}
