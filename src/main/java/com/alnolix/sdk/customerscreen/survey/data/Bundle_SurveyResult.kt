/*
 * Carries an optional SurveyStatus and an optional rating value across processes. writeToParcel
 * puts the status through putSerializable and writes the rating as an Int only when it is present.
 * CREATOR restores both, and the Builder's autoBuild assembles the same object in-process without
 * checks.
 */
package com.alnolix.sdk.customerscreen.survey.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * SurveyResult sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_SurveyResult(
    private val status: SurveyStatus?,
    private val ratingValue: Int?
) : SurveyResult() {

    override fun getStatus(): SurveyStatus? = status

    override fun getRatingValue(): Int? = ratingValue

    override fun equals(other: Any?): Boolean = this === other || (other is SurveyResult
            && status == other.getStatus()
            && ratingValue == other.getRatingValue())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (status?.hashCode() ?: 0)
        h *= 1000003
        // An Int rating hashes to its own value. A null rating and a rating of 0 both add 0 here,
        // but equals still tells them apart.
        h = h xor (ratingValue?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "SurveyResult{" +
            "status=$status" +
            ", ratingValue=$ratingValue" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putSerializable("status", status)
        // Leaving out the key for null lets the reader tell null from 0: a null rating writes
        // nothing and reads back null, while rating 0 writes the key and reads back 0.
        ratingValue?.let { bundle.putInt("ratingValue", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveyResult> {
            override fun createFromParcel(parcel: Parcel): SurveyResult? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(SurveyResult::class.java.classLoader)?.let {
                    // Without containsKey, getInt would turn a missing rating into 0.
                    return Bundle_SurveyResult(
                        status = it.getSerializable("status") as SurveyStatus?,
                        ratingValue = if (it.containsKey("ratingValue")) it.getInt("ratingValue") else null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<SurveyResult?> = arrayOfNulls(size)
        }
    }

    class Builder : SurveyResult.Builder() {
        private var status: SurveyStatus? = null
        private var ratingValue: Int? = null

        override fun setStatus(value: SurveyStatus?): SurveyResult.Builder = apply { status = value }

        override fun setRatingValue(value: Int?): SurveyResult.Builder = apply { ratingValue = value }

        /**
         * Neither field is checked, so a result with no status and no rating can be built.
         */
        override fun autoBuild(): SurveyResult {
            return Bundle_SurveyResult(
                status = status,
                ratingValue = ratingValue
            )
        }
    }
}
