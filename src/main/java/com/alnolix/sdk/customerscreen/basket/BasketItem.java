/*
 * One basket line: a reference, a name, an integer quantity and a preformatted line total. It can
 * travel both as a Parcelable and through Java serialization.
 */
package com.alnolix.sdk.customerscreen.basket;

import android.os.Parcelable;

import java.io.Serializable;

public abstract class BasketItem implements Parcelable, Serializable {

    public abstract String getReference();

    public abstract String getItemName();

    public abstract int getQuantity();

    public abstract String getFormattedTotalItemPrice();

    public static abstract class Builder {
        public abstract Builder setReference(String reference);

        public abstract Builder setItemName(String itemName);

        public abstract Builder setQuantity(int quantity);

        public abstract Builder setFormattedTotalItemPrice(String formattedTotalItemPrice);

        public abstract BasketItem build();

    }

    /**
     * Unlike BasketContent.builder(), no field values are set here, so callers supply each value
     * themselves.
     */
    public static Builder builder(){
        return new Bundle_BasketItem.Builder();
    }

}
