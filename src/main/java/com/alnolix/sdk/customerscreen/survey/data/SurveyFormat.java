package com.alnolix.sdk.customerscreen.survey.data;

/**
 * Format of a customer survey.
 */
public enum SurveyFormat {
}
