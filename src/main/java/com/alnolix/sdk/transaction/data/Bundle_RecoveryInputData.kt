package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * RecoveryInputData sent across processes as one Bundle inside a Parcel; recoveryId is required.
 */
class Bundle_RecoveryInputData(
    private val recoveryId: Int
) : RecoveryInputData() {

    override fun getRecoveryId(): Int = recoveryId

    override fun equals(other: Any?): Boolean = this === other || (other is RecoveryInputData
            && recoveryId == other.getRecoveryId())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor recoveryId.hashCode()
        return h
    }

    override fun toString() = "RecoveryInputData{" +
            "recoveryId=$recoveryId" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putInt("recoveryId", recoveryId)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecoveryInputData> {
            override fun createFromParcel(parcel: Parcel): RecoveryInputData? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(RecoveryInputData::class.java.classLoader)?.let {
                    return Bundle_RecoveryInputData(
                        recoveryId = it.getInt("recoveryId")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<RecoveryInputData?> = arrayOfNulls(size)
        }
    }

    class Builder : RecoveryInputData.Builder {
        private var recoveryId: Int? = null

        override fun setRecoveryId(value: Int): RecoveryInputData.Builder = apply { recoveryId = value }

        override fun build(): RecoveryInputData {
            var missing = ""
            if (recoveryId == null) missing += " recoveryId"
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_RecoveryInputData(
                recoveryId = recoveryId!!
            )
        }
    }
}
