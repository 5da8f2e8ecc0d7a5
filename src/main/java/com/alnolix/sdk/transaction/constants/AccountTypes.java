package com.alnolix.sdk.transaction.constants;

/**
 * This class defines constants for account types returned in responses. These values are mapped
 * from values received from terminal.
 */

public final class AccountTypes {

    /** Enumeration type */
    private AccountTypes() {
        // Do nothing
    }

    /** Saving account type. */
    public static final int SAVINGS = 0;

    /** Checking account type. */
    public static final int CHECKING = 1;

    /** Credit account type. */
    public static final int CREDIT = 2;
}
