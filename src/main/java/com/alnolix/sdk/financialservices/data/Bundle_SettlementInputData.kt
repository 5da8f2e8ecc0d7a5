/*
 * Holds the three settlement input values as an immutable Parcelable and carries them across a
 * Parcel inside a single Bundle keyed by the constants in the companion object. Builder collects
 * values and refuses to build until settlementType is set. writeToParcel flattens the non-null
 * fields into the Bundle, and CREATOR reads the same keys back into a new instance. equals and
 * hashCode go through the SettlementInputData getters and mix the same three fields, so equal
 * objects hash alike.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementInputData(
    private val acquirerId: String?,
    private val merchantId: String?,
    private val settlementType: Int
) : SettlementInputData() {

    override fun getAcquirerId(): String? = acquirerId
    override fun getMerchantId(): String? = merchantId
    override fun getSettlementType(): Int = settlementType

    /**
     * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
     * the field's hash, with null counting as 0; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (acquirerId?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (merchantId?.hashCode() ?: 0)
        h *= 1000003
        h = h xor settlementType.hashCode()
        return h
    }

    override fun toString(): String {
        return "SettlementInputData{" +
                "acquirerId=" + acquirerId + ", " +
                "merchantId=" + merchantId + ", " +
                "settlementType=" + settlementType +
                "}"
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        // Accepts any SettlementInputData, not only this class, and compares through its getters;
        // two null ids count as equal.
        return (o is SettlementInputData)
                && (acquirerId?.equals(o.acquirerId)
                ?: (o.acquirerId == null))
                && (merchantId?.equals(o.merchantId)
                ?: (o.merchantId == null))
                && settlementType == o.settlementType
    }

    /**
     * Null ids are left out of the Bundle, and CREATOR's getString returns null for an absent key,
     * so null round-trips; settlementType is always written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val bundle = Bundle()
        if (acquirerId != null) {
            bundle.putString(_ACQUIRER_ID, acquirerId)
        }
        if (merchantId != null) {
            bundle.putString(_MERCHANT_ID, merchantId)
        }
        bundle.putInt(_SETTLEMENT_TYPE, settlementType)
        out.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder : SettlementInputData.Builder() {
        private var acquirerId: String? = null
        private var merchantId: String? = null
        /**
         * Boxed so that "never set" can be told apart from any real value, including 0.
         */
        private var settlementType: Int? = null
        override fun setAcquirerId(value: String?): SettlementInputData.Builder {
            acquirerId = value
            return this
        }

        override fun setMerchantId(value: String?): SettlementInputData.Builder {
            merchantId = value
            return this
        }

        override fun setSettlementType(value: Int): SettlementInputData.Builder {
            settlementType = value
            return this
        }

        override fun autoBuild(): SettlementInputData {
            // Each unset required property appends " name", so an unset type makes check throw
            // IllegalStateException with "Missing required properties: settlementType".
            val missing = StringBuilder()
            if (settlementType == null) {
                missing.append(" settlementType")
            }
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_SettlementInputData(
                acquirerId,
                merchantId,
                settlementType!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementInputData> {
            override fun createFromParcel(source: Parcel): SettlementInputData? {
                // Reads with the SettlementInputData class loader and returns null when the parcel
                // holds a null Bundle.
                val bundle = source.readBundle(SettlementInputData::class.java.classLoader)
                return if (bundle != null) {
                    Bundle_SettlementInputData(
                        bundle.getString(_ACQUIRER_ID) as String?,
                        bundle.getString(_MERCHANT_ID) as String?,
                        bundle.getInt(_SETTLEMENT_TYPE)
                    )
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<SettlementInputData?> = arrayOfNulls(size)
        }

        private const val _ACQUIRER_ID = "acquirerId"
        private const val _MERCHANT_ID = "merchantId"
        private const val _SETTLEMENT_TYPE = "settlementType"
    }
}
