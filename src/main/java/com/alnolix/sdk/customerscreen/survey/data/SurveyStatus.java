/*
 * Four status constants that survey Bundles store with putSerializable.
 */
package com.alnolix.sdk.customerscreen.survey.data;

public enum SurveyStatus {
    SURVEY_RES_OK,
    SURVEY_RES_CANCEL_BY_MERCHANT,
    SURVEY_RES_CANCEL_BY_CUSTOMER,
    SURVEY_RES_SKIP
}
