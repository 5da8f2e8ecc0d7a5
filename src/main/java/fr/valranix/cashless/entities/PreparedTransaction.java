/*
 * Immutable holder for a transaction id, a badge id, a balance and user data, all set in the
 * constructor and read through getters.
 */
package fr.valranix.cashless.entities;

public class PreparedTransaction {

    private int id;
    private String idBadge;
    private int solde;
    private String userData;

    public PreparedTransaction(int id, String idBadge, int solde, String userData) {
        this.id = id;
        this.idBadge = idBadge;
        this.solde = solde;
        this.userData = userData;
    }

    public int getId() {
        return id;
    }

    public int getSolde() {
        return solde;
    }

    public String getUserData() {
        return userData;
    }

    public String getIdBadge() {
        return idBadge;
    }
}
