/*
 * A sale or badge operation record that can be serialised with java.io and written out as JSON.
 * The Event constructor fills the program, currency, serial, rank, user and point of sale from the
 * event. It builds a reference with Utils.getReference and stamps the current UTC time. The
 * eighteen-argument constructor restores every field, and the thirteen-argument one builds a
 * record with no badge attached. The setters can change most fields. toJson, and toJSONArray over
 * a list, give the JSON form.
 */
package fr.valranix.cashless.entities;

import fr.valranix.cashless.tools.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction implements Serializable {

    /**
     * Values for status; every constructor shown either sets 0 (STATUS_NONE) or takes the value as
     * given.
     */
    final static public int STATUS_NONE = 0;
    final static public int STATUS_SEND = 1;
    final static public int STATUS_REFUSE = 2;

    final public static int DIR_IN = 0;
    final public static int DIR_OUT = 1;

    /**
     * TYPE_REFILL and TYPE_CANCEL_REFILL are written in decimal (58 and 59), while the other type
     * codes are written in hex.
     */
    final public static int TYPE_REFILL = 58;

    final public static int TYPE_DEBIT = 0x01;
    final public static int TYPE_ACTIVATION = 0x06;
    final public static int TYPE_CREDIT = 0x02;
    final public static int TYPE_CANCEL_DEBIT = 0x04;
    final public static int TYPE_CANCEL_CREDIT = 0x03;
    final public static int TYPE_CANCEL_ACTIVATION = 0x10;
    final public static int TYPE_CANCEL_REFILL = 59;

    private int id, status, type, idProgram, amount, solde, user, pdv;
    private String ref, modeReg, devise, date, serial, rank, userdata, uid, products, extra;

    /**
     * id and status start at 0. The reference comes from the point of sale as a decimal string
     * plus the event rank, and date is the time of construction.
     */
    public Transaction(Event event, int type, String modeReg, int amount, int solde, String uid, String userdata, String products) {
        this.id = 0;
        this.status = 0;
        this.ref = Utils.getReference(String.valueOf(event.getPdv()) , event.getRank());
        this.type = type;
        this.idProgram = event.getId();
        this.modeReg = modeReg;
        this.amount = amount;
        this.solde = solde;
        this.devise = event.getCurrency();
        // The Z after the time is a literal character in the pattern. The time itself is formatted
        // in UTC.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.date = utcFormat.format(new Date());
        this.serial = event.getSerial();
        this.rank = event.getRank();
        this.user = event.getUser();
        this.pdv = event.getPdv();
        this.userdata = userdata;
        this.uid = uid;
        this.products = products;
        // extra starts as an empty string rather than null, so toJson always writes an ExtraData
        // key for these records.
        this.extra ="" ;
    }

    public Transaction(int id, int status, String ref, int type, int idProgram, String modeReg, int amount, int solde, String devise, String date, String serial, String rank, int user, int pdv, String userdata, String uid, String products, String extra) {
        this.id = id;
        this.status = status;
        this.ref = ref;
        this.type = type;
        this.idProgram = idProgram;
        this.modeReg = modeReg;
        this.amount = amount;
        this.solde = solde;
        this.devise = devise;
        this.date = date;
        this.serial = serial;
        this.rank = rank;
        this.user = user;
        this.pdv = pdv;
        this.userdata = userdata;
        this.uid = uid;
        this.products = products;
        this.extra = extra;
    }

    /**
     * For records not tied to a badge: solde is 0, uid is an empty string, and userdata is null,
     * so getUserdata returns null.
     */
    public Transaction(String ref, int type, int idProgram, String modeReg, int amount, String devise, String date, String serial, String rank, int user, int pdv, String products, String extra) {
        this.id = 0;
        this.status = 0;
        this.ref = ref;
        this.type = type;
        this.idProgram = idProgram;
        this.modeReg = modeReg;
        this.amount = amount;
        this.solde = 0;
        this.devise = devise;
        this.date = date;
        this.serial = serial;
        this.rank = rank;
        this.user = user;
        this.pdv = pdv;
        this.userdata = null;
        this.uid = "";
        this.products = products;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getIdProgram() {
        return idProgram;
    }

    public String getModeReg() {
        return modeReg;
    }

    public int getAmount() {
        return amount;
    }

    public int getSolde() {
        return solde;
    }

    public String getDevise() {
        return devise;
    }

    public String getDate() {
        return date;
    }

    public String getSerial() {
        return serial;
    }

    public String getRank() {
        return rank;
    }

    public int getUser() {
        return user;
    }

    public int getPdv() {
        return pdv;
    }

    // Empty user data, or data starting with 11FF / 0000, counts as absent
    public String getUserdata() {
        // A non-empty value must have at least four characters, or substring(0, 4) throws
        // StringIndexOutOfBoundsException.
        if( userdata == null) return null;
        if(userdata.equals("")) return null;
        // Example: "11ffa0" upper-cases to the prefix "11FF", so null is returned; "12AB00" keeps
        // its prefix "12AB", so the value is returned unchanged.
        String test = userdata.substring(0, 4).toUpperCase();
        if(test.equals("11FF") || test.equals("0000")) return null;
        return userdata;
    }

    public String getUid() {
        return uid;
    }

    public String getRef() {
        return ref;
    }

    public String getProducts() {
        return products;
    }

    public String getExtra() {
        return extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIdProgram(int idProgram) {
        this.idProgram = idProgram;
    }

    public void setModeReg(String modeReg) {
        this.modeReg = modeReg;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSolde(int solde) {
        this.solde = solde;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Keeps the list order, and each element goes through toJson.
     */
    public static JSONArray toJSONArray(ArrayList<Transaction> transactions){
        JSONArray jsonArray = new JSONArray();
        for(Transaction transaction: transactions){
            jsonArray.put(transaction.toJson());
        }
        return jsonArray;
    }

    /**
     * UserData is written from the raw field, not through the getUserdata filter, so prefixes such
     * as 11FF still appear. products must be JSON array text. If parsing it throws JSONException,
     * the catch returns the object without ListeArticles, ExtraData and IDUtilisateur.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("privateId", id);
            json.put("Reference", ref);
            json.put("Type", type);
            json.put("IDProgram", idProgram);
            json.put("ModeReg", modeReg);
            json.put("Montant", amount);
            json.put("SoldeBadge", solde);
            json.put("Devise", devise);
            json.put("Date", date);
            json.put("NumSerie", serial);
            json.put("RangTPE", rank );
            json.put("UserData", userdata);
            json.put("NumBadge", uid);
            json.put("ListeArticles", new JSONArray(products));
            json.put("ExtraData", extra );
            // A user of 0 means no user, so the IDUtilisateur key is left out altogether.
            if(user != 0)  json.put("IDUtilisateur", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toString(){
        return this.toJson().toString();
    }

}
