/*
 * Holds one transaction record as plain fields that mirror the columns TransactionManager stores
 * and reads back, and renders it to JSON and to an Intent. toJson alone builds the outgoing shape:
 * it copies the scalar fields under capitalised keys and unpacks hashPan and champPriv, which may
 * hold embedded JSON text. toString, toJSONArray and getIntent all go through toJson, so changing
 * a key there changes each of those outputs. customerTicket and message are set only through their
 * setters and reach the outside only through getIntent, never through the JSON or the database
 * row.
 */
package fr.valranix.cissandroid.database;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction implements Serializable {

    /**
     * Values for type; toJson writes the int unchanged under the Type key.
     */
    public final static int TYPE_ACHAT = 0;
    public final static int TYPE_REMBOURSEMENT = 1;
    public final static int TYPE_ANNULATION = 2;

    /**
     * Values for resultat, written as they are under Resultat.
     */
    public final static int RESULTAT_OK = 0;
    public final static int RESULTAT_KO = 1;

    /**
     * Single-character codes for modeReg, kept as strings in the modeReg column and emitted under
     * ModeReg without any translation.
     */
    public final static String MODEREG_CB = "1";
    public final static String MODEREG_AMEX = "2";
    public final static String MODEREG_CETELEM = "3";
    public final static String MODEREG_COFINOGA = "5";
    public final static String MODEREG_DINERS = "6";
    public final static String MODEREG_JCB = "9";
    public final static String MODEREG_FRANFINANCE = "8";
    public final static String MODEREG_CHEQUE = "C";
    public final static String MODEREG_ESPECES = "E";
    public final static String MODEREG_FINTRAX = "F";
    public final static String MODEREG_ACCORD_FINANCES = "A";
    public final static String MODEREG_MONEO = "O";
    public final static String MODEREG_CUP = "U";
    public final static String MODEREG_TOKEN = "T";
    public final static String MODEREG_AUTRES = "0";

    /**
     * Values for origine, copied verbatim into the Origine key.
     */
    public final static String ORIGINE_SAISIE = "Saisie";
    public final static String ORIGINE_W2S = "W2S";
    public final static String ORIGINE_CONCERT = "Concert";

    private int id;
    private int type;
    private int resultat;
    private String modeReg;
    private int montant;
    private String devise;
    private String date;
    private String numTransac;
    private String numRemise;
    private String numLogique;
    private String numSerie;
    private String rangTpe;
    private String origine;
    private String application;
    private int codeType;
    /**
     * Either plain text or a JSON object with optional hash, pan, brand and expiration members;
     * toJson decides which by trying to parse it.
     */
    private String hashPan;
    /**
     * Either plain text or a JSON object with optional ref, products and ticket members, unpacked
     * by toJson into top-level keys.
     */
    private String champPriv;
    /**
     * Zero means absent: toJson leaves out IDTransW2S when this is 0.
     */
    private int idTransW2S;
    private String affichage;
    /**
     * Neither customerTicket nor message is a constructor argument or a stored column; getIntent
     * is the only reader of both.
     */
    private String customerTicket;
    private String message;

    /**
     * Builds a record read back from storage, with its row id; the parameter order matches the
     * column order that TransactionManager.cursorToTransaction reads.
     */
    public Transaction(int id, int type, int resultat, String modeReg, int montant, String devise, String date,
                       String numTransac, String numRemise, String numLogique, String numSerie, String rangTpe,
                       String origine, String application, int codeType, String hashPan, String champPriv,
                       int idTransW2S, String affichage) {
        this.id = id;
        this.type = type;
        this.resultat = resultat;
        this.modeReg = modeReg;
        this.montant = montant;
        this.devise = devise;
        this.date = date;
        this.numTransac = numTransac;
        this.numRemise = numRemise;
        this.numLogique = numLogique;
        this.numSerie = numSerie;
        this.rangTpe = rangTpe;
        this.origine = origine;
        this.application = application;
        this.codeType = codeType;
        this.hashPan = hashPan;
        this.champPriv = champPriv;
        this.idTransW2S = idTransW2S;
        this.affichage = affichage;
    }

    /**
     * Builds a record before it is stored; id stays 0 until setId is called, and saveTransaction
     * never writes id, so this value is not stored.
     */
    public Transaction(int type, int resultat, String modeReg, int montant, String devise, String date,
                       String numTransac, String numRemise, String numLogique, String numSerie, String rangTpe,
                       String origine, String application, int codeType, String hashPan, String champPriv,
                       int idTransW2S, String affichage) {
        this.type = type;
        this.resultat = resultat;
        this.modeReg = modeReg;
        this.montant = montant;
        this.devise = devise;
        this.date = date;
        this.numTransac = numTransac;
        this.numRemise = numRemise;
        this.numLogique = numLogique;
        this.numSerie = numSerie;
        this.rangTpe = rangTpe;
        this.origine = origine;
        this.application = application;
        this.codeType = codeType;
        this.hashPan = hashPan;
        this.champPriv = champPriv;
        this.idTransW2S = idTransW2S;
        this.affichage = affichage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultat() {
        return resultat;
    }

    public void setResultat(int resultat) {
        this.resultat = resultat;
    }

    public String getModeReg() {
        return modeReg;
    }

    public void setModeReg(String modeReg) {
        this.modeReg = modeReg;
    }

    public int getMontant() {
        return montant;
    }

    public void setMontant(int montant) {
        this.montant = montant;
    }

    public String getDevise() {
        return devise;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumTransac() {
        return numTransac;
    }

    public void setNumTransac(String numTransac) {
        this.numTransac = numTransac;
    }

    public String getNumRemise() {
        return numRemise;
    }

    public void setNumRemise(String numRemise) {
        this.numRemise = numRemise;
    }

    public String getNumLogique() {
        return numLogique;
    }

    public void setNumLogique(String numLogique) {
        this.numLogique = numLogique;
    }

    public String getNumSerie() {
        return numSerie;
    }

    public void setNumSerie(String numSerie) {
        this.numSerie = numSerie;
    }

    public String getRangTpe() {
        return rangTpe;
    }

    public void setRangTpe(String rangTpe) {
        this.rangTpe = rangTpe;
    }

    public String getOrigine() {
        return origine;
    }

    public void setOrigine(String origine) {
        this.origine = origine;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setCustomerTicket(String customerTicket) {
        this.customerTicket = customerTicket;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHashPan() {
        return hashPan;
    }

    public void setHashPan(String hashPan) {
        this.hashPan = hashPan;
    }

    public String getChampPriv() {
        return champPriv;
    }

    public void setChampPriv(String champPriv) {
        this.champPriv = champPriv;
    }

    public int getIdTransW2S() {
        return idTransW2S;
    }

    public void setIdTransW2S(int idTransW2S) {
        this.idTransW2S = idTransW2S;
    }

    public String getAffichage() {
        return affichage;
    }

    public void setAffichage(String affichage) {
        this.affichage = affichage;
    }

    /**
     * Serialises each element with toJson, keeping list order; an empty list gives an empty array.
     */
    public static JSONArray toJSONArray(ArrayList<Transaction> transactions) {
        JSONArray transacs = new JSONArray();
        for (Transaction transaction : transactions) {
            transacs.put(transaction.toJson());
        }
        return transacs;
    }

    /**
     * Builds Carte first, then the top-level keys. For example, a hashPan of
     * {"hash":"h1","brand":"b"} yields Carte with CodeType, HashPAN h1 and Brand b but no
     * EncryptedPAN or ExpirationDate, while a hashPan of abc, which is not JSON, makes the parse
     * throw and sets Carte.HashPAN to abc.
     */
    public JSONObject toJson() {
        JSONObject transacJson = new JSONObject();
        JSONObject carteJson = new JSONObject();
        try {
            carteJson.put("CodeType", codeType);
            // A null or empty hashPan leaves Carte holding only CodeType.
            if (hashPan != null && !hashPan.equals("")) {
                try {
                    JSONObject hashPanJson = new JSONObject(hashPan);
                    if (hashPanJson.has("hash")) {
                        carteJson.put("HashPAN", hashPanJson.optString("hash", "CISS"));
                    }
                    if (hashPanJson.has("pan")) {
                        carteJson.put("EncryptedPAN", hashPanJson.optString("pan", ""));
                    }
                    if (hashPanJson.has("brand")) {
                        carteJson.put("Brand", hashPanJson.optString("brand", ""));
                    }
                    if (hashPanJson.has("expiration")) {
                        carteJson.put("ExpirationDate", hashPanJson.optString("expiration", ""));
                    }
                } catch (JSONException e) {
                    // The parse failed, so hashPan is taken as plain text and passed through whole
                    // as the hash.
                    carteJson.put("HashPAN", hashPan);
                }
            }
            // privateId carries the local row id, which is 0 for a record built with the id-less
            // constructor and not yet reloaded.
            transacJson.put("privateId", id);
            transacJson.put("Type", type);
            transacJson.put("Resultat", resultat);
            transacJson.put("ModeReg", modeReg);
            transacJson.put("Montant", montant);
            transacJson.put("Devise", devise);
            transacJson.put("Date", date);
            transacJson.put("NumTransac", numTransac);
            transacJson.put("NumRemise", numRemise);
            transacJson.put("NumLogique", numLogique);
            transacJson.put("NumSerie", numSerie);
            transacJson.put("RangTPE", rangTpe);
            transacJson.put("Origine", origine);
            transacJson.put("Application", application);
            transacJson.put("Carte", carteJson);
            // Same parse-or-fall-back scheme as hashPan, except that the unpacked members go to
            // top-level keys rather than into Carte.
            if (champPriv != null && !champPriv.equals("")) {
                try {
                    JSONObject privJson = new JSONObject(champPriv);
                    if (privJson.has("ref")) {
                        transacJson.put("ChampPriv", privJson.optString("ref", ""));
                    }
                    if (privJson.has("products")) {
                        // getJSONArray throws when products is not an array; the catch below then
                        // sets ChampPriv to the raw text, and neither ListeArticles nor
                        // TicketMarchand is written even if ticket is present.
                        transacJson.put("ListeArticles", privJson.getJSONArray("products"));
                    }
                    if (privJson.has("ticket")) {
                        transacJson.put("TicketMarchand", privJson.optString("ticket", ""));
                    }
                } catch (JSONException e) {
                    // Replaces any ChampPriv already set from ref, so a parse that fails partway
                    // still ends with the full original string.
                    transacJson.put("ChampPriv", champPriv);
                }
            }

            // 0 is treated as having no linked id.
            if (idTransW2S != 0) {
                transacJson.put("IDTransW2S", idTransW2S);
            }
            if (affichage != null && !affichage.equals("")) {
                transacJson.put("Affichage", affichage);
            }
        } catch (JSONException e) {
            // If a put fails, the object keeps the keys written before it, and the method still
            // returns it.
            e.printStackTrace();
        }
        return transacJson;
    }

    @Override
    public String toString() {
        // Returns the compact JSON text that toJson builds, with no indentation.
        return toJson().toString();
    }

    /**
     * Flattens toJson into String extras: each top-level key becomes one extra, and nested values
     * such as Carte or ListeArticles become their JSON text, so a Montant of 1250 arrives as the
     * string 1250. TicketClient and Message are added afterwards from fields that toJson does not
     * cover, so either may be a null extra.
     */
    public Intent getIntent() {
        Intent intent = new Intent();
        JSONObject json = toJson();
        // A key whose get throws is skipped, and the other extras stay in place.
        json.keys().forEachRemaining(s -> {
            try {
                intent.putExtra(s, json.get(s).toString());
            } catch (JSONException e) {
            }
        });
        intent.putExtra("TicketClient", customerTicket);
        intent.putExtra("Message", message);
        return intent;
    }
}
