/*
 * Lets a List<Long> travel in a Bundle as a list of Parcelables: each Long is wrapped in a
 * LongParcelable that writes and reads it as one raw long.
 */
package com.alnolix.sdk.bundlelize.runtime

import android.os.Parcel
import android.os.Parcelable

/**
 * A Long that a Bundle can hold in a Parcelable list.
 */
class LongParcelable(val value: Long) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LongParcelable> {
            override fun createFromParcel(parcel: Parcel): LongParcelable = LongParcelable(parcel.readLong())

            override fun newArray(size: Int): Array<LongParcelable?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(value)
    }

    override fun describeContents(): Int = 0
}

fun List<Long>.toLongParcelableList(): List<Parcelable> = map { LongParcelable(it) }

/**
 * Any element that is not a LongParcelable throws ClassCastException.
 */
fun List<Parcelable>.toLongList(): List<Long> = map { (it as LongParcelable).value }
