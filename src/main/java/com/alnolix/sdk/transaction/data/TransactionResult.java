/*
 * Abstract value type for the outcome of a card transaction: callers read it through getters and
 * assemble it through the nested Builder. Storage and parceling belong to
 * Bundle_TransactionResult, because builder() returns its Builder and CREATOR forwards to its
 * creator. Some public accessors (isOnlineTransaction, isFallback, getEmvCardAid) wrap
 * package-private abstract getters. getTotalAmount wraps getAuthorizedAmount. The two create
 * overloads build results that carry only a status, optionally with the effective payment mean.
 */
package com.alnolix.sdk.transaction.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

public abstract class TransactionResult implements Parcelable {

  /**
   * Declared on the abstract type so a TransactionResult can be read from a Parcel without naming
   * the concrete class; both methods forward to Bundle_TransactionResult.CREATOR, so the objects
   * returned are whatever that creator produces.
   */
  public static final Parcelable.Creator<TransactionResult> CREATOR
          = new Parcelable.Creator<TransactionResult>() {

    @Override
    public TransactionResult createFromParcel(Parcel source) {
      return Bundle_TransactionResult.CREATOR.createFromParcel(source);
    }

    @Override
    public TransactionResult[] newArray(int size) {
      return Bundle_TransactionResult.CREATOR.newArray(size);
    }
  };

  //region transaction general data
  public abstract String getTransactionId();

  public abstract TransactionStatus getStatus();

  public abstract String getAdditionalInformation();

  public abstract Integer getEffectivePaymentMean();

  public abstract Integer getMotoType();
  //endregion

  //region card general data
  public abstract Integer getCardBrand();

  @Deprecated
  public abstract Integer getCardType();

  public abstract String getCardBrandStr();

  public abstract String getEmvAppLabel();

  public abstract String getProductCodeId();

  public abstract UsedApplication getUsedApplication();

  public abstract String getMaskedPan();

  public abstract String getExpirationDate();

  public abstract Integer getEmvPanSequenceNumber();

  public abstract byte[] getAcquirerToken();

  public abstract String getCustomerId();

  public abstract Integer getCustomerStatus();

  public abstract Integer getAccountType();

  public abstract String getAccountId();

  public abstract String getIssuerIdentificationNumber();

  public abstract String getPromotionalMessage();
  //endregion

  //region customer general data
  public abstract CustomProcessingData getCustomProprietaryTags();
  //endregion

  //region merchant general data
  public abstract String getMerchantId();

  public abstract String getTerminalId();

  public abstract String getReceiptNumber();

  public abstract String getTimeStamp();

  public abstract String getStan();

  public abstract BigDecimal getAmount();

  public abstract BigDecimal getAuthorizedAmount();

  public abstract BigDecimal getCashAmount();

  public abstract BigDecimal getCashbackAmount();

  public abstract BigDecimal getDonationAmount();

  public abstract BigDecimal getSurchargeAmount();

  public abstract BigDecimal getOtherFeesAmount();

  public abstract BigDecimal getTipAmount();

  /**
   * The total is not summed from the component amounts; it returns the authorized amount
   * unchanged, so an authorized amount of 10.00 with a tip of 2.00 still gives a total of 10.00.
   */
  public BigDecimal getTotalAmount() {
    return getAuthorizedAmount();
  }

  public abstract Long getCurrency();

  public abstract String getApprovalCode();

  public abstract String getRetrievalReferenceNumber();

  public abstract String getInvoiceId();

  public abstract String getInstallmentNumber();

  public abstract String getNgoId();

  public abstract String getAcquirerCode();

  public abstract String getAcquirerMerchantId();

  public abstract String getAcquirerTerminalId();
  //endregion

  //region EMV data
  public Boolean isOnlineTransaction() {
    return getIsOnlineTransaction();
  }

  /**
   * Package-private, so this accessor stays out of the public API and only a class in this package
   * can implement it.
   */
  abstract Boolean getIsOnlineTransaction();

  /**
   * Renders the raw AID bytes as uppercase hex, two characters per byte, so bytes {0xA0, 0x00,
   * 0x03} give "A00003"; a null raw value gives null and an empty array gives an empty string.
   * getRawEmvCardAid is called twice, once for the check and once for the loop.
   */
  public String getEmvCardAid() {
    if (getRawEmvCardAid() != null) {
      final StringBuilder builder = new StringBuilder();
      for (byte b : getRawEmvCardAid()) {
        // For a Byte argument, %X formats a negative value as its unsigned form, so -96 becomes
        // "A0" rather than a sign-extended string, and %02 pads 0x05 to "05".
        builder.append(String.format("%02X", b));
      }
      return builder.toString();
    } else {
      return null;
    }
  }

  /**
   * The raw bytes are only exposed publicly as hex through getEmvCardAid, while the Builder sets
   * them publicly through setRawEmvCardAid.
   */
  abstract byte[] getRawEmvCardAid();

  public abstract Integer getEmvAtc();

  public abstract String getActionCode();

  public abstract byte[] getEmvCvmResults();

  public abstract List<CvmUsedData> getCvmUsed();

  public abstract byte[] getEmvTvr();

  public abstract byte[] getEmvTsi();

  /**
   * Same pattern as isOnlineTransaction: a public boolean-style name over the package-private
   * getIsFallback, returning its boxed value as is.
   */
  public Boolean isFallback() {
    return getIsFallback();
  }

