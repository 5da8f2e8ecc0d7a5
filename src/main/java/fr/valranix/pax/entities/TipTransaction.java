/*
 * Holds one tip record, including the numServeur integer, and serializes it to JSON with French
 * keys, singly or as an array. The first constructor stamps the current UTC time and takes the
 * currency as an argument, the second takes date and currency but leaves modeReg null, and the
 * third restores id and status too. toJSON reads modeReg as a number and emits it under
 * IDCampagne, so any non-empty value stored there has to be a decimal integer string.
 */
package fr.valranix.pax.entities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipTransaction implements Serializable{

	private int id, status, type, amount;
	private String modeReg, devise, date, ref, label;
	private int numServeur;

	/**
	 * Unlike the donation record, the currency here is a parameter rather than fixed to EUR; id
	 * and status start at 0.
	 */
	public TipTransaction(int type, int montant, String label, String ref, String modereglement, int serveur, String devise)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		this.modeReg=modereglement;
		this.amount=montant;
		this.devise=devise;
		// The trailing 'Z' is literal text, so the time is formatted in UTC to match it.
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ISO8601DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.date = ISO8601DATEFORMAT.format(new Date());
		this.label=label;
		this.numServeur=serveur;
	}

	public TipTransaction(int type, int montant, String label, String ref, String devise, String date, int serveur)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		// With modeReg null, toJSON leaves IDCampagne out for tips built this way.
		this.modeReg=null;
		this.amount=montant;
		this.devise=devise;
		this.date = date;
		this.label=label;
		this.numServeur=serveur;
	}

	public TipTransaction(int id, int status, String ref, int type, String modereglement, int montant, String devise, String date, String label, int serveur)
	{
		this.id=id;
		this.status=status;
		this.ref=ref;
		this.type=type;
		this.modeReg=modereglement;
		this.amount=montant;
		this.devise=devise;
		this.date = date;
		this.label=label;
		this.numServeur=serveur;
	}


	public int getId() 
	{
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public String getModeReg() {
		return modeReg;
	}

	public String getDevise() {
		return devise;
	}

	public String getDate() {
		return date;
	}

	public String getRef() {
		return ref;
	}

	public String getLabel() {
		return label;
	}

	public int getNumServeur() {
		return numServeur;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status=status;
	}

	public void setRef(String ref)
	{
		this.ref=ref;
	}

	public void setType(int type)
	{
		this.type=type;
	}

	public void setModeReg(String modereglement) {
		this.modeReg = modereglement;
	}

	public void setAmount(int montant) {
		this.amount = montant;
	}

	public void setDevise(String devise) {
		this.devise = devise;
	}

	public void setDate(String date) {
		this.date=date;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNumServeur(int numServeur) {
		this.numServeur = numServeur;
	}

	/**
	 * List order is kept; a null list or element throws NullPointerException.
	 */
	public static JSONArray toJSONArray(ArrayList<TipTransaction> dons)
	{
		JSONArray array = new JSONArray();
		for(int i=0;i<dons.size();i++)
		{
			JSONObject obj = dons.get(i).toJSON();
			array.put(obj);
		}
		return array;
	}

	public JSONObject toJSON()
	{
		JSONObject object = new JSONObject();
		try {
			// label and status are held on the object but not written to the JSON; a null ref,
			// devise or date drops its key.
			object.put("privateId", this.id);
			object.put("Reference", this.ref);
			object.put("Type", this.type);
			object.put("Montant", this.amount);
			object.put("Devise", this.devise);
			object.put("Date", this.date);
			object.put("NumServeur", this.numServeur);
			// Integer.parseInt turns a value such as "12" into 12; a non-numeric string throws
			// NumberFormatException, which is not a JSONException, so it escapes this method and
			// toString.
			if(this.modeReg != null && !this.modeReg.equals(""))
				object.put("IDCampagne", Integer.parseInt(this.modeReg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String toString()
	{
		return toJSON().toString();
	}
}
