package com.alnolix.sdk.transaction.constants;

/**
 * This class defines constants for CVM Used field values returned in responses.
 * These values are mapped from values received from terminal.
 */

public final class CvmUsedFields {

    /** Enumeration type */
    private CvmUsedFields() {
        // Do nothing
    }
    /** Used CVM identifier that has no representation */
    public static final int OTHER_LABEL = 0;

    /** Represents Offline PIN data type. */
    public static final int OFFLINE_PIN = 1;

    /** Represents Online PIN data type. */
    public static final int ONLINE_PIN = 2;

    /** CVM label displayed on a paper signature. */
    public static final int PAPER_SIGNATURE = 3;

    /** CVM label of a captured signature. */
    public static final int CAPTURED_SIGNATURE = 4;

    /** Represents when no CVM has been used during a transaction. */
    public static final int NO_CVM = 5;

    /** Represents when the cardholder has bypassed a PIN. */
    public static final int PIN_BYPASS = 6;

    /** Represents when Consumer Device CVM (cdCVM) has been used. */
    public static final int CDCVM = 7;

}
