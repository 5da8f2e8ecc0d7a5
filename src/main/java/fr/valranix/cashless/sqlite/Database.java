/*
 * Creates and opens the local SQLite file of cashless transactions, with one table whose columns
 * mirror a transaction. onCreate and onUpgrade run the same create statement, and resetDatabase
 * drops and recreates the table. copyDataBase copies the database file into the public Downloads
 * folder and reports the outcome through DatabaseListener. TransactionManager uses the table name
 * and LIMIT_SENDING for all its reads and writes.
 */
package fr.valranix.cashless.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base locale des transactions cashless (colonnes de fr.valranix.cashless.entities.Transaction).
 */
public class Database extends SQLiteOpenHelper {

    /**
     * A String because it is passed straight to SQLite LIMIT clauses; TransactionManager uses it
     * as a batch size of 10 rows.
     */
    public static final String LIMIT_SENDING = "10";
    private static final String DATABASE_NAME = "ciss-cashless.db";
    /**
     * Raising this number makes Android call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_TRANSACTIONS = "transactions";

    /**
     * "if not exists" lets one statement serve onCreate, onUpgrade and resetDatabase. The integer
     * columns default to 0, so a row inserted without a status gets status 0.
     */
    private static final String CREATE_TABLE_TRANSACTION = "create table if not exists "
            + TABLE_TRANSACTIONS
            + " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref text,"
            + " type integer not null default 0,"
            + " idProgram integer not null default 0,"
            + " modeReg text,"
            + " amount integer not null default 0,"
            + " solde integer not null default 0,"
            + " devise text,"
            + " date text,"
            + " serial text,"
            + " rank text,"
            + " user integer not null default 0,"
            + " pdv integer not null default 0,"
            + " userdata text,"
            + " uid text,"
            + " products text,"
            + " extra text);";

    /**
     * Called synchronously on the thread that runs copyDataBase; exactly one of the two methods is
     * called for each export that ends with an IOException or with success.
     */
    public interface DatabaseListener {
        void onExportSuccess();

        void onExportError(final String message);
    }

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_TRANSACTION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // With the table already present, this statement leaves it and its rows unchanged, and no
        // column is added or removed.
        database.execSQL(CREATE_TABLE_TRANSACTION);
    }

    /**
     * Supprime la table et la recrée
     */
    public static void resetDatabase(Context context) {
        // getWritableDatabase creates the file and the table first if they are missing, so the
        // drop always has a database to act on; every stored transaction is lost.
        SQLiteDatabase database = new Database(context).getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTIONS);
        database.execSQL(CREATE_TABLE_TRANSACTION);
        database.close();
    }

    /**
     * Copie la base dans le dossier Téléchargements accessible à l'utilisateur
     */
    public static void copyDataBase(Context context, DatabaseListener listener) {
        try {
            // Opening and closing once creates the database file if it is absent, so the copy
            // below has a file to read.
            new Database(context).getReadableDatabase().close();
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
            // The timestamp, to the second, keeps successive exports from overwriting one another.
            File outFileName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export_myterminal_cashless_" + date + ".db");
            try (InputStream myInput = new FileInputStream(context.getDatabasePath(DATABASE_NAME));
                 OutputStream myOutput = new FileOutputStream(outFileName)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the file, which ends the loop; each chunk holds up
                // to 1024 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            }
            // Both streams are closed before success is reported. Only an IOException reaches
            // onExportError, and any other exception propagates to the caller.
            listener.onExportSuccess();
        } catch (IOException e) {
            listener.onExportError(e.getMessage());
        }
    }
}
