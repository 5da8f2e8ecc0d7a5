/*
 * Records transactions with product, amount, quantity and total into either a main table or an
 * error table of an SQLite database. Reads, counts and deletes act on the main table only. Each
 * public method opens a writable database through the helper, runs one statement and closes the
 * helper. Rows read back are mapped by position into TransdevTransaction objects, lowest id first,
 * up to a LIMIT count.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.TransdevTransaction;

import java.util.ArrayList;

public class TransdevTransactionManager {
    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelber;
    /**
     * The order here differs from the order used in saveTransaction; only this array's order
     * matters, for cursorToTransdevTransaction.
     */
    private final String[] allColumns = {"id", "status", "ref", "type", "modeReg", "devise", "date", "total", "product", "label", "amount", "quantity"};

    public TransdevTransactionManager(Context context) {
        dbHelber = new Database(context);
    }

    private void open(){
        db = dbHelber.getWritableDatabase();
    }

    private void close(){
        dbHelber.close();
    }

    public boolean saveTransaction(TransdevTransaction transaction, Boolean error){
        ContentValues values = new ContentValues();
        // Status is fixed at 0 for new rows.
        values.put("status", 0);
        values.put("ref", transaction.getRef());
        values.put("type", transaction.getType());
        values.put("modeReg", transaction.getModeReg());
        values.put("devise", transaction.getDevise());
        values.put("date", transaction.getDate());
        values.put("total", transaction.getTotal());
        // The product column holds the entity's product id.
        values.put("product", transaction.getIdProduct());
        values.put("amount", transaction.getAmount());
        values.put("quantity", transaction.getQuantity());
        values.put("label",transaction.getLabel());

        open();

        long id = -1;

        // A null error unboxes to a NullPointerException; true writes to the error table and false
        // to the main one.
        if(error)
            id = db.insert("transdev_transactions_error", null, values);
        else
            id = db.insert("transdev_transactions", null, values);

        close();
        // True when insert returned a row id rather than -1.
        return id != -1;
    }

    public ArrayList<TransdevTransaction> getTransactions(String nb) {
        ArrayList<TransdevTransaction> transactions = new ArrayList<>();
        open();

        // A null nb keeps LIMIT 10; "5" would return at most 5 rows.
        String nbTrs = "10";

        if(nb != null)
            nbTrs = nb;

        Cursor cursor = db.query("transdev_transactions", allColumns, null, null, null, null, "id ASC", nbTrs);

        while (cursor.moveToNext()) {
            transactions.add(cursorToTransdevTransaction(cursor));
        }

        cursor.close();
        close();
        return transactions;
    }

    public int getNumberOfTransactions(){
        int nb = 0;
        open();

        // Counts main-table rows only.
        Cursor cursor = db.rawQuery("SELECT * FROM transdev_transactions", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }

    public void deleteTransactions(String list_id){
        open();
        // For example, list_id "6,9" deletes ids 6 and 9 from the main table.
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "transdev_transactions", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTransactions(){
        open();
        // An empty where clause clears the main table.
        db.delete("transdev_transactions", "", null);
        close();
    }

    private TransdevTransaction cursorToTransdevTransaction(Cursor cursor) {
        // Index 7 total, 8 product, 10 amount and 11 quantity are read as ints; 5 devise, 6 date
        // and 9 label are strings.
        return new TransdevTransaction(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getInt(3),
                cursor.getString(4),
                cursor.getString(5), cursor.getString(6), cursor.getInt(7),cursor.getInt(8),
                cursor.getString(9),
                cursor.getInt(10),cursor.getInt(11));
    }
}
