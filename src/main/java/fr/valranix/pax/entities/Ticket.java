/*
 * Stores a ticket's reference, content, timestamp and an integer called test, with an id and
 * status, and serializes it to JSON singly or as an array. The short constructor stamps the
 * current UTC time; the long one restores every field as given. Unlike the sibling classes the
 * method is named toJson, and both toJSONArray and toString call it by that name.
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

public class Ticket implements Serializable{

	private int id, status, test;
	private String ref, content, date;

	/**
	 * A new ticket gets id and status 0 and the time of construction; the test value is copied
	 * through unchanged.
	 */
	public Ticket (String ref, String content, int test)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.content=content;
		// The literal 'Z' does not convert the time to UTC, so the formatter's time zone is
		// set to UTC explicitly.
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ISO8601DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.date = ISO8601DATEFORMAT.format(new Date());
		this.test=test;
	}

	public Ticket (int id, int status, String ref, String content, String date, int test)
	{
		this.id=id;
		this.status=status;
		this.ref=ref;
		this.content=content;
		this.date=date;
		this.test=test;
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

	public String getDate() {
		return date;
	}

	public int getTest(){
		return test;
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date=date;
	}

	public void setTest(int test){
		this.test = test;
	}

	public static JSONArray toJSONArray(ArrayList<Ticket> tickets)
	{
		JSONArray array = new JSONArray();
		for(int i=0;i<tickets.size();i++)
		{
			JSONObject obj = tickets.get(i).toJson();
			array.put(obj);
		}
		return array;
	}

	public JSONObject toJson()
	{
		JSONObject object = new JSONObject();
		try {
			// Test is written as the raw int and status is omitted; a null string drops its key.
			object.put("privateId", this.id);
			object.put("Reference", this.ref);
			object.put("Ticket", this.content);
			object.put("Date", this.date);
			object.put("Test", this.test);
		} catch (JSONException e) {
			// Errors are only printed, so callers always get an object back, possibly missing the
			// later keys.
			e.printStackTrace();
		}
		return object;
	}

	public String toString()
	{
		return toJson().toString();
	}
}
