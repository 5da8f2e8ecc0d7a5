/*
 * Holds a currency's code, numeric code and minor unit as an immutable Currency, with value
 * equality, a readable string form and Parcel support. The nested Builder collects the three
 * values, and build() refuses to construct until every one is set. writeToParcel stores the fields
 * in one Bundle under fixed keys that CREATOR reads back by the same names.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_Currency(
    private val code: String,
    private val numericCode: Int,
    private val minorUnit: Int
) : Currency() {

    override fun getCode(): String = code
    override fun getNumericCode(): Int = numericCode
    override fun getMinorUnit(): Int = minorUnit

    // The code field does not contribute to the hash
    override fun hashCode(): Int {
        return ((1000003.hashCode() xor 1000003) * 1000003 xor numericCode.hashCode()) * 1000003 xor
                minorUnit.hashCode()
    }

    override fun toString(): String {
        return "Currency{code=$code, numericCode=$numericCode, minorUnit=$minorUnit}"
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Compares code as well as the two numbers, against any Currency rather than only this
        // class.
        if (other is Currency) {
            return code == other.code &&
                    numericCode == other.numericCode &&
                    minorUnit == other.minorUnit
        }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(Bundle().apply {
            putString("code", code)
            putInt("numericCode", numericCode)
            putInt("minorUnit", minorUnit)
        })
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Currency> {

            // Only a missing code makes this return null. getInt gives 0 for an absent numericCode
            // or minorUnit, so those two never cause a null result.
            override fun createFromParcel(parcel: Parcel): Currency? {
                return parcel.readBundle(Currency::class.java.classLoader)?.let {
                    Bundle_Currency(
                        it.getString("code") ?: return null,
                        it.getInt("numericCode"),
                        it.getInt("minorUnit")
                    )
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<Currency>(size)
        }
    }

    class Builder : Currency.Builder() {

        private var code: String? = null
        /**
         * Boxed Int? so that an unset value can be told apart from a real 0.
         */
        private var numericCode: Int? = null
        private var minorUnit: Int? = null

        override fun setCode(value: String): Currency.Builder = apply { code = value }

        override fun setNumericCode(value: Int): Currency.Builder = apply { numericCode = value }

        override fun setMinorUnit(value: Int): Currency.Builder = apply { minorUnit = value }

        /**
         * With only numericCode unset, the message reads "Missing required properties:
         * numericCode"; the space after the colon comes from the appended name.
         */
        override fun build(): Currency {
            var missing = ""
            if (code == null) missing += " code"
            if (numericCode == null) missing += " numericCode"
            if (minorUnit == null) missing += " minorUnit"
            if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
            return Bundle_Currency(
                code!!,
                numericCode!!,
                minorUnit!!
            )
        }
    }
}
