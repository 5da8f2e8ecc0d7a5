/*
 * Immutable acknowledgement returned by IFinancialServices.printReport, saying whether the
 * terminal accepted the print request and, if not, its error code; the print outcome itself
 * arrives later through IPrintReportEventListener.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PrintRequest implements Parcelable{

	/**
	 * Public, yet the setters are package-private, so code outside this package builds instances
	 * only through create.
	 */
	public static Builder builder() {
		return new Bundle_PrintRequest.Builder();
	}

	/**
	 * Informs if the request was accepted by the client or no
	 */
	public abstract boolean isRequestAccepted();

	/**
	 * Refers to the error code, if the request is refused
	 */
	public abstract long getError();

	/**
	 * Parceling in both directions is forwarded to Bundle_PrintRequest.CREATOR.
	 */
	public static final Creator<PrintRequest> CREATOR = new Creator<PrintRequest>() {
		@Override
		public PrintRequest createFromParcel(Parcel in) {
			return Bundle_PrintRequest.CREATOR.createFromParcel(in);
		}

		@Override
		public PrintRequest[] newArray(int size) {
			return Bundle_PrintRequest.CREATOR.newArray(size);
		}
	};

	/**
	 * Both properties are primitives, so neither can be null.
	 */
	public static PrintRequest create(boolean isRequestAccepted, long error) {
		return builder()
				.setIsRequestAccepted(isRequestAccepted)
				.setError(error)
				.build();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		abstract Builder setIsRequestAccepted(boolean value);

		abstract Builder setError(long value);

		abstract PrintRequest build();
	}
}
