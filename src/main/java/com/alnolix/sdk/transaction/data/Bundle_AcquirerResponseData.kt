/*
 * Holds a merchant id and a list of AcquirerData as an AcquirerResponseData, with value equality
 * and Parcel support through a single Bundle. Both constructor fields are nullable, and a null
 * field is left out of the Bundle, so reading it back yields null again. The Builder demands both
 * values before construction, while CREATOR passes on whatever the Bundle holds.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_AcquirerResponseData(
    private val acquirers: List<AcquirerData>?,
    private val merchantId: String?
) : AcquirerResponseData() {

    override fun getAcquirers(): List<AcquirerData> = acquirers!!
    override fun getMerchantId(): String = merchantId!!

    override fun hashCode(): Int {
        // A null field counts as 0. The acquirers hash is xored with 1000003, multiplied by
        // 1000003 with Int wrapping, then xored with the merchantId hash.
        return ((acquirers?.hashCode() ?: 0) xor 1000003) * 1000003 xor (merchantId?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "AcquirerResponseData{acquirers=$acquirers, merchantId=$merchantId}"
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other is AcquirerResponseData) {
            // List equality compares elements in order through their own equals, so two responses
            // match only when their acquirers match one by one.
            return acquirers == other.acquirers && merchantId == other.merchantId
        }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(Bundle().apply {
            // putParcelableArrayList takes an ArrayList, so the list is copied into one, and each
            // element is written through its own writeToParcel.
            acquirers?.let { putParcelableArrayList("acquirers", ArrayList(it)) }
            merchantId?.let { putString("merchantId", it) }
        })
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AcquirerResponseData> {

            override fun createFromParcel(parcel: Parcel): AcquirerResponseData? {
                // The class loader is handed to the Bundle so it can find the classes of the
                // parcelled list elements.
                return parcel.readBundle(AcquirerResponseData::class.java.classLoader)?.let {
                    Bundle_AcquirerResponseData(
                        it.getParcelableArrayList("acquirers"),
                        it.getString("merchantId")
                    )
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<AcquirerResponseData>(size)
        }
    }

    class Builder : AcquirerResponseData.Builder() {

        private var acquirers: List<AcquirerData>? = null
        private var merchantId: String? = null

        override fun setAcquirers(value: List<AcquirerData>): AcquirerResponseData.Builder = apply { acquirers = value }

        override fun setMerchantId(value: String): AcquirerResponseData.Builder = apply { merchantId = value }

        override fun build(): AcquirerResponseData {
            // Both properties are non-null, so each unset one is reported missing
            var missing = ""
            if (acquirers == null) missing += " acquirers"
            if (merchantId == null) missing += " merchantId"
            if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
            return Bundle_AcquirerResponseData(
                acquirers,
                merchantId
            )
        }
    }
}
