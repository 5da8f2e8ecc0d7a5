/*
 * Gathers what was read from a badge: balance, last, uid, raw data and a list of transactions as
 * JSON objects. toJSON and toString serialise them all, along with an optional hash code set after
 * construction.
 */
package fr.valranix.cashless.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfosBadge {

    private int solde;
    private int last;
    private String uid;
    private String data;
    /**
     * The list is stored as given, not copied, so later changes by the caller show up in toJSON.
     */
    private ArrayList<JSONObject> transactions;
    /**
     * A String field unrelated to Object.hashCode(); it stays null until setHashCode is called.
     */
    private String hashCode;

    public InfosBadge(int solde, int last, String uid, String data, ArrayList<JSONObject> transactions) {
        this.solde = solde;
        this.last = last;
        this.uid = uid;
        this.data = data;
        this.transactions = transactions;
        this.hashCode = null;
    }

    public String getUid() {
        return uid;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public JSONObject toJSON(){
        JSONObject json = new JSONObject();
        try{
            json.put("solde", solde);
            json.put("last", last);
            json.put("uid", uid);
            json.put("data", data);
            // org.json drops a key whose value is null, so "hashCode" is missing from the output
            // until it has been set.
            json.put("hashCode", hashCode);
            json.put("transactions", new JSONArray(transactions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return  this.toJSON().toString();
    }
}
