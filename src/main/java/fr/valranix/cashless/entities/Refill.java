/*
 * A badge top-up request made of uid and amount, with an id and a status. The setters can change
 * every field. toString sends only the badge number and amount as JSON.
 */
package fr.valranix.cashless.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Refill implements Serializable {

    /**
     * Values for status; the two-argument constructor leaves status at 0, which equals
     * STATUS_NONE.
     */
    final public static int STATUS_NONE = 0;
    final public static int STATUS_REFUSEE = 1;

    private int id, status, amount;
    private String uid;

    /**
     * id and status keep Java's default of 0 here.
     */
    public Refill(String uid, int amount){
        this.uid  = uid;
        this.amount = amount;
    }

    public Refill(int id, int status, String uid, int amount) {
        this.id = id;
        this.status = status;
        this.uid = uid;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * id and status are not written, so the JSON says only which badge gets how much.
     */
    public String toString(){
        JSONObject json = new JSONObject();
        try {
            json.put("NumBadge", uid);
            json.put("Montant", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