  abstract Boolean getIsFallback();
  //endregion

  public abstract byte[] getSignatureCapture();

  //region builder
  public abstract static class Builder {

    //region transaction general data
    public abstract Builder setTransactionId(String transactionId);

    public abstract Builder setStatus(TransactionStatus status);

    public abstract Builder setEffectivePaymentMean(Integer effectivePaymentMean);

    public abstract Builder setAdditionalInformation(String additionalInformation);

    public abstract Builder setMotoType(Integer motoType);
    //endregion

    //region card general data
    public abstract Builder setCardBrand(Integer cardBrand);

    public abstract Builder setCardType(Integer cardType);

    public abstract Builder setCardBrandStr(String cardBrandStr);

    public abstract Builder setEmvAppLabel(String emvAppLabel);

    public abstract Builder setUsedApplication(UsedApplication application);

    public abstract Builder setProductCodeId(String productCodeId);

    public abstract Builder setMaskedPan(String maskedPan);

    public abstract Builder setExpirationDate(String expirationDate);

    public abstract Builder setEmvPanSequenceNumber(Integer emvPanSequenceNumber);

    public abstract Builder setAcquirerToken(byte[] acquirerToken);

    public abstract Builder setCustomerId(String customerId);

    public abstract Builder setCustomerStatus(Integer customerStatus);

    public abstract Builder setAccountType(Integer accountType);

    public abstract Builder setAccountId(String accountId);

    public abstract Builder setIssuerIdentificationNumber(String issuerIdentificationNumber);

    public abstract Builder setPromotionalMessage(String promotionalMessage);
    //endregion

    //region customer general data
    public abstract Builder setCustomProprietaryTags(CustomProcessingData customProprietaryTags);
    //endregion

    //region merchant general data
    public abstract Builder setMerchantId(String merchantId);

    public abstract Builder setTerminalId(String terminalId);

    public abstract Builder setReceiptNumber(String receiptNumber);

    public abstract Builder setTimeStamp(String timeStamp);

    public abstract Builder setStan(String stan);

    public abstract Builder setAmount(BigDecimal amount);

    public abstract Builder setAuthorizedAmount(BigDecimal authorizedAmount);

    public abstract Builder setCashAmount(BigDecimal cashAmount);

    public abstract Builder setCashbackAmount(BigDecimal cashbackAmount);

    public abstract Builder setDonationAmount(BigDecimal donationAmount);

    public abstract Builder setSurchargeAmount(BigDecimal surchargeAmount);

    public abstract Builder setOtherFeesAmount(BigDecimal otherFeesAmount);

    public abstract Builder setTipAmount(BigDecimal tipAmount);

    public abstract Builder setCurrency(Long currency);

    public abstract Builder setApprovalCode(String approvalCode);

    public abstract Builder setRetrievalReferenceNumber(String retrievalReferenceNumber);

    public abstract Builder setInvoiceId(String invoiceId);

    public abstract Builder setInstallmentNumber(String installmentNumber);

    public abstract Builder setNgoId(String ngoId);

    public abstract Builder setAcquirerCode(String acquirerCode);

    public abstract Builder setAcquirerMerchantId(String acquirerMerchantId);

    public abstract Builder setAcquirerTerminalId(String acquirerTerminalId);
    //endregion

    //region EMV data
    public Builder setOnlineTransaction(Boolean value) {
      return setIsOnlineTransaction(value);
    }

    abstract Builder setIsOnlineTransaction(Boolean value);

    /**
     * Unlike the getter side, the raw AID setter is public; the value set here is what
     * getEmvCardAid later converts to hex.
     */
    public abstract Builder setRawEmvCardAid(byte[] value);

    public abstract Builder setEmvAtc(Integer emvAtc);

    public abstract Builder setActionCode(String actionCode);

    public abstract Builder setEmvCvmResults(byte[] emvCvmResults);

    public abstract Builder setCvmUsed(List<CvmUsedData> cvmUsed);

    public abstract Builder setEmvTvr(byte[] emvTvr);

    public abstract Builder setEmvTsi(byte[] emvTsi);

    /**
     * Forwards to the package-private setIsFallback, mirroring isFallback over getIsFallback on
     * the value type.
     */
    public Builder setFallback(Boolean value) {
      return setIsFallback(value);
    }

    abstract Builder setIsFallback(Boolean value);
    //endregion

    public abstract Builder setSignatureCapture(byte[] signatureCapture);

    /**
     * How fields that were never set are treated is decided by the concrete
     * Bundle_TransactionResult.Builder.
     */
    public abstract TransactionResult build();
  }

  /**
   * Each call returns a new Bundle_TransactionResult.Builder, so separate results never share
   * builder state.
   */
  public static Builder builder() {
    return new Bundle_TransactionResult.Builder();
  }
  //endregion

  public static TransactionResult create(final TransactionStatus status) {
    // Sets only the status, and every other field keeps whatever default the concrete builder
    // gives it.
    return TransactionResult.builder()
            .setStatus(status)
            .build();
  }

  public static TransactionResult create(
          final TransactionStatus status, final Integer effectivePaymentMode) {
    // The parameter is named effectivePaymentMode but is stored through setEffectivePaymentMean,
    // so getEffectivePaymentMean returns it.
    return TransactionResult.builder()
            .setStatus(status)
            .setEffectivePaymentMean(effectivePaymentMode)
            .build();
  }

}
