/*
 * Holds a basket's item list and formatted total for cross-process transfer. writeToParcel packs
 * both into one Bundle and stores the items as a Parcelable list, so each BasketItem writes its
 * own nested Bundle. CREATOR unpacks them with the BasketContent class loader, and the Builder
 * assembles the same object in-process without validation.
 */
package com.alnolix.sdk.customerscreen.basket

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * BasketContent sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_BasketContent(
    private val items: List<BasketItem>?,
    private val formattedBasketPrice: String?
) : BasketContent() {

    override fun getItems(): List<BasketItem>? = items

    override fun getFormattedBasketPrice(): String? = formattedBasketPrice

    /**
     * List equality goes element by element and depends on order, so the same items in another
     * order are not equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is BasketContent
            && items == other.getItems()
            && formattedBasketPrice == other.getFormattedBasketPrice())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (items?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (formattedBasketPrice?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "BasketContent{" +
            "items=$items" +
            ", formattedBasketPrice=$formattedBasketPrice" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        // putParcelableArrayList takes an ArrayList, so the list is copied into one. A null list
        // writes no key and reads back as null, while an empty list reads back empty.
        items?.let { bundle.putParcelableArrayList("items", ArrayList(it)) }
        bundle.putString("formattedBasketPrice", formattedBasketPrice)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasketContent> {
            override fun createFromParcel(parcel: Parcel): BasketContent? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(BasketContent::class.java.classLoader)?.let {
                    // The class loader passed to readBundle lets the nested BasketItem entries be
                    // recreated when the items list is read.
                    return Bundle_BasketContent(
                        items = it.getParcelableArrayList<BasketItem>("items"),
                        formattedBasketPrice = it.getString("formattedBasketPrice")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<BasketContent?> = arrayOfNulls(size)
        }
    }

    class Builder : BasketContent.Builder() {
        private var items: List<BasketItem>? = null
        private var formattedBasketPrice: String? = null

        override fun setItems(value: List<BasketItem>?): BasketContent.Builder = apply { items = value }

        override fun setFormattedBasketPrice(value: String?): BasketContent.Builder = apply { formattedBasketPrice = value }

        /**
         * Lets a caller read the items already set before build.
         */
        override fun getItems(): List<BasketItem>? = items

        override fun build(): BasketContent {
            return Bundle_BasketContent(
                items = items,
                formattedBasketPrice = formattedBasketPrice
            )
        }
    }
}
