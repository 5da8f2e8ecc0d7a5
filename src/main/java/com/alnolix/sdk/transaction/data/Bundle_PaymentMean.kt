package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * PaymentMean sent across processes as one Bundle inside a Parcel; value, label are required.
 */
class Bundle_PaymentMean(
    private val value: Int,
    private val label: String,
    private val serviceClass: String?
) : PaymentMean() {

    override fun getValue(): Int = value

    override fun getLabel(): String = label

    override fun getServiceClass(): String? = serviceClass

    override fun equals(other: Any?): Boolean = this === other || (other is PaymentMean
            && value == other.getValue()
            && label == other.getLabel()
            && serviceClass == other.getServiceClass())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor value.hashCode()
        h *= 1000003
        h = h xor label.hashCode()
        h *= 1000003
        h = h xor (serviceClass?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "PaymentMean{" +
            "value=$value" +
            ", label=$label" +
            ", serviceClass=$serviceClass" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putInt("value", value)
        bundle.putString("label", label)
        bundle.putString("serviceClass", serviceClass)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMean> {
            override fun createFromParcel(parcel: Parcel): PaymentMean? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(PaymentMean::class.java.classLoader)?.let {
                    return Bundle_PaymentMean(
                        value = it.getInt("value"),
                        label = it.getString("label") ?: return null,
                        serviceClass = it.getString("serviceClass")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<PaymentMean?> = arrayOfNulls(size)
        }
    }

    class Builder : PaymentMean.Builder() {
        private var value: Int? = null
        private var label: String? = null
        private var serviceClass: String? = null

        override fun setValue(value: Int): PaymentMean.Builder = apply { this.value = value }

        override fun setLabel(value: String): PaymentMean.Builder = apply { label = value }

        override fun setServiceClass(value: String?): PaymentMean.Builder = apply { serviceClass = value }

        override fun build(): PaymentMean {
            var missing = ""
            if (value == null) missing += " value"
            if (label == null) missing += " label"
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return Bundle_PaymentMean(
                value = value!!,
                label = label!!,
                serviceClass = serviceClass
            )
        }
    }
}
