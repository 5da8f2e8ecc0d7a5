/*
 * Holds an acquirer's id, name, merchant id and terminal id as an immutable AcquirerData, with
 * value equality, a readable string form and Parcel support. The nested Builder collects the four
 * strings, and build() checks that all are set before calling the constructor. writeToParcel packs
 * the four fields into one Bundle under fixed keys. CREATOR reads that Bundle back with the same
 * keys, so a key renamed on one side must be renamed on the other.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_AcquirerData(
    private val acquirerId: String,
    private val acquirerName: String,
    private val acquirerMerchantId: String,
    private val acquirerTerminalId: String
) : AcquirerData() {

    override fun getAcquirerId(): String = acquirerId
    override fun getAcquirerName(): String = acquirerName
    override fun getAcquirerMerchantId(): String = acquirerMerchantId
    override fun getAcquirerTerminalId(): String = acquirerTerminalId

    /**
     * Starts from acquirerId's hash xor 1000003. For each later field it multiplies by 1000003,
     * with Int overflow wrapping, and xors in that field's hash, so the order of the fields
     * changes the result.
     */
    override fun hashCode(): Int {
        return (((acquirerId.hashCode() xor 1000003) * 1000003 xor acquirerName.hashCode()) * 1000003
                xor acquirerMerchantId.hashCode()) * 1000003 xor acquirerTerminalId.hashCode()
    }

    override fun toString(): String {
        return "AcquirerData{acquirerId=$acquirerId, acquirerName=$acquirerName, " +
                "acquirerMerchantId=$acquirerMerchantId, acquirerTerminalId=$acquirerTerminalId}"
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Accepts any AcquirerData, not only this class, and compares all four fields by string
        // equality.
        if (other is AcquirerData) {
            return acquirerId == other.acquirerId &&
                    acquirerName == other.acquirerName &&
                    acquirerMerchantId == other.acquirerMerchantId &&
                    acquirerTerminalId == other.acquirerTerminalId
        }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(Bundle().apply {
            putString("acquirerId", acquirerId)
            putString("acquirerName", acquirerName)
            putString("acquirerMerchantId", acquirerMerchantId)
            putString("acquirerTerminalId", acquirerTerminalId)
        })
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AcquirerData> {

            // Returns null when the Parcel holds no Bundle or when any of the four keys has no
            // string, rather than building an object with a missing field.
            override fun createFromParcel(parcel: Parcel): AcquirerData? {
                return parcel.readBundle(AcquirerData::class.java.classLoader)?.let {
                    Bundle_AcquirerData(
                        it.getString("acquirerId") ?: return null,
                        it.getString("acquirerName") ?: return null,
                        it.getString("acquirerMerchantId") ?: return null,
                        it.getString("acquirerTerminalId") ?: return null
                    )
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<AcquirerData>(size)
        }
    }

    class Builder : AcquirerData.Builder() {

        private var acquirerId: String? = null
        private var acquirerName: String? = null
        private var acquirerMerchantId: String? = null
        private var acquirerTerminalId: String? = null

        override fun setAcquirerId(value: String): AcquirerData.Builder = apply { acquirerId = value }

        override fun setAcquirerName(value: String): AcquirerData.Builder = apply { acquirerName = value }

        override fun setAcquirerMerchantId(value: String): AcquirerData.Builder = apply { acquirerMerchantId = value }

        override fun setAcquirerTerminalId(value: String): AcquirerData.Builder = apply { acquirerTerminalId = value }

        /**
         * Names every unset field before failing, each prefixed by a space. With only acquirerName
         * and acquirerTerminalId unset, the message is "Missing required properties: acquirerName
         * acquirerTerminalId". Once this check passes, the !! below cannot fail.
         */
        override fun build(): AcquirerData {
            var missing = ""
            if (acquirerId == null) missing += " acquirerId"
            if (acquirerName == null) missing += " acquirerName"
            if (acquirerMerchantId == null) missing += " acquirerMerchantId"
            if (acquirerTerminalId == null) missing += " acquirerTerminalId"
            if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
            return Bundle_AcquirerData(
                acquirerId!!,
                acquirerName!!,
                acquirerMerchantId!!,
                acquirerTerminalId!!
            )
        }
    }
}
