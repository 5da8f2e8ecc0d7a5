/*
 * Pairs an integer value with a text label and carries both across a Parcel inside a Bundle under
 * the keys "value" and "label". CREATOR rebuilds the pair and returns null when the Bundle or its
 * label is absent. The Builder requires both fields before it builds. equals and hashCode use both
 * fields, so the same value and label give equal objects.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_TransactionType(
        private val value: Int,
        private val label: String
) : TransactionType() {

    override fun getValue(): Int = value
    override fun getLabel(): String = label

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransactionType> {
            override fun createFromParcel(parcel: Parcel): TransactionType? {
                // A missing label makes createFromParcel return null. A missing "value" key goes
                // unnoticed, because getInt returns 0 for it.
                parcel.readBundle(TransactionType::class.java.classLoader)?.let {
                    return Bundle_TransactionType(
                            value = it.getInt("value"),
                            label = it.getString("label") ?: return null
                    )
                }

                return null
            }

            override fun newArray(size: Int): Array<TransactionType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean = this === other || (other is TransactionType
            && value == other.value
            && label == other.label)

    /**
     * An Int hashes to itself. For value 7 and a label hash L, the result is ((1 * 1000003) xor 7)
     * * 1000003 xor L, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var h = 1
        h = h * 1000003
        h = h xor value.hashCode()
        h = h * 1000003
        h = h xor label.hashCode()

        return h
    }

    override fun toString() = "TransactionType{" +
            "value=$value" +
            ", label=$label" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putInt("value", value)
        bundle.putString("label", label)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    class Builder : TransactionType.Builder() {
        private var label: String? = null
        /**
         * This field is nullable even though setValue takes a non-null Int, so build can tell
         * "never set" apart from 0.
         */
        private var value: Int? = null

        override fun setValue(value: Int): TransactionType.Builder {
            this.value = value
            return this
        }

        override fun setLabel(value: String?): TransactionType.Builder {
            label = value
            return this
        }

        /**
         * Every unset field goes into one message. With neither field set, check throws
         * IllegalStateException saying "Missing required properties: value label".
         */
        override fun build(): TransactionType {
            var missing = ""
            if (value == null) {
                missing += " value"
            }
            if (label == null) {
                missing += " label"
            }
            check(missing.isEmpty()) { "Missing required properties:$missing" }

            return Bundle_TransactionType(
                    value = value!!,
                    label = label!!
            )
        }
    }
}
