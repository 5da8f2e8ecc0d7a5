package com.alnolix.sdk.transaction.constants;

/**
 * This class defines constants for card brands that are referenced in payment means (method {@link
 * com.alnolix.sdk.transaction.data.PaymentMean#getValue()}) and in the <code>paymentMeans</code> list
 * of {@link com.alnolix.sdk.transaction.data.TransactionInputData}.
 */
@Deprecated
public final class CardBrands {

    /** Enumeration type */
    private CardBrands() {
        // Do nothing
    }

    /** Debit card brand. */
    public static final int DEBIT = 0;

    /** Visa credit card brand. */
    public static final int VISA = 1;

    /** Mastercard credit card brand. */
    public static final int MASTERCARD = 2;

    /** AMEX credit card brand. */
    public static final int AMEX = 3;

    /** Diners Club credit card brand. */
    public static final int DINERS_CLUB = 4;

    /** Discover card credit card brand. */
    public static final int DISCOVER_CARD = 5;

    /** Japan Credit Bureau (JCB) credit card brand. */
    public static final int JCB = 6;

    /** China Union Pay card credit card brand. */
    public static final int UNION_PAY_CARD = 7;

    /** Other credit card brand. */
    public static final int OTHER_CREDIT_CARD = 8;

    /** Gift card cashless payment method. */
    public static final int GIFT_CARD = 9;

    /** Cash payment method. */
    public static final int CASH = 10;

    /** EBT food stamp payment method. */
    public static final int EBT_FOOD_STAMP = 11;

    /** EBT cash benefit payment method. */
    public static final int EBT_CASH_BENEFIT = 12;

    /** Paypal EWallet payment method. */
    public static final int PAYPAL = 13;
}
