/*
 * Holds a card scheme's identifier and balance as an immutable Scheme, created through its Builder
 * and carried across processes in a Parcel. Values enter through the Builder setters, and build
 * copies them into a new instance. writeToParcel packs each non-null field into a Bundle, and
 * CREATOR reads the fields back by the same keys. equals and hashCode both use the two fields.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_Scheme(
    /**
     * Scheme identifier
     */
    private val cardSchemeId: String?,
    /**
     * Card scheme balance
     */
    private val balance: Balance?,
) : Scheme() {

    override fun getCardSchemeId(): String? = cardSchemeId
    override fun getBalance(): Balance? = balance

    class Builder : Scheme.Builder() {

        private var cardSchemeId: String? = null
        private var balance: Balance? = null

        override fun setCardSchemeId(value: String?): Scheme.Builder =
            apply { this.cardSchemeId = value }

        override fun setBalance(value: Balance?): Scheme.Builder =
            apply { this.balance = value }

        /**
         * No field is checked, so the missing list stays empty and build returns a new instance
         * with the builder's current values; the builder keeps them and can be built again.
         */
        override fun build(): Scheme {
            val missing = StringBuilder()
            if (missing.isNotEmpty())
                throw IllegalStateException("Missing required properties:$missing")
            return Bundle_Scheme(
                cardSchemeId = this.cardSchemeId,
                balance = this.balance,
            )
        }
    }

    override fun hashCode(): Int {
        // Mixes the two fields with the multiplier 1000003; with both null the result is 1000003
        // squared wrapped to 32 bits, which is -721379959.
        val h = ((cardSchemeId?.hashCode() ?: 0) xor 1000003) * 1000003
        return h xor (balance?.hashCode() ?: 0)
    }

    override fun toString(): String = "Scheme{cardSchemeId=$cardSchemeId, balance=$balance}"

    // Compares against any Scheme through its getters
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Scheme) return false
        return cardSchemeId == other.cardSchemeId && balance == other.balance
    }

    /**
     * Null fields are left out of the Bundle; on reading, an absent key yields null, so nulls
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBundle(Bundle().apply {
        if (this@Bundle_Scheme.cardSchemeId != null) putString("cardSchemeId", this@Bundle_Scheme.cardSchemeId)
        if (this@Bundle_Scheme.balance != null) putParcelable("balance", this@Bundle_Scheme.balance)
    })

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Scheme> {

            // Yields null if the parcel holds a null Bundle; the class loader passed in lets the
            // nested Balance be rebuilt.
            override fun createFromParcel(parcel: Parcel): Scheme? = parcel.readBundle(Scheme::class.java.classLoader)?.let { bundle ->
                Bundle_Scheme(
                    cardSchemeId = bundle.getString("cardSchemeId"),
                    balance = bundle.getParcelable("balance"),
                )
            }

            override fun newArray(size: Int): Array<Scheme?> = arrayOfNulls(size)
        }
    }
}
