/*
 * Wraps a merchant id and its list of SettlementAcquirer entries as an immutable Parcelable that
 * travels as one Bundle. writeToParcel stores only the non-null fields, and CREATOR rebuilds an
 * instance from the same keys, so each absent key comes back as null. Builder treats both fields
 * as optional. equals and hashCode compare and mix both fields through the SettlementMerchant
 * getters.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementMerchant(
    private val merchantId: String?,
    private val acquirers: List<SettlementAcquirer>?
) : SettlementMerchant() {

    override fun getMerchantId(): String? = merchantId
    override fun getAcquirers(): List<SettlementAcquirer>? = acquirers

    /**
     * Uses the same scheme as the other settlement types: it multiplies by 1000003 and XORs in
     * each field hash, with null as 0. The list hash depends on its elements and their order.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (merchantId?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (acquirers?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        return "SettlementMerchant{" +
                "merchantId=" + merchantId + ", " +
                "acquirers=" + acquirers +
                "}"
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        // Lists compare element by element via List.equals, so the same acquirers in a different
        // order are not equal.
        return (o is SettlementMerchant)
                && (merchantId?.equals(o.merchantId)
                ?: (o.merchantId == null))
                && (acquirers?.equals(o.acquirers)
                ?: (o.acquirers == null))
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val bundle = Bundle()
        if (merchantId != null) {
            bundle.putString(_MERCHANT_ID, merchantId)
        }
        if (acquirers != null) {
            // putParcelableArrayList needs an ArrayList, so the list is copied into one, and each
            // SettlementAcquirer is written as a Parcelable.
            bundle.putParcelableArrayList(_ACQUIRERS, ArrayList(acquirers))
        }
        out.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder : SettlementMerchant.Builder() {
        private var merchantId: String? = null
        private var acquirers: List<SettlementAcquirer>? = null
        override fun setMerchantId(value: String?): SettlementMerchant.Builder {
            merchantId = value
            return this
        }

        override fun setAcquirers(value: List<SettlementAcquirer>?): SettlementMerchant.Builder {
            acquirers = value
            return this
        }

        override fun build(): SettlementMerchant {
            val missing = StringBuilder()
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_SettlementMerchant(
                merchantId,
                acquirers
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementMerchant> {
            override fun createFromParcel(source: Parcel): SettlementMerchant? {
                // The class loader passed here lets the Bundle unparcel the nested
                // SettlementAcquirer entries when the list is read.
                val bundle = source.readBundle(SettlementMerchant::class.java.classLoader)
                return if (bundle != null) {
                    Bundle_SettlementMerchant(
                        bundle.getString(_MERCHANT_ID) as String?,
                        bundle.getParcelableArrayList(_ACQUIRERS)
                    )
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<SettlementMerchant?> = arrayOfNulls(size)
        }

        private const val _MERCHANT_ID = "merchantId"
        private const val _ACQUIRERS = "acquirers"
    }
}
