/*
 * Holds one basket line for cross-process transfer: reference, item name, quantity and formatted
 * total. writeToParcel writes all four fields into one Bundle and CREATOR reads them back.
 * Builder.build throws unless setQuantity was called first.
 */
package com.alnolix.sdk.customerscreen.basket

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * BasketItem sent across processes as one Bundle inside a Parcel; quantity is required.
 */
class Bundle_BasketItem(
    private val reference: String?,
    private val itemName: String?,
    private val quantity: Int,
    private val formattedTotalItemPrice: String?
) : BasketItem() {

    override fun getReference(): String? = reference

    override fun getItemName(): String? = itemName

    override fun getQuantity(): Int = quantity

    override fun getFormattedTotalItemPrice(): String? = formattedTotalItemPrice

    /**
     * Compares through BasketItem getters, so another BasketItem implementation with the same four
     * values is equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is BasketItem
            && reference == other.getReference()
            && itemName == other.getItemName()
            && quantity == other.getQuantity()
            && formattedTotalItemPrice == other.getFormattedTotalItemPrice())

    /**
     * Each step multiplies by 1000003, wrapping on Int overflow, and then xors in a field. An Int
     * hashes to itself, so quantity enters as its own value, and each null enters as 0.
     */
    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (reference?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (itemName?.hashCode() ?: 0)
        h *= 1000003
        h = h xor quantity.hashCode()
        h *= 1000003
        h = h xor (formattedTotalItemPrice?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "BasketItem{" +
            "reference=$reference" +
            ", itemName=$itemName" +
            ", quantity=$quantity" +
            ", formattedTotalItemPrice=$formattedTotalItemPrice" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putString("reference", reference)
        bundle.putString("itemName", itemName)
        // quantity is always written, even when it is 0, because it is a plain Int.
        bundle.putInt("quantity", quantity)
        bundle.putString("formattedTotalItemPrice", formattedTotalItemPrice)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasketItem> {
            override fun createFromParcel(parcel: Parcel): BasketItem? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(BasketItem::class.java.classLoader)?.let {
                    // A bundle with no quantity key still yields an item, with quantity 0, because
                    // getInt falls back to 0. The string fields fall back to null.
                    return Bundle_BasketItem(
                        reference = it.getString("reference"),
                        itemName = it.getString("itemName"),
                        quantity = it.getInt("quantity"),
                        formattedTotalItemPrice = it.getString("formattedTotalItemPrice")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<BasketItem?> = arrayOfNulls(size)
        }
    }

    class Builder : BasketItem.Builder() {
        private var reference: String? = null
        private var itemName: String? = null
        /**
         * Nullable so that build can tell an unset quantity from a quantity set to 0.
         */
        private var quantity: Int? = null
        private var formattedTotalItemPrice: String? = null

        override fun setReference(value: String?): BasketItem.Builder = apply { reference = value }

        override fun setItemName(value: String?): BasketItem.Builder = apply { itemName = value }

        override fun setQuantity(value: Int): BasketItem.Builder = apply { quantity = value }

        override fun setFormattedTotalItemPrice(value: String?): BasketItem.Builder = apply { formattedTotalItemPrice = value }

        override fun build(): BasketItem {
            // Collects the names of unset required fields. With quantity unset, check throws
            // IllegalStateException with the message "Missing required properties: quantity".
            var missing = ""
            if (quantity == null) missing += " quantity"
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            // quantity!! cannot fail here, since check has already rejected a null quantity.
            return Bundle_BasketItem(
                reference = reference,
                itemName = itemName,
                quantity = quantity!!,
                formattedTotalItemPrice = formattedTotalItemPrice
            )
        }
    }
}
