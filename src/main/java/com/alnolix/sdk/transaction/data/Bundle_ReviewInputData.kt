package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * ReviewInputData sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_ReviewInputData(
    private val transactionId: String?
) : ReviewInputData() {

    override fun getTransactionId(): String? = transactionId

    override fun equals(other: Any?): Boolean = this === other || (other is ReviewInputData
            && transactionId == other.getTransactionId())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (transactionId?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "ReviewInputData{" +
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
        val CREATOR = object : Parcelable.Creator<ReviewInputData> {
            override fun createFromParcel(parcel: Parcel): ReviewInputData? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(ReviewInputData::class.java.classLoader)?.let {
                    return Bundle_ReviewInputData(
                        transactionId = it.getString("transactionId")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<ReviewInputData?> = arrayOfNulls(size)
        }
    }

    class Builder : ReviewInputData.Builder {
        private var transactionId: String? = null

        override fun setTransactionId(value: String?): ReviewInputData.Builder = apply { transactionId = value }

        override fun build(): ReviewInputData {
            return Bundle_ReviewInputData(
                transactionId = transactionId
            )
        }
    }
}
