/*
 * Saves tip transactions, each carrying numServeur, to either tip_transactions or
 * tip_transactions_error in an SQLite database. Reads, counts and deletes touch tip_transactions
 * only. Every public method opens a writable database through the helper, runs one statement and
 * closes the helper before returning. Reads map each row by column position into a TipTransaction,
 * lowest id first, up to a LIMIT count.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.TipTransaction;

import java.util.ArrayList;

public class TipTransactionManager {
    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelber;
    /**
     * cursorToTipTransaction depends on this order; numServeur is last, at index 9.
     */
    private final String[] allColumns = {"id", "status", "ref", "type", "modeReg", "amount", "devise", "date", "label", "numServeur"};

    public TipTransactionManager(Context context) {
        dbHelber = new Database(context);
    }

    private void open(){
        db = dbHelber.getWritableDatabase();
    }

    private void close(){
        dbHelber.close();
    }

    public boolean saveTransaction(TipTransaction transaction, Boolean error){
        ContentValues values = new ContentValues();
        // Status is always written as 0.
        values.put("status", 0);
        values.put("ref", transaction.getRef());
        values.put("type", transaction.getType());
        values.put("modeReg", transaction.getModeReg());
        values.put("amount", transaction.getAmount());
        values.put("devise", transaction.getDevise());
        values.put("date", transaction.getDate());
        values.put("label",transaction.getLabel());
        values.put("numServeur",transaction.getNumServeur());

        open();

        long id = -1;

        // A null error flag throws NullPointerException when unboxed; true selects the error
        // table.
        if(error)
            id = db.insert("tip_transactions_error", null, values);
        else
            id = db.insert("tip_transactions", null, values);

        close();
        // insert gives -1 on failure for either table.
        return id != -1;
    }

    public ArrayList<TipTransaction> getTransactions(String nb) {
        ArrayList<TipTransaction> transactions = new ArrayList<>();
        open();

        // A null nb means LIMIT 10; otherwise the string is used as the LIMIT, e.g. "20".
        String nbTrs = "10";

        if(nb != null)
            nbTrs = nb;

        Cursor cursor = db.query("tip_transactions", allColumns, null, null, null, null, "id ASC", nbTrs);

        while (cursor.moveToNext()) {
            transactions.add(cursorToTipTransaction(cursor));
        }

        cursor.close();
        close();
        return transactions;
    }


    public int getNumberOfTransactions(){
        int nb = 0;
        open();

        // Only the main table is counted.
        Cursor cursor = db.rawQuery("SELECT * FROM tip_transactions", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }

    public void deleteTransactions(String list_id){
        open();
        // list_id must be comma-separated ids; only tip_transactions is affected.
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "tip_transactions", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTransactions(){
        open();
        // An empty where clause deletes every row of tip_transactions but none of the error table.
        db.delete("tip_transactions", "", null);
        close();
    }

    private TipTransaction cursorToTipTransaction(Cursor cursor) {
        // Indexes 0, 1, 3, 5 and 9 are read as ints; 2, 4, 6, 7 and 8 are read as strings.
        return new TipTransaction(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getInt(3),
                cursor.getString(4), cursor.getInt(5),
                cursor.getString(6), cursor.getString(7),cursor.getString(8),
                cursor.getInt(9));
    }
}
