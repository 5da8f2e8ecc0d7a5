/*
 * Pairs a numeric report type with its label and passes the pair across processes as a Parcelable.
 * The Builder's build throws unless both value and label were set, so every instance holds a
 * non-null label. writeToParcel and CREATOR use the same keys, "value" and "label", inside one
 * Bundle.
 */
package com.alnolix.sdk.financialservices.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Implementation of [PrintReportType].
 */
class Bundle_PrintReportType(
    /**
     * Type of the reservation service reports to print.
     *
     */
    private val value: Long,
    /**
     * Label of the [value].
     *
     */
    private val label: String
) : PrintReportType() {

    override fun getValue(): Long = value
    override fun getLabel(): String = label

    /**
     * Value is hashed first and label second, with each step multiplying by 1000003 before the
     * xor. Reordering these lines changes every hash.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor value.hashCode()
        h *= 1000003
        h = h xor label.hashCode()
        return h
    }

    override fun toString(): String {
        return ("PrintReportType{"
                + "value=" + value + ", "
                + "label=" + label
                + "}")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Both the number and the label must match. Two types with the same value but different
        // labels are unequal.
        if (other is com.alnolix.sdk.financialservices.data.PrintReportType) {
            return (value == other.value) && (label == other.label)
        }
        return false
    }

        /**
         * Writes both fields unconditionally, because the label is non-null by construction.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val bundle = Bundle()
            bundle.putLong("value", value)
            bundle.putString("label", label)
            parcel.writeBundle(bundle)
        }

        override fun describeContents():Int {
            return 0
        }

    /**
     * The builder for [Bundle_PrintReportType].
     */
    class Builder : com.alnolix.sdk.financialservices.data.PrintReportType.Builder() {

        /**
         * These are nullable so build can detect which properties were never set.
         */
        private var value: Long? = null
        private var label: String? = null

        /**
         * Mandatory Type of the reservation service reports to print.
         *
         * @return this builder
         * @see PrintReportType.value
         */
        override fun setValue(value: Long?): com.alnolix.sdk.financialservices.data.PrintReportType.Builder {
            // The parameter shadows the field, so the this qualifier is what makes the assignment
            // reach the field.
            this.value = value
            return this
        }

        /**
         * Mandatory Label of the [value].
         *
         * @return this builder
         * @see PrintReportType.label
         */
        override fun setLabel(value: String?): com.alnolix.sdk.financialservices.data.PrintReportType.Builder {
            this.label = value
            return this
        }

        /**
         * Build immutable instance of [PrintReportType].
         *
         * @return immutable instance of [PrintReportType]
         * * @throws IllegalStateException if missing mandatory values have not been given
         */
        override fun build(): com.alnolix.sdk.financialservices.data.PrintReportType {
            // Example: a builder where only setValue(3) was called throws "Missing required
            // properties: label".
            var missing = ""
            if (this.value == null) {
                missing += " value"
            }
            if (this.label == null) {
                missing += " label"
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:$missing")
            }
            return Bundle_PrintReportType(
                value!!,
                label!!
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintReportType?> =
            object : Parcelable.Creator<com.alnolix.sdk.financialservices.data.PrintReportType?> {
                override fun createFromParcel(parcel: Parcel): com.alnolix.sdk.financialservices.data.PrintReportType? {
                    val bundle = parcel.readBundle(PrintReportType::class.java.classLoader) ?: return null
                    // An absent value key reads as 0 through Bundle.getLong, while an absent label
                    // makes the read return null.
                    val value = bundle.getLong("value")
                    val label = bundle.getString("label") ?: return null
                    return Bundle_PrintReportType(
                        value,
                        label
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<PrintReportType?>(size)
            }
    }
}
