/*
 * Immutable request payload for IFinancialServices.printReport, pairing the merchant to print for
 * with a report type code, sent across the process boundary as a Parcelable.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PrintReportInputData implements Parcelable {
	/**
	 * return the merchant ID used to print
	 */
	public abstract String getMerchantId();

	/**
	 * return the type of report to print
	 */
	public abstract Long getReportType();

	/**
	 * Parceling in both directions is forwarded to Bundle_PrintReportInputData.CREATOR, which owns
	 * the field order in the parcel.
	 */
	public static final Creator<PrintReportInputData> CREATOR = new Creator<PrintReportInputData>() {
		@Override
		public PrintReportInputData createFromParcel(Parcel in) {
			return Bundle_PrintReportInputData.CREATOR.createFromParcel(in);
		}

		@Override
		public PrintReportInputData[] newArray(int size) {
			return Bundle_PrintReportInputData.CREATOR.newArray(size);
		}
	};

	static Builder builder() {
		return new Bundle_PrintReportInputData.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		abstract Builder setMerchantId(String value);

		abstract Builder setReportType(Long value);

		abstract PrintReportInputData build();
	}

	/**
	 * The only public way to build an instance, since builder() and its setters are
	 * package-private; reportType is a Long, the same type as PrintReportType.getValue.
	 */
	public static PrintReportInputData create(String merchantId, Long reportType) {
		return builder()
				.setMerchantId(merchantId)
				.setReportType(reportType)
				.build();
	}
}
