/*
 * Reports whether a print request was accepted, together with an error code, and passes that
 * result across processes as a Parcelable. The Builder's setters take non-null values but store
 * them in nullable fields, so build can still detect a setter that was never called and throw.
 * Both fields go into one Bundle on write and come back by the same keys on read.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Implementation of [PrintRequest].
 */
class Bundle_PrintRequest(
    /**
     * Indicates whether the print request was accepted.
     *
     */
    private val isRequestAccepted: Boolean,
    /**
     * Error code.
     *
     */
    private val error: Long
) : PrintRequest() {

    override fun isRequestAccepted(): Boolean = isRequestAccepted
    override fun getError(): Long = error

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so the accepted flag shapes the
     * hash before the error code is folded in.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor isRequestAccepted.hashCode()
        h *= 1000003
        h = h xor error.hashCode()
        return h
    }

    override fun toString(): String {
        return ("PrintRequest{"
                + "isRequestAccepted=" + isRequestAccepted + ", "
                + "error=" + error
                + "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is com.alnolix.sdk.financialservices.data.PrintRequest) {
            // Matches any PrintRequest with the same flag and the same error code.
            return (isRequestAccepted == other.isRequestAccepted) && (error == other.error)
        }
        return false
    }

        /**
         * Primitive puts are used because both fields are non-null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val bundle = Bundle()
            bundle.putBoolean("isRequestAccepted", isRequestAccepted)
            bundle.putLong("error", error)
            parcel.writeBundle(bundle)
        }

        override fun describeContents():Int {
            return 0
        }

    /**
     * The builder for [Bundle_PrintRequest].
     */
    class Builder : com.alnolix.sdk.financialservices.data.PrintRequest.Builder() {

        /**
         * Null means the matching setter has not been called yet.
         */
        private var isRequestAccepted: Boolean? = null
        private var error: Long? = null

        /**
         * Mandatory Indicates whether the print request was accepted.
         *
         * @return this builder
         * @see PrintRequest.isRequestAccepted
         */
        override fun setIsRequestAccepted(value: Boolean): com.alnolix.sdk.financialservices.data.PrintRequest.Builder {
            this.isRequestAccepted = value
            return this
        }

        /**
         * Mandatory Error code.
         *
         * @return this builder
         * @see PrintRequest.error
         */
        override fun setError(value: Long): com.alnolix.sdk.financialservices.data.PrintRequest.Builder {
            this.error = value
            return this
        }

        /**
         * Build immutable instance of [PrintRequest].
         *
         * @return immutable instance of [PrintRequest]
         * * @throws IllegalStateException if missing mandatory values have not been given
         */
        override fun build(): com.alnolix.sdk.financialservices.data.PrintRequest {
            // Example: a builder where only setIsRequestAccepted(true) was called throws "Missing
            // required properties: error".
            var missing = ""
            if (this.isRequestAccepted == null) {
                missing += " isRequestAccepted"
            }
            if (this.error == null) {
                missing += " error"
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            return Bundle_PrintRequest(
                isRequestAccepted!!,
                error!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintRequest?> =
            object : Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintRequest?> {
                override fun createFromParcel(parcel: Parcel): com.alnolix.sdk.financialservices.data.PrintRequest? {
                    // Unlike build, reading does not check for missing keys. Bundle.getBoolean and
                    // getLong fall back to false and 0, so a Bundle without these keys yields a
                    // rejected request with error 0.
                    val bundle = parcel.readBundle(PrintRequest::class.java.classLoader) ?: return null
                    return Bundle_PrintRequest(
                        bundle.getBoolean("isRequestAccepted"),
                        bundle.getLong("error")
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<PrintRequest?>(size)
            }
    }
}
