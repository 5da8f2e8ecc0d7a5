package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * ReprintInputData sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_ReprintInputData(
    private val transactionId: String?
) : ReprintInputData() {

    override fun getTransactionId(): String? = transactionId

    override fun equals(other: Any?): Boolean = this === other || (other is ReprintInputData
            && transactionId == other.getTransactionId())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (transactionId?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "ReprintInputData{" +
            "transactionId=$transactionId" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putString("transactionId", transactionId)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReprintInputData> {
            override fun createFromParcel(parcel: Parcel): ReprintInputData? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(ReprintInputData::class.java.classLoader)?.let {
                    return Bundle_ReprintInputData(
                        transactionId = it.getString("transactionId")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<ReprintInputData?> = arrayOfNulls(size)
        }
    }

    class Builder : ReprintInputData.Builder {
        private var transactionId: String? = null

        override fun setTransactionId(value: String?): ReprintInputData.Builder = apply { transactionId = value }

        override fun build(): ReprintInputData {
            return Bundle_ReprintInputData(
                transactionId = transactionId
            )
        }
    }
}
