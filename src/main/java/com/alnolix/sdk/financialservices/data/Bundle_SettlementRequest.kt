/*
 * Carries whether a settlement request was accepted, together with a Long error value, as an
 * immutable Parcelable sent as one Bundle. Both fields are primitives, so writeToParcel always
 * stores both keys and CREATOR reads them straight back. Builder requires both values before it
 * builds. equals and hashCode cover the same two fields.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementRequest(
    private val isRequestAccepted: Boolean,
    private val error: Long
) : SettlementRequest() {

    override fun isRequestAccepted(): Boolean = isRequestAccepted
    override fun getError(): Long = error

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // Mixes in the Boolean hash first and then the Long hash, which XORs the upper and lower
        // 32 bits; each step first multiplies by 1000003.
        h = h xor isRequestAccepted.hashCode()
        h *= 1000003
        h = h xor error.hashCode()
        return h
    }

    override fun toString(): String {
        return "SettlementRequest{" +
                "isRequestAccepted=" + isRequestAccepted + ", " +
                "error=" + error +
                "}"
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        // Matches any SettlementRequest through its getters and compares both primitives by value.
        return (o is SettlementRequest)
                && isRequestAccepted == o.isRequestAccepted
                && error == o.error
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putBoolean(_IS_REQUEST_ACCEPTED, isRequestAccepted)
        bundle.putLong(_ERROR, error)
        out.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder : SettlementRequest.Builder() {
        /**
         * Nullable boxes let build detect unset values, while false and 0 remain valid settings.
         */
        private var isRequestAccepted: Boolean? = null
        private var error: Long? = null
        override fun setIsRequestAccepted(value: Boolean): SettlementRequest.Builder {
            isRequestAccepted = value
            return this
        }

        override fun setError(value: Long): SettlementRequest.Builder {
            error = value
            return this
        }

        override fun build(): SettlementRequest {
            // With neither value set, check throws IllegalStateException with "Missing required
            // properties: isRequestAccepted error".
            val missing = StringBuilder()
            if (isRequestAccepted == null) {
                missing.append(" isRequestAccepted")
            }
            if (error == null) {
                missing.append(" error")
            }
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_SettlementRequest(
                isRequestAccepted!!,
                error!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementRequest> {
            override fun createFromParcel(source: Parcel): SettlementRequest? {
                val bundle = source.readBundle(SettlementRequest::class.java.classLoader)
                return if (bundle != null) {
                    // getBoolean and getLong fall back to false and 0 when a key is absent, so a
                    // Bundle missing keys still yields a request instead of failing.
                    Bundle_SettlementRequest(
                        bundle.getBoolean(_IS_REQUEST_ACCEPTED),
                        bundle.getLong(_ERROR)
                    )
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<SettlementRequest?> = arrayOfNulls(size)
        }

        private const val _IS_REQUEST_ACCEPTED = "isRequestAccepted"
        private const val _ERROR = "error"
    }
}
