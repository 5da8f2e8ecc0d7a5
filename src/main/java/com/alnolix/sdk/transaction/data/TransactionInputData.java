package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.alnolix.sdk.transaction.constants.TransactionTypes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Containing input data for starting a transaction. All fields are optional except
 * {@link TransactionInputData#getTransactionType}
 */
@AutoValue
public abstract class TransactionInputData implements Parcelable {

    @Nullable
    public abstract BigDecimal getAmount();

    @Nullable
    public abstract String getApprovalCode();

    @Nullable
    public abstract Long getCurrency();

    @Nullable
    public abstract BigDecimal getTipAmount();

    @Nullable
    public abstract BigDecimal getCashbackAmount();

    public abstract Integer getTransactionType();

    @Nullable
    public abstract List<Integer> getPaymentMeans();

    @Nullable
    public abstract String getInvoiceId();

    @Nullable
    public abstract String getTransactionId();

    @Nullable
    public abstract String getStan();

    @Nullable
    public abstract String getTimeStamp();

    @Nullable
    public abstract String getRetrievalReferenceNumber();

    @Nullable
    public abstract Integer getAcquirerTransactionType();

    @Nullable
    public abstract Integer getCardType();

    @Nullable
    public abstract BigDecimal getSurchargeAmount();

    @Nullable
    public abstract BigDecimal getOtherFeesAmount();

    /**
     * This getter is package-private. Callers read the value through isForceAutho instead.
     */
    @Nullable
    abstract Boolean getForceAutho();

    @Nullable
    public abstract BigDecimal getDonationAmount();

    @Nullable
    public abstract String getMerchantId();

    @Nullable
    public abstract String getCashierId();

    @Nullable
    public abstract Integer getMotoType();

    @Nullable
    public abstract CustomProcessingData getCustomProprietaryTags();

    /**
     * This holds tag IDs as Long values and is kept separate from the proprietary tag data.
     */
    @Nullable
    public abstract List<Long> getCustomProcessingRequiredTags();

    /**
     * Get cardholder name.
     *
     * @return Cardholder name.
     */
    @Nullable
    public abstract String getCardholderName();

    /**
     * Get payment Application
     *
     * @return Payment application.
     */
    @Nullable
    public abstract String getPaymentApplication();

    /**
     * Get list of payment Application
     *
     * @return list of payment application.
     */
    @Nullable
    public abstract List<String> getPaymentApplications();

    /**
     * Get Receipt Number
     *
     * @return Receipt Number.
     */
    @Nullable
    public abstract String getReceiptNumber();

    /**
     * Get NGO ID
     *
     * @return NGO ID.
     */
    @Nullable
    public abstract String getNgoId();

    /**
     * Get Installment Number
     *
     * @return Installment Number.
     */
    @Nullable
    public abstract String getInstallmentNumber();

    /**
     * Get Product Code ID
     *
     * @return Product Code.
     */
    @Nullable
    public abstract String getProductCodeId();

    /**
     * Get cash amount for a topup
     *
     * @return Cash amount for a topup.
     */
    @Nullable
    public abstract BigDecimal getCashAmount();

    /**
     * Get initial preauthorization amount transaction */
    @Nullable
    public abstract BigDecimal getInitialPreauthAmount();


    /**
     * Is force authorization defined
     *
     * @return true if the misc property for force authorization is set, false otherwise.
     */
    public Boolean isForceAutho() {
        // This can return null when the value was never set, so unboxing the result into a plain
        // boolean would throw.
        return getForceAutho();
    }


    /**
     * Builder for a {@code TransactionInputData}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setAmount(@Nullable BigDecimal amount);

        public abstract Builder setApprovalCode(@Nullable String approvalCode);

        public abstract Builder setCurrency(@Nullable Long currency);

        public abstract Builder setTipAmount(@Nullable BigDecimal tipAmount);

        public abstract Builder setCashbackAmount(@Nullable BigDecimal cashbackAmount);

        public abstract Builder setTransactionType(@Nullable Integer transactionType);

        public abstract Builder setPaymentMeans(@Nullable List<Integer> paymentMeans);

        public abstract Builder setInvoiceId(@Nullable String invoiceId);

        public abstract Builder setTransactionId(@Nullable String transactionId);

        public abstract Builder setStan(@Nullable String stan);

        public abstract Builder setTimeStamp(@Nullable String timeStamp);

        public abstract Builder setRetrievalReferenceNumber(@Nullable String retrievalRefNumber);

        public abstract Builder setAcquirerTransactionType(@Nullable Integer acquirerTransactionType);

        @Deprecated
        public abstract Builder setCardType(@Nullable Integer cardType);

        public abstract Builder setSurchargeAmount(@Nullable BigDecimal surchargeAmount);

        public abstract Builder setOtherFeesAmount(@Nullable BigDecimal otherFeesAmount);

        public abstract Builder setForceAutho(@Nullable Boolean forceAutho);

        public abstract Builder setDonationAmount(@Nullable BigDecimal donationAmount);

        public abstract Builder setMerchantId(@Nullable String merchantId);

        public abstract Builder setCashierId(@Nullable String cashierId);

        public abstract Builder setMotoType(@Nullable Integer motoType);

        public abstract Builder setCustomProprietaryTags(@Nullable CustomProcessingData customProprietaryTags);

        public abstract Builder setCustomProcessingRequiredTags(@Nullable List<Long> customProcessingRequiredTags);

        public abstract Builder setCardholderName(@Nullable String cardholderName);

        /**
         * Payment Application
         *
         * @param paymentApplication Payment Application
         *
         * @deprecated use {@link Builder#setPaymentApplications(List)} instead.
         */
        @Deprecated
        public abstract Builder setPaymentApplication(@Nullable String paymentApplication);

        public abstract Builder setPaymentApplications(@Nullable List<String> paymentApplications);

        public abstract Builder setReceiptNumber(@Nullable String referenceNumber);

        public abstract Builder setNgoId(@Nullable String ngoId);

        public abstract Builder setInstallmentNumber(@Nullable String installmentNumber);

        public abstract Builder setProductCodeId(@Nullable String productCodeId);

        public abstract Builder setCashAmount(@Nullable BigDecimal cashAmount);

        public abstract Builder setInitialPreauthAmount(@Nullable BigDecimal initialPreauthAmount);

        /**
         * Getting old value to be able to create a new list to build the object.
         */
        abstract List<Integer> getPaymentMeans();

        public Builder addPaymentMean(@NonNull Integer paymentMean) {
            // The current list is copied before adding, so a list passed to setPaymentMeans is
            // never changed. If getPaymentMeans() returns null, for example after
            // setPaymentMeans(null), the copy throws a NullPointerException.
            final List<Integer> paymentMeans = new ArrayList<>(getPaymentMeans());
            paymentMeans.add(paymentMean);
            setPaymentMeans(paymentMeans);
            return this;
        }

        /**
         * Get a new instance of {@code TransactionInputData}.
         *
         * @return A new instance of {@code TransactionInputData}.
         */
        public abstract TransactionInputData build();
    }

    /**
     * Get an instance of {@link Builder}. Note that payment means is initialised with an empty list as it can be added
     * multiple times by the {@link Builder#addPaymentMean} method.
     *
     * @return An instance of {@link Builder}.
     */
    public static Builder builder() {
        // The empty list is needed so that addPaymentMean has something to copy. SALE becomes the
        // default transaction type when none is set.
        return new Bundle_TransactionInputData.Builder()
                .setPaymentMeans(new ArrayList<>())
                .setTransactionType(TransactionTypes.SALE);
    }

    public static final Creator<TransactionInputData> CREATOR = new Creator<TransactionInputData>() {
        @Override
        public TransactionInputData createFromParcel(Parcel parcel) {
            return Bundle_TransactionInputData.CREATOR.createFromParcel(parcel);
        }

        @Override
        public TransactionInputData[] newArray(int i) {
            return Bundle_TransactionInputData.CREATOR.newArray(i);
        }
    };

}
