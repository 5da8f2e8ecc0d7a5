/*
 * Stores cashless transactions in the transactions table and reads them back as Transaction
 * objects. Each public method is synchronized: it opens the writable database, runs one statement
 * or query, and closes the helper again, so no connection stays open between calls. Rows whose
 * status is STATUS_NONE are still to send. getToSend returns them oldest first in batches, and
 * validateTransaction or refuseTransaction then changes a row's status by id.
 */
package fr.valranix.cashless.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cashless.entities.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Transactions cashless locales : ouvre la base à chaque appel et la referme aussitôt.
 */
public class TransactionManager {

    /** Ordre des colonnes lu par cursorToTransaction (celui du constructeur de Transaction). */
    private final String[] allColumns = {"id", "status", "ref", "type", "idProgram", "modeReg", "amount", "solde",
            "devise", "date", "serial", "rank", "user", "pdv", "userdata", "uid", "products", "extra"};

    /**
     * Reassigned by open at the start of each operation and used only until the matching close.
     */
    private SQLiteDatabase db;
    private final Database dbHelper;

    public TransactionManager(Context context) {
        dbHelper = new Database(context);
    }

    /**
     * Synchronized on this, like the public methods that call it, so the thread holding the lock
     * reacquires it with no wait.
     */
    private synchronized void open() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database that open handed out; the next open reopens it.
     */
    private void close() {
        dbHelper.close();
    }

    /**
     * Copies every column except id, which SQLite assigns through autoincrement. The values are
     * built before open, so the database is open only for the insert.
     */
    public synchronized boolean saveTransaction(Transaction transaction) {
        ContentValues values = new ContentValues();
        values.put("status", transaction.getStatus());
        values.put("ref", transaction.getRef());
        values.put("type", transaction.getType());
        values.put("idProgram", transaction.getIdProgram());
        values.put("modeReg", transaction.getModeReg());
        values.put("amount", transaction.getAmount());
        values.put("solde", transaction.getSolde());
        values.put("devise", transaction.getDevise());
        values.put("date", transaction.getDate());
        values.put("serial", transaction.getSerial());
        values.put("rank", transaction.getRank());
        values.put("user", transaction.getUser());
        values.put("pdv", transaction.getPdv());
        values.put("userdata", transaction.getUserdata());
        values.put("uid", transaction.getUid());
        values.put("products", transaction.getProducts());
        values.put("extra", transaction.getExtra());

        open();
        long insertId = db.insert(Database.TABLE_TRANSACTIONS, null, values);
        close();
        // insert returns -1 on failure, so false means that no row was stored.
        return insertId != -1;
    }

    /** Nombre de transactions à envoyer. */
    public synchronized int getCountToSend() {
        return (int) aggregate("count(*)");
    }

    /** Chiffre d'affaires (somme des montants) des transactions à envoyer. */
    public synchronized int getCAToSend() {
        // SQLite's total() returns 0 rather than NULL when no row matches, so an empty backlog
        // gives 0. The long sum is narrowed to int.
        return (int) aggregate("total(amount)");
    }

    private long aggregate(String function) {
        open();
        // The status is bound as a parameter, while the function text is concatenated into the
        // SQL, so only the two fixed strings from the callers reach it.
        Cursor cursor = db.rawQuery("SELECT " + function + " FROM " + Database.TABLE_TRANSACTIONS + " WHERE status = ?",
                new String[]{String.valueOf(Transaction.STATUS_NONE)});
        // An aggregate query yields one row; the 0 fallback covers a cursor with none.
        long value = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        close();
        return value;
    }

    public synchronized int getNumberOfTransactions() {
        open();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + Database.TABLE_TRANSACTIONS, null);
        // Counts every row, whatever its status, unlike getCountToSend.
        int size = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        close();
        return size;
    }

    /**
     * numberOfTransac est la limite : null donne les 10 plus anciennes, "0" toutes.
     */
    public synchronized ArrayList<Transaction> getTransactions(String numberOfTransac) {
        // Examples: null gives "10", "0" gives no LIMIT and so every row, and "25" passes "25"
        // through. There is no status filter.
        String limit = (numberOfTransac == null) ? Database.LIMIT_SENDING : numberOfTransac.equals("0") ? null : numberOfTransac;
        return query(null, null, limit);
    }

    /** Transactions pas encore envoyées, les plus anciennes d'abord, par lots. */
    public synchronized List<Transaction> getToSend() {
        // Re-reading returns the same rows until their status changes, so each batch must be
        // validated or refused before the next one moves on.
        return query("status = ?", new String[]{String.valueOf(Transaction.STATUS_NONE)}, Database.LIMIT_SENDING);
    }

    private ArrayList<Transaction> query(String where, String[] args, String limit) {
        ArrayList<Transaction> transactions = new ArrayList<>();
        open();
        // Sorted by ascending id so the oldest rows come first; a null limit means no LIMIT
        // clause.
        Cursor cursor = db.query(Database.TABLE_TRANSACTIONS, allColumns, where, args, null, null, "id ASC", limit);
        while (cursor.moveToNext()) {
            transactions.add(cursorToTransaction(cursor));
        }
        cursor.close();
        close();
        return transactions;
    }

    /** ids : "1,2,3" ou "[1,2,3]". */
    public synchronized void deleteTransactions(String ids) {
        // Example: "[1, 2,3]" becomes "1, 2,3", then splits and trims to "1","2","3" with
        // placeholders "?,?,?", so the ids are bound as parameters. Null, "" or "[]" gives no
        // arguments and no placeholders.
        String list = (ids == null) ? "" : ids.replace("[", "").replace("]", "").trim();
        String[] idArgs = list.isEmpty() ? new String[0] : list.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            idArgs[i] = idArgs[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        open();
        db.delete(Database.TABLE_TRANSACTIONS, "id IN (" + placeholders + ")", idArgs);
        close();
    }

    public synchronized void deleteAllTransactions() {
        open();
        // A null where clause deletes every row; the table and its autoincrement state remain.
        db.delete(Database.TABLE_TRANSACTIONS, null, null);
        close();
    }

    public synchronized void validateTransaction(Transaction transaction) {
        setStatus(transaction, Transaction.STATUS_SEND);
    }

    public synchronized void refuseTransaction(Transaction transaction) {
        setStatus(transaction, Transaction.STATUS_REFUSE);
    }

    /**
     * Matches by id only. If the transaction's id has no row, nothing changes and nothing reports
     * it.
     */
    private void setStatus(Transaction transaction, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        open();
        db.update(Database.TABLE_TRANSACTIONS, values, "id = ?", new String[]{String.valueOf(transaction.getId())});
        close();
    }

    private Transaction cursorToTransaction(Cursor cursor) {
        // Integer columns are read with getInt and text columns with getString, position by
        // position, so a type change in the schema must be mirrored here.
        return new Transaction(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3),
                cursor.getInt(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getString(8),
                cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13),
                cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17));
    }
}
