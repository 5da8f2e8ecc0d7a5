/*
 * Immutable request payload for IFinancialServices.settlementSendRequest, naming the merchant, the
 * acquirer and an int settlement type. Unlike most sibling value classes it has no create factory;
 * callers fill the public builder instead.
 */
package com.alnolix.sdk.financialservices.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SettlementInputData implements Parcelable {

	public static Builder builder() {
		return new Bundle_SettlementInputData.Builder();
	}

	/**
	 * Requested merchant Id
	 */
	public abstract String getMerchantId();

	/**
	 * Requested acquirer Id
	 */
	public abstract String getAcquirerId();

	/**
	 * Type of settlement
	 */
	public abstract int getSettlementType();

	public static final Creator<SettlementInputData> CREATOR = new Creator<SettlementInputData>() {
		@Override
		public SettlementInputData createFromParcel(Parcel in) {
			return Bundle_SettlementInputData.CREATOR.createFromParcel(in);
		}

		@Override
		public SettlementInputData[] newArray(int size) {
			return Bundle_SettlementInputData.CREATOR.newArray(size);
		}
	};

	/**
	 * The setters and build are public while autoBuild stays package-private, so callers outside
	 * the package construct instances only by chaining the setters and then calling build.
	 */
	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder setMerchantId(String value);

		public abstract Builder setAcquirerId(String value);

		public abstract Builder setSettlementType(int value);

		abstract SettlementInputData autoBuild();

		public SettlementInputData build() {
			return autoBuild();
		}
	}
}
