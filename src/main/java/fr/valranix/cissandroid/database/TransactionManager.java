/*
 * Persists Transaction records in the transactions table and reads them back. Each public method
 * opens the database at its start and closes the helper before it returns, so no connection is
 * held between calls. allColumns fixes the read order that cursorToTransaction relies on by index,
 * and that order matches the parameters of the Transaction constructor that takes an id.
 */
package fr.valranix.cissandroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TransactionManager {

    /**
     * Order matters: cursorToTransaction reads by position, so inserting or moving a name here
     * shifts every later field.
     */
    private String[] allColumns = {"id", "type", "resultat", "modeReg", "montant", "devise", "date", "numTransac",
            "numRemise", "numLogique", "numSerie", "rangTpe", "origine", "application", "codeType", "hashPan",
            "champPriv", "idTransW2S", "affichage"};

    private SQLiteDatabase db;
    private Database dbHelper;

    public TransactionManager(Context context) {
        dbHelper = new Database(context);
    }

    private void open() {
        db = dbHelper.getWritableDatabase();
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * id is not written, and neither customerTicket nor message is stored. The method returns
     * false when insert reports -1, the value SQLiteDatabase.insert returns on error.
     */
    public boolean saveTransaction(Transaction transaction) {
        ContentValues values = new ContentValues();

        values.put("type", transaction.getType());
        values.put("resultat", transaction.getResultat());
        values.put("modeReg", transaction.getModeReg());
        values.put("montant", transaction.getMontant());
        values.put("devise", transaction.getDevise());
        values.put("date", transaction.getDate());
        values.put("numTransac", transaction.getNumTransac());
        values.put("numRemise", transaction.getNumRemise());
        values.put("numLogique", transaction.getNumLogique());
        values.put("numSerie", transaction.getNumSerie());
        values.put("rangTpe", transaction.getRangTpe());
        values.put("origine", transaction.getOrigine());
        values.put("application", transaction.getApplication());
        values.put("codeType", transaction.getCodeType());
        values.put("hashPan", transaction.getHashPan());
        values.put("champPriv", transaction.getChampPriv());
        values.put("idTransW2S", transaction.getIdTransW2S());
        values.put("affichage", transaction.getAffichage());

        open();
        long insertId = db.insert("transactions", null, values);
        close();
        return insertId != -1;
    }

    /**
     * Returns the oldest rows first, ordered by id. numberOfTransac is passed as the LIMIT text,
     * and null means 10, so getTransactions(null) yields at most ten records.
     */
    public ArrayList<Transaction> getTransactions(String numberOfTransac) {
        ArrayList<Transaction> transactions = new ArrayList<>();

        open();
        Cursor cursor = db.query("transactions", allColumns, null, null, null, null, "id ASC",
                (numberOfTransac == null) ? "10" : numberOfTransac);

        while (cursor.moveToNext()) {
            Transaction transaction = cursorToTransaction(cursor);
            transactions.add(transaction);
        }

        cursor.close();
        close();

        return transactions;
    }

    /**
     * Counts by fetching every row and taking the size of the cursor.
     */
    public int getNumberOfTransactions() {
        open();
        Cursor cursor = db.rawQuery("SELECT * FROM transactions", null);
        int size = cursor.getCount();
        cursor.close();
        close();

        return size;
    }

    public void deleteTransactions(String ids) {
        // ids is a comma-separated list; each id is bound as an argument
        String[] idArgs = (ids == null) ? new String[0] : ids.split(",");
        // For ids "3, 7", the split and trim give 3 and 7, and the placeholders become ?,?, which
        // produces id IN (?,?).
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            idArgs[i] = idArgs[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        open();
        db.delete("transactions", "id IN (" + placeholders + ")", idArgs);
        close();
    }

    public void deleteAllTransactions() {
        open();
        // An empty where clause makes SQLiteDatabase.delete remove every row.
        db.delete("transactions", "", null);
        close();
    }

    /**
     * Indexes 0 to 18 follow allColumns, so id comes from column 0 and affichage from column 18.
     */
    private Transaction cursorToTransaction(Cursor cursor) {
        return new Transaction(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
                cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                cursor.getString(12), cursor.getString(13), cursor.getInt(14), cursor.getString(15),
                cursor.getString(16), cursor.getInt(17), cursor.getString(18));

    }
}
