/*
 * Persists donation transactions in an SQLite database. Each save goes either to a main table or
 * to an error table, while reads, counts and deletes touch only the main table. Each public method
 * opens a writable database through the helper, runs a single statement and closes the helper, so
 * the db field is valid only inside a call. Rows read back are mapped by position from allColumns
 * into DonationTransaction objects, lowest id first.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.DonationTransaction;

import java.util.ArrayList;

public class DonationTransactionManager {
    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelber;
    /**
     * Column order must match the indexes used in cursorToDonationTransaction.
     */
    private final String[] allColumns = {"id", "status", "ref", "type", "modeReg", "amount", "devise", "date", "label"};

    public DonationTransactionManager(Context context) {
        dbHelber = new Database(context);
    }

    private void open(){
        db = dbHelber.getWritableDatabase();
    }

    private void close(){
        dbHelber.close();
    }

    public boolean saveTransaction(DonationTransaction transaction, Boolean error){
        ContentValues values = new ContentValues();
        // Status is fixed at 0 for every saved row.
        values.put("status", 0);
        values.put("ref", transaction.getRef());
        values.put("type", transaction.getType());
        values.put("modeReg", transaction.getModeReg());
        values.put("amount", transaction.getAmount());
        values.put("devise", transaction.getDevise());
        values.put("date", transaction.getDate());
        values.put("label",transaction.getLabel());

        open();

        long id = -1;

        // error is a boxed Boolean, so null throws NullPointerException on unboxing; true writes
        // to donation_transactions_error and false to donation_transactions.
        if(error)
            id = db.insert("donation_transactions_error", null, values);
        else
            id = db.insert("donation_transactions", null, values);

        close();
        // -1 means the insert failed, whichever table was chosen.
        return id != -1;
    }

    public ArrayList<DonationTransaction> getTransactions(String nb){
        ArrayList<DonationTransaction> transactions = new ArrayList<>();
        open();

        // A null nb falls back to a LIMIT of 10 rows; any other string becomes the LIMIT
        // unchanged.
        String nbTrs = "10";

        if(nb != null)
            nbTrs = nb;

        Cursor cursor = db.query("donation_transactions", allColumns, null, null, null, null, "id ASC", nbTrs);

        while (cursor.moveToNext()) {
            transactions.add(cursorToDonationTransaction(cursor));
        }

        cursor.close();
        close();
        return transactions;
    }

    public int getNumberOfTransactions(){
        int nb = 0;
        open();

        // Counts only donation_transactions; rows saved with error set are not included.
        Cursor cursor = db.rawQuery("SELECT * FROM donation_transactions", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }

    public void deleteTransactions(String list_id){
        open();
        // list_id must be a comma-separated id list, e.g. "4,7" deletes ids 4 and 7 from the main
        // table.
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "donation_transactions", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTransactions(){
        open();
        // An empty where clause clears the whole main table and leaves the error table untouched.
        db.delete("donation_transactions", "", null);
        close();
    }

    private DonationTransaction cursorToDonationTransaction(Cursor cursor) {
        // Indexes follow allColumns: 0 id, 1 status, 3 type and 5 amount are read as ints, and the
        // rest as strings.
        return new DonationTransaction(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getInt(3),
                cursor.getString(4), cursor.getInt(5),
                cursor.getString(6), cursor.getString(7),cursor.getString(8));
    }
}
