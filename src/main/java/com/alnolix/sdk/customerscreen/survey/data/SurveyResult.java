package com.alnolix.sdk.customerscreen.survey.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SurveyResult implements Parcelable {

    /**
     * Indicates whether the customer answered the survey.
     *
     * @return {@code true} if the customer answered the survey, {@code false} otherwise
     */
    public boolean isSurveyAnswered() {
        // Each is* check compares against one status, so at most one of them is true; a null
        // status makes all four false.
        return getStatus() == SurveyStatus.SURVEY_RES_OK;
    }

    /**
     * Indicates whether the merchant cancelled the survey.
     *
     * @return {@code true} if the merchant cancelled the survey, {@code false} otherwise
     */
    public boolean isSurveyAborted() {
        // Aborted means a merchant cancel, while isSurveyCancelled() covers a customer cancel; the
        // two are separate statuses.
        return getStatus() == SurveyStatus.SURVEY_RES_CANCEL_BY_MERCHANT;
    }

    /**
     * Indicates whether the customer cancelled the survey.
     *
     * @return {@code true} if the customer cancelled the survey, {@code false} otherwise
     */
    public boolean isSurveyCancelled() {
        return getStatus() == SurveyStatus.SURVEY_RES_CANCEL_BY_CUSTOMER;
    }

    /**
     * Indicates whether the customer skipped the survey.
     *
     * @return {@code true} if the customer skipped the survey, {@code false} otherwise
     */
    public boolean isSurveySkipped() {
        return getStatus() == SurveyStatus.SURVEY_RES_SKIP;
    }

    /**
     * Returns the survey status.
     *
     * @return the survey status.
     */
    public abstract SurveyStatus getStatus();

    /**
     * Returns the rating value.
     *
     * @return the rating value.
     */
    public abstract Integer getRatingValue();

    public static Builder builder() {
        // Every SurveyResult is a Bundle_SurveyResult built through this builder.
        return new Bundle_SurveyResult.Builder();
    }


    /**
     * ratingValue is an Integer and may be passed as null, for example when the status is not
     * SURVEY_RES_OK.
     */
    public static SurveyResult create(SurveyStatus status, Integer ratingValue) {
        return builder()
                .setStatus(status)
                .setRatingValue(ratingValue)
                .build();
    }

    public abstract static class Builder {

        abstract SurveyResult autoBuild();

        public abstract Builder setStatus(SurveyStatus status);

        public abstract Builder setRatingValue(Integer value);

        public SurveyResult build() {
            // Keeping build() as the single entry to autoBuild() lets validation live in one
            // place.
            return autoBuild();
        }
    }

    public static final Creator<SurveyResult> CREATOR = new Creator<SurveyResult>() {
        @Override
        public SurveyResult createFromParcel(Parcel in) {
            // Reading is done by Bundle_SurveyResult so the field order matches its writer.
            return Bundle_SurveyResult.CREATOR.createFromParcel(in);
        }

        @Override
        public SurveyResult[] newArray(int size) {
            return Bundle_SurveyResult.CREATOR.newArray(size);
        }
    };
}
