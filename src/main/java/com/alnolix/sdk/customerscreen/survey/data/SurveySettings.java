/*
 * Holds the survey format and the maximum rating value as a Parcelable, and SurveyInputData
 * carries it. Callers build one with create or through the Builder setters and build.
 * Bundle_SurveySettings supplies both the concrete builder and the parcel creator.
 */
package com.alnolix.sdk.customerscreen.survey.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SurveySettings implements Parcelable {

    public static SurveySettings.Builder builder() {
        // Returns a fresh builder on each call, and no setter has been applied yet.
        return new Bundle_SurveySettings.Builder();
    }

    public static SurveySettings create(SurveyFormat surveyFormat,
                                        Integer ratingMaxValue) {
        // Same as
        // builder().setSurveyFormat(surveyFormat).setRatingMaxValue(ratingMaxValue).build().
        // ratingMaxValue is a boxed Integer, so any null check falls to autoBuild.
        return builder()
                .setSurveyFormat(surveyFormat)
                .setRatingMaxValue(ratingMaxValue)
                .build();
    }

    /**
     * The survey format.
     */
    public abstract SurveyFormat getSurveyFormat();

    /**
     * The max rating value.
     */
    public abstract Integer getRatingMaxValue();

    /**
     * Builder class for {@link SurveySettings}
     */
    public abstract static class Builder {

        public abstract Builder setSurveyFormat(SurveyFormat surveyFormat);

        public abstract Builder setRatingMaxValue(Integer ratingMax);

        /**
         * Only build calls this, and the concrete builder implements it.
         */
        abstract SurveySettings autoBuild();

        /**
         * Builds the {@link SurveySettings}
         *
         * @return the {@link SurveySettings}
         */

        public SurveySettings build() {
            return autoBuild();
        }
    }


    /**
     * Parcel reads and array creation pass to Bundle_SurveySettings.CREATOR, so the parcel format
     * lives there.
     */
    public static final Creator<SurveySettings> CREATOR = new Creator<SurveySettings>() {
        @Override
        public SurveySettings createFromParcel(Parcel in) {
            return Bundle_SurveySettings.CREATOR.createFromParcel(in);
        }

        @Override
        public SurveySettings[] newArray(int size) {
            return Bundle_SurveySettings.CREATOR.newArray(size);
        }
    };
}
