package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Merchant sent across processes as one Bundle inside a Parcel; merchantName, merchantId, merchantCompanyName, address1, address2 are required.
 */
class Bundle_Merchant(
    private val merchantName: String,
    private val merchantId: String,
    private val merchantCompanyName: String,
    private val address1: String,
    private val address2: String
) : Merchant() {

    override fun getMerchantName(): String = merchantName

    override fun getMerchantId(): String = merchantId

    override fun getMerchantCompanyName(): String = merchantCompanyName

    override fun getAddress1(): String = address1

    override fun getAddress2(): String = address2

    override fun equals(other: Any?): Boolean = this === other || (other is Merchant
            && merchantName == other.getMerchantName()
            && merchantId == other.getMerchantId()
            && merchantCompanyName == other.getMerchantCompanyName()
            && address1 == other.getAddress1()
            && address2 == other.getAddress2())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor merchantName.hashCode()
        h *= 1000003
        h = h xor merchantId.hashCode()
        h *= 1000003
        h = h xor merchantCompanyName.hashCode()
        h *= 1000003
        h = h xor address1.hashCode()
        h *= 1000003
        h = h xor address2.hashCode()
        return h
    }

    override fun toString() = "Merchant{" +
            "merchantName=$merchantName" +
            ", merchantId=$merchantId" +
            ", merchantCompanyName=$merchantCompanyName" +
            ", address1=$address1" +
            ", address2=$address2" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putString("merchantName", merchantName)
        bundle.putString("merchantId", merchantId)
        bundle.putString("merchantCompanyName", merchantCompanyName)
        bundle.putString("address1", address1)
        bundle.putString("address2", address2)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Merchant> {
            override fun createFromParcel(parcel: Parcel): Merchant? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(Merchant::class.java.classLoader)?.let {
                    return Bundle_Merchant(
                        merchantName = it.getString("merchantName") ?: return null,
                        merchantId = it.getString("merchantId") ?: return null,
                        merchantCompanyName = it.getString("merchantCompanyName") ?: return null,
                        address1 = it.getString("address1") ?: return null,
                        address2 = it.getString("address2") ?: return null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<Merchant?> = arrayOfNulls(size)
        }
    }

    class Builder : Merchant.Builder() {
        private var merchantName: String? = null
        private var merchantId: String? = null
        private var merchantCompanyName: String? = null
        private var address1: String? = null
        private var address2: String? = null

        override fun setMerchantName(value: String): Merchant.Builder = apply { merchantName = value }

        override fun setMerchantId(value: String): Merchant.Builder = apply { merchantId = value }

        override fun setMerchantCompanyName(value: String): Merchant.Builder = apply { merchantCompanyName = value }

        override fun setAddress1(value: String): Merchant.Builder = apply { address1 = value }

        override fun setAddress2(value: String): Merchant.Builder = apply { address2 = value }

        override fun build(): Merchant {
            var missing = ""
            if (merchantName == null) missing += " merchantName"
            if (merchantId == null) missing += " merchantId"
            if (merchantCompanyName == null) missing += " merchantCompanyName"
            if (address1 == null) missing += " address1"
            if (address2 == null) missing += " address2"
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_Merchant(
                merchantName = merchantName!!,
                merchantId = merchantId!!,
                merchantCompanyName = merchantCompanyName!!,
                address1 = address1!!,
                address2 = address2!!
            )
        }
    }
}
