/*
 * Holds a session balance and its list of schemes as an immutable Session, built by its Builder
 * and carried through a Parcel inside a Bundle. writeToParcel stores each non-null field under its
 * own key, and CREATOR reads those same keys back, so both sides must keep key names and types in
 * step. equals accepts any Session and compares both fields through its getters, in line with the
 * hash built from them.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_Session(
    /**
     * Session balance
     */
    private val balance: Balance?,
    /**
     * List of schemes
     */
    private val listScheme: List<Scheme>?,
) : Session() {

    override fun getBalance(): Balance? = balance
    override fun getListScheme(): List<Scheme>? = listScheme

    class Builder : Session.Builder() {

        private var balance: Balance? = null
        private var listScheme: List<Scheme>? = null

        override fun setBalance(value: Balance?): Session.Builder =
            apply { this.balance = value }

        override fun setListScheme(value: List<Scheme>?): Session.Builder =
            apply { this.listScheme = value }

        /**
         * Builds a new instance from the values set so far; no field is required, so unset ones
         * stay null.
         */
        override fun build(): Session {
            val missing = StringBuilder()
            if (missing.isNotEmpty())
                throw IllegalStateException("Missing required properties:$missing")
            return Bundle_Session(
                balance = this.balance,
                listScheme = this.listScheme,
            )
        }
    }

    override fun hashCode(): Int {
        // With a null balance and a null list the hash is -721379959, which is 1000003 squared
        // wrapped to 32 bits, xor 0.
        val h = ((balance?.hashCode() ?: 0) xor 1000003) * 1000003
        return h xor (listScheme?.hashCode() ?: 0)
    }

    override fun toString(): String = "Session{balance=$balance, listScheme=$listScheme}"

    // Compares against any Session through its getters
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Session) return false
        return balance == other.balance && listScheme == other.listScheme
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBundle(Bundle().apply {
        if (this@Bundle_Session.balance != null) putParcelable("balance", this@Bundle_Session.balance)
        // putParcelableArrayList takes an ArrayList, so the list is copied into one; after reading
        // back, getListScheme returns an ArrayList, which still equals the original list element
        // by element.
        if (this@Bundle_Session.listScheme != null) putParcelableArrayList("listScheme", ArrayList(this@Bundle_Session.listScheme!!))
    })

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Session> {

            // Yields null when the parcel holds a null Bundle; keys that were not written read
            // back as null fields.
            override fun createFromParcel(parcel: Parcel): Session? = parcel.readBundle(Session::class.java.classLoader)?.let { bundle ->
                Bundle_Session(
                    balance = bundle.getParcelable("balance"),
                    listScheme = bundle.getParcelableArrayList("listScheme"),
                )
            }

            override fun newArray(size: Int): Array<Session?> = arrayOfNulls(size)
        }
    }
}
