/*
 * Holds one card transaction record and turns it into two text forms. getLine1 to getLine4 pack
 * the fields into four strings, using Utils.intToHexString for the numeric fields. toJSON writes
 * named fields instead. The counter is set only through the seven-argument constructor, and data
 * only through setData.
 */
package fr.valranix.cashless.entities;

import fr.valranix.cashless.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransaction {

    private String date;
    private String time;
    private int idTerm;
    private int type;
    private int amount;
    private int solde;
    private String data;
    private int counter;

    public CardTransaction(String date, String time, int idTerm, int type, int amount, int solde) {
        this.date = date;
        this.time = time;
        this.idTerm = idTerm;
        this.type = type;
        this.amount = amount;
        this.solde = solde;
        // The six-argument constructor leaves counter at 0.
        this.counter = 0;
    }

    public CardTransaction(String date, String time, int idTerm, int type, int amount, int solde, int counter) {
        this.date = date;
        this.time = time;
        this.idTerm = idTerm;
        this.type = type;
        this.amount = amount;
        this.solde = solde;
        this.counter = counter;
    }

    public String getLine1() {
        return date;
    }

    /**
     * Joins time directly with the hex form of idTerm, with no separator, so a reader must split
     * by position; the second argument to Utils.intToHexString is 4 here.
     */
    public String getLine2() {
        return time + Utils.intToHexString(idTerm, 4);
    }

    /**
     * Joins type and amount as hex with second arguments 2 and 6 and no separator.
     */
    public String getLine3() {
        return Utils.intToHexString(type, 2) + Utils.intToHexString(amount, 6);
    }

    public String getLine4() {
        return Utils.intToHexString(solde, 8);
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getIdTerm() {
        return idTerm;
    }

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getSolde() {
        return solde;
    }

    public int getCounter() {
        return counter;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Only the six constructor fields go into the JSON; counter and data are left out, so they do
     * not survive a round trip through this object.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("time", time);
            json.put("idTerm", idTerm);
            json.put("type", type);
            json.put("amount", amount);
            json.put("solde", solde);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toString() {
        return this.toJSON().toString();
    }

    /**
     * This overload takes three ints and does not override Object.equals; date, time, idTerm and
     * counter are ignored in the comparison.
     */
    public boolean equals(int type, int amount, int solde) {
        return this.type == type && this.amount == amount && this.solde == solde;
    }
}
