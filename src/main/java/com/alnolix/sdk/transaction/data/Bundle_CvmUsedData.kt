/*
 * Holds a cvmId and a cvmLabel as an immutable CvmUsedData, with value equality, a readable string
 * form and Parcel support through one Bundle. The nested Builder must receive both values before
 * build() constructs the object. CREATOR rebuilds the object from the same Bundle keys that
 * writeToParcel writes.
 */
package com.alnolix.sdk.transaction.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class Bundle_CvmUsedData(
    private val cvmId: Int,
    private val cvmLabel: String
) : CvmUsedData() {

    override fun getCvmId(): Int = cvmId
    override fun getCvmLabel(): String = cvmLabel

    override fun hashCode(): Int {
        // An Int's hash is its own value, so for cvmId 1 the first step gives 1 xor 1000003 =
        // 1000002. That is multiplied by 1000003, with Int wrapping, and xored with the label's
        // hash.
        return (cvmId.hashCode() xor 1000003) * 1000003 xor cvmLabel.hashCode()
    }

    override fun toString(): String {
        return "CvmUsedData{cvmId=$cvmId, cvmLabel=$cvmLabel}"
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other is CvmUsedData) {
            return cvmId == other.cvmId && cvmLabel == other.cvmLabel
        }
        return false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(Bundle().apply {
            putInt("cvmId", cvmId)
            putString("cvmLabel", cvmLabel)
        })
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CvmUsedData> {

            override fun createFromParcel(parcel: Parcel): CvmUsedData? {
                // Yields null when no Bundle is present or cvmLabel is absent. A missing cvmId
                // reads as 0 instead.
                return parcel.readBundle(CvmUsedData::class.java.classLoader)?.let {
                    Bundle_CvmUsedData(
                        it.getInt("cvmId"),
                        it.getString("cvmLabel") ?: return null
                    )
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<CvmUsedData>(size)
        }
    }

    class Builder : CvmUsedData.Builder() {

        /**
         * Nullable so that build() can tell an unset id apart from 0.
         */
        private var cvmId: Int? = null
        private var cvmLabel: String? = null

        override fun setCvmId(value: Int): CvmUsedData.Builder = apply { cvmId = value }

        override fun setCvmLabel(value: String): CvmUsedData.Builder = apply { cvmLabel = value }

        override fun build(): CvmUsedData {
            var missing = ""
            if (cvmId == null) missing += " cvmId"
            if (cvmLabel == null) missing += " cvmLabel"
            if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
            return Bundle_CvmUsedData(
                cvmId!!,
                cvmLabel!!
            )
        }
    }
}
