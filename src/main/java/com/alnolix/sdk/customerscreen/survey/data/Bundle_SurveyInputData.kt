/*
 * Carries an optional message and optional SurveySettings across processes. writeToParcel stores
 * the message as a string and the settings as a nested Parcelable inside one Bundle. CREATOR reads
 * both back with the SurveyInputData class loader so the nested settings can be recreated, and the
 * Builder's autoBuild assembles the same object without validation.
 */
package com.alnolix.sdk.customerscreen.survey.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * SurveyInputData sent across processes as one Bundle inside a Parcel; every field is optional.
 */
class Bundle_SurveyInputData(
    private val message: String?,
    private val surveySettings: SurveySettings?
) : SurveyInputData() {

    override fun getMessage(): String? = message

    override fun getSurveySettings(): SurveySettings? = surveySettings

    /**
     * surveySettings is compared with its own equals, which for Bundle_SurveySettings compares
     * both of its fields through getters.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is SurveyInputData
            && message == other.getMessage()
            && surveySettings == other.getSurveySettings())

    override fun hashCode(): Int {
        var h = 1
        h *= 1000003
        h = h xor (message?.hashCode() ?: 0)
        h *= 1000003
        h = h xor (surveySettings?.hashCode() ?: 0)
        return h
    }

    override fun toString() = "SurveyInputData{" +
            "message=$message" +
            ", surveySettings=$surveySettings" +
            "}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle()
        bundle.putString("message", message)
        // Null settings are stored as a null entry and read back as null. Non-null settings write
        // themselves through their own writeToParcel.
        bundle.putParcelable("surveySettings", surveySettings)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveyInputData> {
            override fun createFromParcel(parcel: Parcel): SurveyInputData? {
                // A null bundle, or a missing required value, yields null rather than an exception.
                parcel.readBundle(SurveyInputData::class.java.classLoader)?.let {
                    // getParcelable recreates the settings through their CREATOR, which is found
                    // through the class loader given to readBundle.
                    return Bundle_SurveyInputData(
                        message = it.getString("message"),
                        surveySettings = it.getParcelable<SurveySettings>("surveySettings")
                    )
                }
                return null
            }

            override fun newArray(size: Int): Array<SurveyInputData?> = arrayOfNulls(size)
        }
    }

    class Builder : SurveyInputData.Builder() {
        private var message: String? = null
        private var surveySettings: SurveySettings? = null

        override fun setMessage(value: String?): SurveyInputData.Builder = apply { message = value }

        override fun setSurveySettings(value: SurveySettings?): SurveyInputData.Builder = apply { surveySettings = value }

        /**
         * autoBuild passes both fields through unchanged, and either may be null.
         */
        override fun autoBuild(): SurveyInputData {
            return Bundle_SurveyInputData(
                message = message,
                surveySettings = surveySettings
            )
        }
    }
}
