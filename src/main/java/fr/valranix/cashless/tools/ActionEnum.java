package fr.valranix.cashless.tools;

/**
 * Opération de carte armée par "initialize".
 */
public enum ActionEnum {
    /**
     * Renaming a constant changes the text that name() returns and that valueOf() accepts.
     */
    DO_DEBIT, CANCEL_DEBIT, DO_CREDIT, CANCEL_CREDIT, DO_REFILL, CANCEL_ACTIVATION, RETRY, GET_TRANSACTIONS
}
