/*
 * Holds proprietary tags as a map from long keys to byte arrays, compares and hashes them by array
 * content, and writes them to and reads them from a Parcel. The builder starts with an empty map,
 * setTags replaces it, and build hands that same map to the private constructor, which stores it
 * as given.
 */
package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom Processing Data contains proprietary tags data.
 */
public class CustomProcessingData implements Parcelable {
    private final Map<Long, byte[]> tags;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomProcessingData that = (CustomProcessingData) o;

        // Checking sizes first lets the loop look up keys in one direction only; equal sizes plus
        // every key of this map found in the other means the key sets match.
        if (tags.size() != that.tags.size()) return false;

        for (Map.Entry<Long, byte[]> entry : this.tags.entrySet()) {
            if (!that.tags.containsKey(entry.getKey())) return false;
            // Arrays.equals compares contents, so two distinct arrays with the same bytes match,
            // and two null values also match.
            if (!Arrays.equals(entry.getValue(), that.tags.get(entry.getKey()))) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1000003;
        for (Map.Entry<Long, byte[]> entry : this.tags.entrySet()) {
            // XOR does not depend on order, so two equal maps give the same hash whatever order
            // their entries come in; a null value adds Arrays.hashCode(null), which is 0.
            result = result ^ entry.getKey().hashCode() ^ Arrays.hashCode(entry.getValue());
        }

        return result;
    }

    /**
     * Proprietary tags.
     *
     * @return A map of tags.
     */
    public Map<Long, byte[]> getTags() {
        // The stored map itself is returned, so changes made through it also change equals and
        // hashCode.
        return tags;
    }

    private CustomProcessingData(Map<Long, byte[]> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The count comes first so createFromParcel knows how many entries follow, each written as
        // a long key, an int flag and, when the flag is 1, a byte array.
        parcel.writeInt(tags.size());
        for (Map.Entry<Long, byte[]> entry : tags.entrySet()) {
            parcel.writeLong(entry.getKey());
            // A flag tells whether a value follows, so null values survive the round trip
            if (entry.getValue() == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeByteArray(entry.getValue());
            }

        }
    }

    public static final Creator<CustomProcessingData> CREATOR = new Creator<CustomProcessingData>() {
        @Override
        public CustomProcessingData createFromParcel(Parcel parcel) {
            int size = parcel.readInt();
            Map<Long, byte[]> tags = new HashMap<Long, byte[]>();
            for (int index = 0; index < size; ++index) {
                long key = parcel.readLong();
                byte[] value = null;
                // Only flag 1 reads an array; any other flag leaves the value null, matching what
                // writeToParcel writes for null.
                if (parcel.readInt() == 1) {
                    value = parcel.createByteArray();
                }
                tags.put(key, value);
            }
            return new CustomProcessingData(tags);
        }

        @Override
        public CustomProcessingData[] newArray(int size) {
            return new CustomProcessingData[size];
        }
    };

    // The Builder
    // ----------------------------------------------------

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder pattern for custom processing tags.
     */
    public static class Builder {
        private Map<Long, byte[]> tags;

        public Builder() {
            // Starting with an empty map means build without setTags gives an object with no tags.
            this.tags = new HashMap<>();
        }

        /**
         * Sets proprietary tags.
         *
         * @param tags tags.
         *
         * @return builder.
         */
        public Builder setTags(@NonNull final Map<Long, byte[]> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * Builds a {@code CustomProcessingData}
         * @return A new {@code CustomProcessingData}
         */
        public CustomProcessingData build() {
            return new CustomProcessingData(this.tags);
        }
    }

}
