package fr.valranix.cashless.tools;

/**
 * Erreur d'une opération cashless : un code, un message et, quand la carte a été lue, son uid, sa
 * zone privative et son solde.
 */
public class CashlessException extends Exception {

    private final int code;
    private final String uid;
    private final String data;
    /**
     * Balance read from the card. It is 0 whenever the card was not read.
     */
    private final int solde;

    public CashlessException(int code, String message) {
        // Used for failures that happen before any card read: no uid, no private data, and a
        // balance of 0.
        this(code, message, null, null, 0);
    }

    public CashlessException(int code, String message, String uid, String data, int solde) {
        super(message);
        this.code = code;
        this.uid = uid;
        this.data = data;
        this.solde = solde;
    }

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getData() {
        return data;
    }

    public int getSolde() {
        return solde;
    }
}
