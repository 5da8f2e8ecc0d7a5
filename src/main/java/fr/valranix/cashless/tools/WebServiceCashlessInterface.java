/*
 * Callback contract for cashless server calls: debit, cancellation and card binding each report
 * success or an error message, and cancellation and binding can also report a warning.
 */
package fr.valranix.cashless.tools;

/**
 * Réponses du serveur cashless à WebServiceCashless.
 */
public interface WebServiceCashlessInterface {
    /**
     * A successful online debit returns the server's transaction id, the badge id, the new balance
     * and the card data.
     */
    void onCallDebitOnlineSuccess(int idTransaction, String idBadge, int solde, String data);

    void onCallDebitOnlineError(String message);

    void onCallCancelSuccess();

    void onCallCancelWarning(String message);

    void onCallCancelError(String message);

    void onCallBindCardSuccess();

    void onCallBindCardWarning(String message);

    void onCallBindCardError(String message);
}
