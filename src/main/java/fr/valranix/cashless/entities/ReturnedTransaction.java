/*
 * A transaction result to return to a caller, built from type, amount, balance and uid, with frais
 * and code added later through setters. toJSON and toString write every field under its JSON key.
 */
package fr.valranix.cashless.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnedTransaction {

    private int type;
    private int amount;
    private int solde;
    private String code;
    private int frais;
    private String uid;

    /**
     * frais starts at 0 and code at null until their setters are called.
     */
    public ReturnedTransaction(int type, int amount, int solde, String uid) {
        this.type = type;
        this.amount = amount;
        this.solde = solde;
        this.frais = 0;
        this.uid = uid;
    }

    public void setFrais(int frais) {
        this.frais = frais;
    }

    public void setSolde(int solde) {
        this.solde = solde;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public int getSolde() {
        return solde;
    }

    public JSONObject toJSON(){
        JSONObject json = new JSONObject();
        try {
            json.put("Type", type);
            json.put("Montant", amount);
            json.put("SoldeBadge", solde);
            json.put("Frais", frais);
            // With code still null, org.json leaves out the "Code" key.
            json.put("Code", code);
            json.put("Uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }
}
