/*
 * Carries an optional SurveyFormat and an optional ratingMaxValue across processes, and
 * SurveyInputData's Bundle nests it. writeToParcel stores the format through putSerializable and
 * writes ratingMaxValue as an Int only when it is present. CREATOR restores both with the
 * SurveySettings class loader, and the Builder's autoBuild assembles the same object without
 * checks.
 */
package com.alnolix.sdk.customerscreen.survey.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * SurveySettings sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_SurveySettings(
    private val surveyFormat: SurveyFormat?,
    private val ratingMaxValue: Int?
) : SurveySettings() {

    override fun getSurveyFormat(): SurveyFormat? = surveyFormat

    override fun getRatingMaxValue(): Int? = ratingMaxValue

    /**
     * Compares through SurveySettings getters, so any SurveySettings with an equal format and
     * ratingMaxValue is equal. SurveyInputData's equality relies on this for its nested settings.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is SurveySettings
            && surveyFormat == other.getSurveyFormat()
            && ratingMaxValue == other.getRatingMaxValue())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (surveyFormat?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (ratingMaxValue?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "SurveySettings{" +
            "surveyFormat=$surveyFormat" +
            ", ratingMaxValue=$ratingMaxValue" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putSerializable("surveyFormat", surveyFormat)
        // An absent key, not 0, marks a null ratingMaxValue, and the reader checks containsKey so
        // that 0 and null stay distinct.
        ratingMaxValue?.let { bundle.putInt("ratingMaxValue", it) }
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveySettings> {
            override fun createFromParcel(parcel: Parcel): SurveySettings? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(SurveySettings::class.java.classLoader)?.let {
                    // getSerializable returns null for a null format, and the nullable cast keeps
                    // it null.
                    return Bundle_SurveySettings(
                        surveyFormat = it.getSerializable("surveyFormat") as SurveyFormat?,
                        ratingMaxValue = if (it.containsKey("ratingMaxValue")) it.getInt("ratingMaxValue") else null
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<SurveySettings?> = arrayOfNulls(size)
        }
    }

    class Builder : SurveySettings.Builder() {
        private var surveyFormat: SurveyFormat? = null
        private var ratingMaxValue: Int? = null

        override fun setSurveyFormat(value: SurveyFormat?): SurveySettings.Builder = apply { surveyFormat = value }

        override fun setRatingMaxValue(value: Int?): SurveySettings.Builder = apply { ratingMaxValue = value }

        /**
         * autoBuild passes both values through unchanged and checks no range on ratingMaxValue, so
         * 0 or negative values are kept.
         */
        override fun autoBuild(): SurveySettings {
            return Bundle_SurveySettings(
                surveyFormat = surveyFormat,
                ratingMaxValue = ratingMaxValue
            )
        }
    }
}
