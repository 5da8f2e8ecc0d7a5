/*
 * Carries a single optional Boolean status across processes: writeToParcel puts it into a fresh
 * Bundle only when it is non-null, CREATOR reads that Bundle back, and the Builder assembles the
 * same object in-process. equals and hashCode go through the ConnectionInfoResult getter, so any
 * implementation of that type with the same status is equal.
 */
package com.alnolix.sdk.connection.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * ConnectionInfoResult sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_ConnectionInfoResult(
    private val status: Boolean?
) : ConnectionInfoResult() {

    override fun getStatus(): Boolean? = status

    override fun equals(other: Any?): Boolean = this === other || (other is ConnectionInfoResult
            && status == other.getStatus())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // Example: status true gives 1000003 xor 1231 = 1001100, and null gives 1000003.
        h = h xor (status?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "ConnectionInfoResult{" +
            "status=$status" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        status?.let { bundle.putBoolean("status", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionInfoResult> {
            override fun createFromParcel(parcel: Parcel): ConnectionInfoResult? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(ConnectionInfoResult::class.java.classLoader)?.let {
                    // containsKey keeps an absent status as null, because getBoolean alone would
                    // turn it into false.
                    return Bundle_ConnectionInfoResult(
                        status = if (it.containsKey("status")) it.getBoolean("status") else null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<ConnectionInfoResult?> = arrayOfNulls(size)
        }
    }

    class Builder : ConnectionInfoResult.Builder() {
        private var status: Boolean? = null

        override fun setStatus(value: Boolean?): ConnectionInfoResult.Builder = apply { status = value }

        /**
         * build does no validation, so a result can be built without calling setStatus.
         */
        override fun build(): ConnectionInfoResult {
            return Bundle_ConnectionInfoResult(
                status = status
            )
        }
    }
}
