/*
 * Packs an optional Long error and an optional list of SettlementMerchant entries into an
 * immutable Parcelable sent as one Bundle. writeToParcel writes only the non-null fields, and
 * CREATOR checks for the error key before reading it, so a missing error stays null. Writing the
 * merchants list calls each merchant's own writeToParcel, which nests its data inside this Bundle.
 * Builder takes both fields as optional.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementResult(
    private val error: Long?,
    private val merchants: List<SettlementMerchant>?
) : SettlementResult() {

    override fun getError(): Long? = error
    override fun getMerchants(): List<SettlementMerchant>? = merchants

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        // A null error mixes in 0, so a null error and an error of 0 hash alike; equals still
        // tells them apart.
        h = h xor (error?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (merchants?.hashCode() ?: 0)
        return h
    }

    override fun toString(): String {
        return "SettlementResult{" +
                "error=" + error + ", " +
                "merchants=" + merchants +
                "}"
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        // Compares against any SettlementResult through its getters and treats two nulls as equal
        // for each field.
        return (o is SettlementResult)
                && (error?.equals(o.error)
                ?: (o.error == null))
                && (merchants?.equals(o.merchants)
                ?: (o.merchants == null))
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val bundle = Bundle()
        if (error != null) {
            bundle.putLong(_ERROR, error)
        }
        if (merchants != null) {
            bundle.putParcelableArrayList(_MERCHANTS, ArrayList(merchants))
        }
        out.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder : SettlementResult.Builder() {
        private var error: Long? = null
        private var merchants: List<SettlementMerchant>? = null
        override fun setError(value: Long?): SettlementResult.Builder {
            error = value
            return this
        }

        override fun setMerchants(value: List<SettlementMerchant>?): SettlementResult.Builder {
            merchants = value
            return this
        }

        override fun build(): SettlementResult {
            val missing = StringBuilder()
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_SettlementResult(
                error,
                merchants
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementResult> {
            override fun createFromParcel(source: Parcel): SettlementResult? {
                val bundle = source.readBundle(SettlementResult::class.java.classLoader)
                return if (bundle != null) {
                    Bundle_SettlementResult(
                        if (bundle.containsKey(_ERROR)) {
                            bundle.getLong(_ERROR)
                        } else {
                            null
                        },
                        bundle.getParcelableArrayList(_MERCHANTS)
                    )
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<SettlementResult?> = arrayOfNulls(size)
        }

        private const val _ERROR = "error"
        private const val _MERCHANTS = "merchants"
    }
}
