/*
 * Holds one record with a product id, an amount, a quantity and a separately supplied total, and
 * serializes it to JSON with French keys, singly or as an array. Both short constructors store
 * modeReg as the string "1"; the first also fixes the currency to EUR and stamps the current UTC
 * time, the second takes both from the caller. The full constructor restores every field. The
 * total is never derived from amount and quantity, so keeping them consistent is up to the caller.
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

public class TransdevTransaction implements Serializable{

	private int id, status, type, amount, idProduct, quantity;
	private int total;
	private String modeReg, devise, date, ref, label;

	/**
	 * Argument order differs from the full constructor: here ref comes second and total third, so
	 * positional calls must be checked against each signature.
	 */
	public TransdevTransaction(int type, String ref, int total, int idProduct, String label, int amount, int quantity)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		this.modeReg="1";
		this.total = total;
		this.devise="EUR";
		// The literal 'Z' suffix is applied to UTC time, since the formatter is set to the UTC
		// zone.
		SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		ISO8601DATEFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.date = ISO8601DATEFORMAT.format(new Date());
		this.idProduct=idProduct;
		this.label=label;
		this.amount = amount;
		this.quantity = quantity;
	}

	public TransdevTransaction(int type, String ref, int total, int idProduct, String label, int amount, int quantity, String devise, String date)
	{
		id=0;
		status=0;
		this.ref=ref;
		this.type=type;
		this.modeReg="1";
		this.total = total;
		this.devise=devise;
		this.date = date;
		this.idProduct=idProduct;
		this.label=label;
		this.amount = amount;
		this.quantity = quantity;
	}

	/**
	 * modeReg is taken as given here, while the shorter constructors always store "1".
	 */
	public TransdevTransaction(int id, int status, String ref, int type, String modereglement, String devise, String date, int total, int idProduct, String label, int amount, int quantity)
	{
		this.id=id;
		this.status=status;
		this.ref=ref;
		this.type=type;
		this.modeReg=modereglement;
		this.devise=devise;
		this.date = date;
		this.total = total;
		this.idProduct=idProduct;
		this.label=label;
		this.amount = amount;
		this.quantity = quantity;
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

	public int getTotal() {
		return total;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getIdProduct() {
		return idProduct;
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

	/**
	 * Only total feeds the Montant key; changing amount or quantity does not update it, e.g.
	 * amount 250 and quantity 3 leave total at whatever was set, not 750.
	 */
	public void setTotal(int montant){
		this.total = montant;
	}

	public void setDevise(String devise) {
		this.devise = devise;
	}

	public void setDate(String date) {
		this.date=date;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * List order is kept; a null list or element throws NullPointerException.
	 */
	public static JSONArray toJSONArray(ArrayList<TransdevTransaction> dons)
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
			object.put("privateId", this.id);
			object.put("Reference", this.ref);
			// Montant carries total and PrixUnitaireTTC carries amount, whereas in the donation
			// and tip classes Montant carries amount. modeReg, label and status are not written.
			object.put("Type", this.type);
			object.put("Devise", this.devise);
			object.put("Date", this.date);
			object.put("Montant", this.total);
			object.put("IDArticle", this.idProduct);
			object.put("PrixUnitaireTTC", this.amount);
			object.put("Quantite", this.quantity);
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
