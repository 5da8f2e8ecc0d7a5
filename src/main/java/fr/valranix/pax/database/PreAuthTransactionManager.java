/*
 * Keeps pre-authorisation records (montant, ref and trsAdviceIdentifier) in an SQLite database.
 * Saving, reading, counting and deleting each open a writable database through the helper, run one
 * statement on preauth_transactions and close the helper before returning. Reads return rows
 * lowest id first, up to a LIMIT count per call.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.PreAuthTransaction;

import java.util.ArrayList;

public class PreAuthTransactionManager {
    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelper;
    /**
     * There is no status column here; cursorToTransaction relies on this order.
     */
    private final String[] allColumns = {"id", "montant", "ref", "trsAdviceIdentifier"};

    public PreAuthTransactionManager(Context context) {
        dbHelper = new Database(context);
    }

    private void open(){
        db = dbHelper.getWritableDatabase();
    }

    private void close(){
        dbHelper.close();
    }

    public boolean saveTransaction(PreAuthTransaction transaction){
        ContentValues values = new ContentValues();
        values.put("montant", transaction.getMontant());
        values.put("ref", transaction.getRef());
        values.put("trsAdviceIdentifier",transaction.getTrsAdviceIdentifier());

        open();

        long id = db.insert("preauth_transactions", null, values);

        close();
        // True only when insert returned a row id rather than -1.
        return id != -1;
    }

    public ArrayList<PreAuthTransaction> getTransactions(String nb) {
        ArrayList<PreAuthTransaction> transactions = new ArrayList<>();
        open();

        // A null nb means a LIMIT of 10; otherwise the string is the LIMIT, e.g. "50" returns up
        // to 50 rows.
        String nbTrs = "10";
        if(nb != null)
            nbTrs = nb;

        Cursor cursor = db.query("preauth_transactions", allColumns, null, null, null, null, "id ASC", nbTrs);

        while (cursor.moveToNext()) {
            transactions.add(cursorToTransaction(cursor));
        }

        cursor.close();
        close();
        return transactions;
    }

    public int getNumberOfTransactions(){
        int nb = 0;
        open();

        // The row count comes from the cursor size of a full SELECT.
        Cursor cursor = db.rawQuery("SELECT * FROM preauth_transactions", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }

    public void deleteTransactions(String list_id){
        open();
        // list_id is placed inside IN (...) unchanged, so it must already be a comma-separated id
        // list such as "1,2".
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "preauth_transactions", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTransactions(){
        open();
        // Passing an empty where clause deletes all rows.
        db.delete("preauth_transactions", "", null);
        close();
    }

    private PreAuthTransaction cursorToTransaction(Cursor cursor) {
        // Index 1 is montant, read as an int; ref and trsAdviceIdentifier at 2 and 3 are strings.
        return new PreAuthTransaction(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getString(3));
    }

}
