/*
 * Holds an acquirer identifier and its settlement currencies as an immutable SettlementAcquirer,
 * assembled by its Builder and passed between processes in a Parcel. Each SettlementCurrency in
 * the list is itself Parcelable and is written inside the same Bundle, so unparceling one acquirer
 * rebuilds its whole tree of currencies and sessions. Equality and hashing cover both fields, and
 * list equality compares the elements in order.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_SettlementAcquirer(
    /**
     * Acquirer identifier
     */
    private val acquirerId: String?,
    /**
     * Settlement currencies of the acquirer
     */
    private val currencies: List<SettlementCurrency>?,
) : SettlementAcquirer() {

    override fun getAcquirerId(): String? = acquirerId
    override fun getCurrencies(): List<SettlementCurrency>? = currencies

    /**
     * Setters return the builder for chaining; fields start null, and build copies them without
     * clearing them.
     */
    class Builder : SettlementAcquirer.Builder() {

        private var acquirerId: String? = null
        private var currencies: List<SettlementCurrency>? = null

        override fun setAcquirerId(value: String?): SettlementAcquirer.Builder =
            apply { this.acquirerId = value }

        override fun setCurrencies(value: List<SettlementCurrency>?): SettlementAcquirer.Builder =
            apply { this.currencies = value }

        override fun build(): SettlementAcquirer {
            val missing = StringBuilder()
            if (missing.isNotEmpty())
                throw IllegalStateException("Missing required properties:$missing")
            return Bundle_SettlementAcquirer(
                acquirerId = this.acquirerId,
                currencies = this.currencies,
            )
        }
    }

    override fun hashCode(): Int {
        // With a null id and null currencies the hash is -721379959; an empty list hashes to 1, so
        // a null id with an empty list gives -721379960 instead, which keeps null and empty apart.
        val h = ((acquirerId?.hashCode() ?: 0) xor 1000003) * 1000003
        return h xor (currencies?.hashCode() ?: 0)
    }

    override fun toString(): String = "SettlementAcquirer{acquirerId=$acquirerId, currencies=$currencies}"

    // Compares against any SettlementAcquirer through its getters
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SettlementAcquirer) return false
        return acquirerId == other.acquirerId && currencies == other.currencies
    }

    /**
     * Only non-null fields are stored; the currencies list is copied into an ArrayList because
     * putParcelableArrayList requires one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBundle(Bundle().apply {
        if (this@Bundle_SettlementAcquirer.acquirerId != null) putString("acquirerId", this@Bundle_SettlementAcquirer.acquirerId)
        if (this@Bundle_SettlementAcquirer.currencies != null) putParcelableArrayList("currencies", ArrayList(this@Bundle_SettlementAcquirer.currencies!!))
    })

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SettlementAcquirer> {

            // Keys that were not written read back as null, so an acquirer written with a null
            // list is restored with a null list, not an empty one.
            override fun createFromParcel(parcel: Parcel): SettlementAcquirer? = parcel.readBundle(SettlementAcquirer::class.java.classLoader)?.let { bundle ->
                Bundle_SettlementAcquirer(
                    acquirerId = bundle.getString("acquirerId"),
                    currencies = bundle.getParcelableArrayList("currencies"),
                )
            }

            override fun newArray(size: Int): Array<SettlementAcquirer?> = arrayOfNulls(size)
        }
    }
}
