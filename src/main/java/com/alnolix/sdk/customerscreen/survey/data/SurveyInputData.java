/*
 * Holds the message shown to ask the customer for a rating, together with the SurveySettings that
 * shape the survey, as a Parcelable. Instances come from create or from the Builder chain ending
 * in build. Building and parceling are both passed to Bundle_SurveyInputData.
 */
package com.alnolix.sdk.customerscreen.survey.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SurveyInputData implements Parcelable {

    public static SurveyInputData.Builder builder() {
        // Each call returns a new builder, so two callers never share builder state.
        return new Bundle_SurveyInputData.Builder();
    }

    public static SurveyInputData create(String message,
                                         SurveySettings surveySettings) {
        // Shortcut for builder().setMessage(message).setSurveySettings(surveySettings).build().
        // Any check on null arguments is left to autoBuild.
        return builder()
                .setMessage(message)
                .setSurveySettings(surveySettings)
                .build();
    }

    /**
     * The message that is displayed to ask for a rating.
     */
    public abstract String getMessage();

    /**
     * The survey settings to configure the survey format.
     */
    public abstract SurveySettings getSurveySettings();

    /**
     * Builder class for {@link SurveyInputData}
     */
    public abstract static class Builder {

        public abstract Builder setMessage(String message);

        public abstract Builder setSurveySettings(SurveySettings format);

        /**
         * Package-private hook that the concrete builder implements, and build is the only public
         * way to reach it.
         */
        abstract SurveyInputData autoBuild();

        /**
         * Builds the {@link SurveyInputData}
         *
         * @return the {@link SurveyInputData}
         */
        public SurveyInputData build() {
            return autoBuild();
        }
    }

    /**
     * Both methods pass straight to Bundle_SurveyInputData.CREATOR, so the parcel layout is
     * defined there.
     */
    public static final Creator<SurveyInputData> CREATOR = new Creator<SurveyInputData>() {
        @Override
        public SurveyInputData createFromParcel(Parcel in) {
            return Bundle_SurveyInputData.CREATOR.createFromParcel(in);
        }

        @Override
        public SurveyInputData[] newArray(int size) {
            return Bundle_SurveyInputData.CREATOR.newArray(size);
        }
    };
}
