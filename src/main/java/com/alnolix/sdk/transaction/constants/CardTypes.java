package com.alnolix.sdk.transaction.constants;

/**
 * This class defines constants for card types that are referenced in <i>cardType</i> property in
 * {@link com.alnolix.sdk.transaction.data.TransactionInputData}.
 */
@Deprecated
public final class CardTypes {
    /** Enumeration type */
    private CardTypes() {
        // Do nothing
    }

    /** All card types. */
    public static final int ALL_CARD_TYPES = 0;

    /** Debit card type. */
    public static final int DEBIT = 1;

    /** Credit card type. */
    public static final int CREDIT = 2;

    /** Gift card type. */
    public static final int GIFT = 3;

    /** EBT card type. */
    public static final int EBT = 4;

    /** LTM card type. */
    public static final int LTM_CARD = 13;
}
