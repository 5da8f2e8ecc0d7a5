/*
 * Pairs a reference string with free-text content, plus an id and status, and renders it as a JSON
 * object or, for a list, a JSON array built through toJSON.
 */
package fr.valranix.pax.entities;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationTransactionComplement implements Serializable{

	private int id, status;
	private String ref, content;

	/**
	 * New complements start with id and status 0 until the full constructor or the setters supply
	 * them.
	 */
	public DonationTransactionComplement(String ref, String content)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.content=content;
	}

	public DonationTransactionComplement(int id, int status, String ref, String content)
	{
		this.id=id;
		this.status=status;
		this.ref=ref;
		this.content=content;
	}


	public int getId() 
	{
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getRef() {
		return ref;
	}

	public String getContent() {
		return content;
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

	public void setContent(String content)
	{
		this.content=content;
	}

	/**
	 * List order is kept; a null list or element throws NullPointerException.
	 */
	public static JSONArray toJSONArray(ArrayList<DonationTransactionComplement> complements)
	{
		JSONArray array = new JSONArray();
		for(int i=0;i<complements.size();i++)
		{
			JSONObject obj = complements.get(i).toJSON();
			array.put(obj);
		}
		return array;
	}

	public JSONObject toJSON()
	{
		JSONObject object = new JSONObject();
		try {
			// status is not emitted, and a null ref or content leaves its key out of the object.
			object.put("privateId", this.id);
			object.put("Reference", this.ref);
			object.put("Complement", this.content);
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
