package com.alnolix.sdk.customerscreen.survey.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SurveyRequest implements Parcelable {

    /**
     * Indicates whether the request has been accepted.
     *
     * @return {@code true} if the request status is {@link SurveyStatus#SURVEY_RES_OK}, {@code false} otherwise
     */
    public boolean isSurveyAccepted() {
        // Only SURVEY_RES_OK counts as accepted; a null status or any other value gives false.
        return getStatus() == SurveyStatus.SURVEY_RES_OK;
    }

    /**
     * Returns the request status.
     *
     * @return the request status.
     */
    public abstract SurveyStatus getStatus();

    public static Builder builder() {
        // Instances always come from Bundle_SurveyRequest.Builder; SurveyRequest itself is only
        // the abstract shape.
        return new Bundle_SurveyRequest.Builder();
    }


    public static SurveyRequest create(SurveyStatus status) {
        return builder()
                .setStatus(status)
                .build();
    }

    public abstract static class Builder {

        abstract SurveyRequest autoBuild();

        public abstract Builder setStatus(SurveyStatus value);

        public SurveyRequest build() {
            // Single path to autoBuild(), shared by create() and callers of builder().
            return autoBuild();
        }
    }

    public static final Creator<SurveyRequest> CREATOR = new Creator<SurveyRequest>() {
        @Override
        public SurveyRequest createFromParcel(Parcel in) {
            // Parcel reading is done by Bundle_SurveyRequest so the layout matches what it writes.
            return Bundle_SurveyRequest.CREATOR.createFromParcel(in);
        }

        @Override
        public SurveyRequest[] newArray(int size) {
            return Bundle_SurveyRequest.CREATOR.newArray(size);
        }
    };
}
