/*
 * Immutable label and numeric value pair describing one report the terminal can print, as listed
 * by IFinancialServices.getAvailablePrintReportsRequest.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
	public abstract class PrintReportType implements Parcelable{
	/**
	 * The possible report name
	 */
	public abstract String getLabel();

	/**
	 * The possible report type
	 */
	public abstract Long getValue();

	@AutoValue.Builder
	public static abstract class Builder {
		abstract Builder setLabel(String value);

		abstract Builder setValue(Long value);

		abstract PrintReportType build();
	}

	public static PrintReportType create(String label, Long value) {
		return builder()
				.setLabel(label)
				.setValue(value)
				.build();
	}

	/**
	 * Public here, unlike most sibling value classes, but the setters are package-private, so
	 * outside callers still go through create.
	 */
	public static Builder builder() {
		return new Bundle_PrintReportType.Builder();
	}

}
