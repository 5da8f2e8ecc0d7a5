/*
 * Parcelable basket of BasketItem entries with a preformatted total price, made through a Builder
 * that can grow the item list one entry at a time.
 */
package com.alnolix.sdk.customerscreen.basket;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class BasketContent implements Parcelable {

    public abstract List<BasketItem> getItems();

    public abstract String getFormattedBasketPrice();

    public static abstract class Builder {
        abstract List<BasketItem> getItems();

        public abstract Builder setItems(List<BasketItem> items);

        /**
         * Copies the builder's current list, appends the item and stores the copy, so a list
         * handed earlier to setItems is not altered.
         */
        public Builder addItem(BasketItem basketItem){
            new Bundle().getParcelableArrayList("aaa");
            List<BasketItem> items = new ArrayList<>(getItems());
            items.add(basketItem);
            setItems(items);
            return this;
        }

        public abstract Builder setFormattedBasketPrice(String formattedBasketPrice);

        public abstract BasketContent build();

    }

    /**
     * Starts from an empty list and an empty price string, so addItem has a list to copy even if
     * setItems is never called.
     */
    public static Builder builder(){
        return new Bundle_BasketContent.Builder()
                .setItems(new ArrayList<BasketItem>())
                .setFormattedBasketPrice("");
    }

    /**
     * Unparcelling is delegated to the Bundle_BasketContent CREATOR.
     */
    public static final Creator<BasketContent> CREATOR = new Creator<BasketContent>() {
        @Override
        public BasketContent createFromParcel(final Parcel in) {
            return Bundle_BasketContent.CREATOR.createFromParcel(in);
        }

        @Override
        public BasketContent[] newArray(final int size) {
            return Bundle_BasketContent.CREATOR.newArray(size);
        }
    };

}
