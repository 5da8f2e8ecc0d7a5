/*
 * Holds one pre-authorisation (a row id, an amount, a reference and an advice identifier) and
 * turns a list of them into a JSON array with one object each.
 */
package fr.valranix.pax.entities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable pre-authorisation record of table preauth_transactions, exported under the same
 * keys that savePreAuthTransaction reads.
 */
public class PreAuthTransaction implements Serializable{

	private int id, montant;
	private String ref, trsAdviceIdentifier;

	public PreAuthTransaction(int montant, String ref, String trsAdviceIdentifier)
	{
		// A record built without an id exports privateId 0.
		this(0, montant, ref, trsAdviceIdentifier);
	}

	public PreAuthTransaction(int id, int montant, String ref, String trsAdviceIdentifier)
	{
		this.id=id;
		this.montant=montant;
		this.ref=ref;
		this.trsAdviceIdentifier=trsAdviceIdentifier;
	}

	public int getMontant() {
		return montant;
	}

	public String getRef() {
		return ref;
	}

	public String getTrsAdviceIdentifier() {
		return trsAdviceIdentifier;
	}

	public static JSONArray toJSONArray(ArrayList<PreAuthTransaction> transactions)
	{
		JSONArray array = new JSONArray();
		// Keeps list order, and an empty list gives an empty array.
		for(int i=0;i<transactions.size();i++)
		{
			array.put(transactions.get(i).toJSON());
		}
		return array;
	}

	public JSONObject toJSON()
	{
		JSONObject object = new JSONObject();
		try {
			// The row id goes out under privateId. A JSONException is printed, and the object is
			// returned with the keys put before it.
			object.put("privateId", this.id);
			object.put("montant", this.montant);
			object.put("ref", this.ref);
			object.put("trsAdviceIdentifier", this.trsAdviceIdentifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
