/*
 * Holds one donation record as plain mutable fields and turns it into a JSON object with French
 * keys, either alone or, for a list, as an array. A fresh record gets the current UTC time and
 * euro currency; the second constructor takes currency and date but leaves modeReg null; the third
 * restores every field. toString and toJSONArray both go through toJSON, so a change to its key
 * set reaches all three outputs.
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

public class DonationTransaction implements Serializable{

	private int id, status, type, amount;
	private String modeReg, devise, date, ref, label;

	/**
	 * id and status start at 0 here and in the next constructor; only the full constructor or the
	 * setters give them other values.
	 */
	public DonationTransaction(int type, int montant, String label, String ref, String modereglement)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		this.modeReg=modereglement;
		this.amount=montant;
		this.devise="EUR";
		// The pattern puts a literal 'Z' on the end, so the formatter is set to UTC to match it.
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ISO8601DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.date = ISO8601DATEFORMAT.format(new Date());
		this.label=label;
	}

	/**
	 * The date is stored exactly as given, with no parsing or format check, so toJSON emits
	 * whatever string the caller passed.
	 */
	public DonationTransaction(int type, int montant, String label, String ref, String devise, String date)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		this.modeReg=null;
		this.amount=montant;
		this.devise=devise;
		this.date = date;
		this.label=label;
	}

	public DonationTransaction(int id, int status, String ref, int type, String modereglement, int montant, String devise, String date, String label)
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

	/**
	 * Elements are converted in list order; an empty list gives an empty array, and a null list or
	 * element throws NullPointerException.
	 */
	public static JSONArray toJSONArray(ArrayList<DonationTransaction> donations)
	{
		JSONArray array = new JSONArray();
		for(int i=0;i<donations.size();i++)
		{
			JSONObject obj = donations.get(i).toJSON();
			array.put(obj);
		}
		return array;
	}

	public JSONObject toJSON()
	{
		JSONObject object = new JSONObject();
		try {
			// status is never written. With org.json, a null ref, devise, date or label leaves
			// that key out rather than writing null.
			object.put("privateId", this.id);
			object.put("Reference", this.ref);
			object.put("Type", this.type);
			object.put("Montant", this.amount);
			object.put("Devise", this.devise);
			object.put("Date", this.date);
			object.put("Libelle", this.label);
			// UserData appears only when modeReg holds text, so records from the second
			// constructor, which sets it to null, never carry it.
			if(this.modeReg != null && !this.modeReg.equals(""))
				object.put("UserData", this.modeReg);
		} catch (JSONException e) {
			// A failure is only printed; the object is returned with whatever keys were already
			// put.
			e.printStackTrace();
		}
		return object;
	}

	public String toString()
	{
		return toJSON().toString();
	}
}
