package com.alnolix.sdk.transaction.constants;

import com.alnolix.sdk.transaction.data.TransactionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Definition of predefined transaction types.
 */

public final class TransactionTypes {

    /** Enumeration type */
    private TransactionTypes() {
        // Do nothing
    }

    /** Sale transaction type. Payment of a purchase. */
    public static final int SALE = 0;

    /** Cash transaction type. */
    @Deprecated
    public static final int CASH = 1;

    /** Void transaction type. Cancellation of a sale transaction. */
    public static final int VOID = 2;

    /** Payment with TIP transaction type. */
    public static final int PAYMENT_WITH_TIP = 4;

    /** Payment with cash-out transaction type. Get some cash when withdrawing money. */
    public static final int PAYMENT_WITH_CASH_OUT = 9;

    /** Refund transaction type. */
    public static final int REFUND = 32;

    /** Payment withdrawal transaction type (get cash only). */
    public static final int CASH_OUT_WITHDRAWAL = 34;

    /** Forced Authorization transaction type. */
    public static final int FORCE_AUTHORIZATION = 35;

    /** Pre-authorization transaction type. Pre-authorization (to be completed later). */
    public static final int PRE_AUTHORIZATION = 40;

    /** Pre-authorization cancellation transaction type. Full or partial cancellation when completion will not occur. */
    public static final int PRE_AUTHORIZATION_CANCEL = 41;

    /** Pre-authorization completion transaction type. */
    public static final int PRE_AUTHORIZATION_COMPLETION = 42;

    /** Cancel extended transaction type. Full or partial refund of a transaction. */
    public static final int CANCEL_EXTENDED = 33;

    /** Adjust TIP transaction type. Modification of the amount of a {@link #SALE}, depending on the TIP given. */
    public static final int TIP_ADJUST = 50;

    /** Card balance transaction type. */
    public static final int CARD_BALANCE = 52;

    /** Authorization only transaction type. */
    public static final int AUTHORIZATION_ONLY = 53;

    /** Authorization incremental transaction type. Incremental pre-authorization or incremental pending amount.
     */
    public static final int AUTHORIZATION_INCREMENTAL = 54;

    /** Force Pre-Authorization transaction type. */
    public static final int PRE_AUTHORIZATION_FORCE = 55;

    /** Instalment transaction type. */
    public static final int INSTALMENT = 56;

    /** Top up transaction type. */
    public static final int TOPUP = 57;

    /** Quasi-cash transaction type. Purchase of quasi-cash assets, e.g. lottery tickets, casino chips. */
    public static final int QUASI_CASH = 58;

    /** Card activation transaction type. */
    public static final int CARD_ACTIVATION = 59;

    /** Fund transfer - push transaction type. Sending funds from a sender to a receiver. */
    public static final int FUND_TRANSFER_PUSH = 60;

    /** Fund transfer transaction type. */
    public static final int FUND_TRANSFER = 61;

    /** Fund transfer - pull transaction type. Receiving funds from a sender for a receiver. */
    public static final int FUND_TRANSFER_PULL = 62;

    /** Card verification transaction type. */
    public static final int CARD_VERIFICATION = 63;

    /** Cash deposit transaction type. */
    public static final int CASH_DEPOSIT = 64;

    /** Deferred payment transaction type. */
    public static final int DEFERRED_PAYMENT = 65;

    /** PIN change transaction type. */
    public static final int PIN_CHANGE = 66;

    /** Reservation initial transaction type. Initial payment/pre-auth for a reservation. */
    public static final int RESERVATION_INITIAL = 70;

    /** Reservation transaction type. */
    public static final int RESERVATION = 71;

    /** No Show transaction type. Handling a cardholder that failed to honor his reservation. */
    public static final int NO_SHOW = 72;

    /** Reservation update transaction type. Updating the status of an existing reservation. */
    public static final int RESERVATION_UPDATE = 73;

    /** Reservation payment transaction type. */
    public static final int RESERVATION_PAYMENT = 74;

    /** Voice authorization transaction type. Voice authorization. */
    public static final int VOICE_AUTHORIZATION = 80;

    /** Reversal transaction type. It is related to the original transaction request. */
    public static final int REVERSAL = 82;

    /**
     * Gets transaction type text value.
     * @param transactionType The transaction type.
     * @return The text value.
     */
    public static String getTextValue(int transactionType) {
        // Only the codes registered in MAP get a readable name. Any other code falls back to a hex
        // label, so 57 gives "Top-up" but 63 gives "Transaction type 0x3f". Several declared
        // constants, such as CARD_VERIFICATION and the reservation types, are not registered and
        // take the hex path.
        return MAP.containsKey(transactionType)
                ? MAP.get(transactionType)
                : String.format("Transaction type 0x%02x", transactionType);
    }

    /**
     * Gets transaction types list.
     * @return  predefined transaction types
     */
    public static List<TransactionType> getPredefinedTransactionTypeList() {
        // A fresh list is built on each call, so a caller may change it without touching MAP. The
        // order follows HashMap iteration, not declaration order or numeric order.
        List<TransactionType> transactionTypeList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry: MAP.entrySet()) {
            transactionTypeList.add(TransactionType.create(entry.getKey(), entry.getValue()));
        }
        return transactionTypeList;
    }

    /**
     * This map is filled once in the static block below. It is the only source for both
     * getTextValue and getPredefinedTransactionTypeList, so a code put here shows up in both.
     */
    private static final Map<Integer, String> MAP = new HashMap<>();

    static {
        // Keys are unique, so registering a code a second time replaces its earlier label instead
        // of adding another entry.
        MAP.put(SALE, "Sale");
        MAP.put(REFUND, "Refund");
        MAP.put(VOID, "Void");
        MAP.put(CANCEL_EXTENDED, "Extended Cancellation");
        MAP.put(PAYMENT_WITH_CASH_OUT, "Payment with cash out");
        MAP.put(FORCE_AUTHORIZATION, "Forced authorization");
        MAP.put(CASH_OUT_WITHDRAWAL, "Payment withdrawal");
        MAP.put(PAYMENT_WITH_TIP, "Payment with TIP");
        MAP.put(PRE_AUTHORIZATION, "Pre-authorization");
        MAP.put(PRE_AUTHORIZATION_CANCEL, "Pre-authorization cancellation");
        MAP.put(PRE_AUTHORIZATION_COMPLETION, "Pre-authorization completion");
        MAP.put(TIP_ADJUST, "Adjust TIP");
        MAP.put(CARD_BALANCE, "Card balance");
        MAP.put(AUTHORIZATION_ONLY, "Authorization only");
        MAP.put(AUTHORIZATION_INCREMENTAL, "Incremental authorization");
        MAP.put(PRE_AUTHORIZATION_FORCE, "Force pre-authorization");
        MAP.put(INSTALMENT, "Instalment");
        MAP.put(TOPUP, "Top-up");
        MAP.put(REVERSAL, "Reversal");
    }

}
