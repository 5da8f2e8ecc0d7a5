/*
 * Stores donation complement rows (status, ref and content) in an SQLite database and reads them
 * back in batches. Every public method opens a writable database through its helper, runs one
 * statement and closes the helper, so no connection stays open between calls. Rows come back in
 * ascending id order. They can be counted as a whole, and removed either by an id list or all at
 * once.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.DonationTransactionComplement;

import java.util.ArrayList;

public class DonationTransactionComplementManager {

    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelber;
    /**
     * Order matters: cursorToDonationTransactionComplement reads columns by position in this
     * array.
     */
    private final String[] allColumns = {"id", "status", "ref", "content"};

    public DonationTransactionComplementManager(Context context) {
        dbHelber = new Database(context);
    }

    private void open(){
        db = dbHelber.getWritableDatabase();
    }

    private void close(){
        dbHelber.close();
    }

    public boolean saveTransaction(DonationTransactionComplement transaction){
        ContentValues values = new ContentValues();
        // New rows start with status 0; no status is taken from the entity.
        values.put("status", 0);
        values.put("ref", transaction.getRef());
        values.put("content", transaction.getContent());
        open();
        long id = db.insert("donation_transactions_complement", null, values);
        close();
        // insert returns -1 when no row was written, so true means a row id was created.
        return id != -1;
    }

    public ArrayList<DonationTransactionComplement> getTransactions(String nb){
        ArrayList<DonationTransactionComplement> transactions = new ArrayList<>();
        open();

        // Used as the SQL LIMIT. A null nb keeps 10; any other string is used as is, e.g. "25"
        // returns at most 25 rows.
        String nbTrs = "10";

        if(nb != null)
            nbTrs = nb;

        Cursor cursor = db.query("donation_transactions_complement", allColumns, null, null, null, null, "id ASC", nbTrs);

        while (cursor.moveToNext()) {
            transactions.add(cursorToDonationTransactionComplement(cursor));
        }

        cursor.close();
        close();
        return transactions;
    }

    public int getNumberOfTransactions(){
        int nb = 0;
        open();

        // Counts every row by the size of a full SELECT result; no limit applies here.
        Cursor cursor = db.rawQuery("SELECT * FROM donation_transactions_complement", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }


    public void deleteTransactions(String list_id){
        open();
        // list_id is placed in the IN list unchanged, so it must already be comma-separated ids,
        // e.g. "3,5,9" gives DELETE FROM donation_transactions_complement WHERE id IN (3,5,9);
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "donation_transactions_complement", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTransactions(){
        open();
        // An empty where clause makes delete remove every row of the table.
        db.delete("donation_transactions_complement", "", null);
        close();
    }

    private DonationTransactionComplement cursorToDonationTransactionComplement(Cursor cursor) {
        // Indexes 0 to 3 follow allColumns: id and status as ints, ref and content as strings.
        return new DonationTransactionComplement(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getString(3));
    }
}
