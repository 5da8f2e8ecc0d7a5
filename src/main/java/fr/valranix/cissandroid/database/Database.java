/*
 * Defines the schema of a local SQLite database with ten tables, and the table and column name
 * constants that other code uses to build queries. Android's SQLiteOpenHelper calls onCreate on
 * the first open and onUpgrade when DATABASE_VERSION is higher than the stored version. Both run
 * the same "create table if not exists" statements. resetDatabase drops and recreates every table
 * through a short-lived helper instance. copyDataBase copies the raw database file into the public
 * Downloads folder and reports the result through DatabaseListener.
 */
package fr.valranix.cissandroid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each instance opens the same file, DATABASE_NAME, so the static helpers below act on the same
 * data as any other instance.
 */
public class Database extends SQLiteOpenHelper {

    // ***********************
    // DATABASE VARIABLES
    // ***********************
    public static final String LIMIT_SENDING = "10";
    /**
     * copyDataBase also uses this name to find the file on disk, so a rename changes which file is
     * exported.
     */
    private static final String DATABASE_NAME = "ciss-cbtransactions.db";
    /**
     * Raising this number makes the helper call onUpgrade on devices that already hold a lower
     * version.
     */
    private static final int DATABASE_VERSION = 6;

    // ***********************
    // CREATE TABLE STRING
    // ***********************
    private static final String CREATE_TABLE_TRANSACTION = "create table if not exists "
            + Database.TABLE_TRANSACTIONS
            + " (id integer primary key autoincrement,"
            + " type integer not null default 0,"
            + " resultat integer not null,"
            + " modeReg text not null,"
            + " montant integer not null,"
            + " devise text not null,"
            + " date text not null,"
            + " numTransac text not null,"
            + " numRemise text not null,"
            + " numLogique text not null,"
            + " numSerie text not null,"
            + "rangTpe text not null,"
            + "origine text not null,"
            + " application text not null,"
            + " codeType integer,"
            + " hashPan text,"
            + " champPriv text,"
            + " idTransW2S integer,"
            + " affichage text );";

    /**
     * Referring to Database.TABLE_* before those fields are declared is safe because they are
     * compile-time String constants and are inlined, so the concatenation never sees null.
     */
    private static final String CREATE_TABLE_PREAUTH_TRANSACTION = "create table if not exists "
            + Database.TABLE_PREAUTH_TRANSACTIONS
            + " (id integer primary key autoincrement,"
            + " montant integer not null,"
            + " ref text not null,"
            + " trsAdviceIdentifier text not null);";

    /**
     * Each ticket has a status that defaults to 0, the value of STATUS_NONE, and a test flag
     * stored as an integer that also defaults to 0.
     */
    private static final String CREATE_TABLE_TICKET = "create table if not exists "
            + Database.TABLE_TICKETS
            + " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref TEXT not null,"
            + " content TEXT not null,"
            + " date TEXT,"
            + " test integer not null default 0);";

    /**
     * This column list is shared by the donation table and its error table, so an edit here
     * changes both tables and keeps them column-for-column identical.
     */
    private static final String SQL_TABLE_DONATION_TRANSACTION = " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref TEXT,"
            + " type integer not null default 0,"
            + " modeReg TEXT,"
            + " amount integer not null default 0,"
            + " devise TEXT,"
            + " date TEXT,"
            + " label TEXT not null);";

    private static final String CREATE_TABLE_DONATION_TRANSACTION = "create table if not exists "
            + Database.TABLE_DONATION_TRANSACTIONS
            + SQL_TABLE_DONATION_TRANSACTION;

    private static final String CREATE_TABLE_DONATION_TRANSACTION_ERROR = "create table if not exists "
            + Database.TABLE_DONATION_TRANSACTIONS_ERROR
            + SQL_TABLE_DONATION_TRANSACTION;

    /**
     * Unlike the other donation tables, this one has only status, ref and content, and ref and
     * content are both required.
     */
    private static final String CREATE_TABLE_DONATION_TRANSACTION_COMPLEMENT = "create table if not exists "
            + Database.TABLE_DONATION_TRANSACTIONS_COMPLEMENT
            + " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref TEXT not null,"
            + " content TEXT not null);";

    /**
     * This column list is shared by the transdev table and its error table. It adds total, product
     * and quantity to the fields the donation tables have.
     */
    private static final String SQL_TABLE_TRANSDEV_TRANSACTION = " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref TEXT,"
            + " type integer not null default 0,"
            + " modeReg TEXT,"
            + " devise TEXT,"
            + " date TEXT,"
            + " total integer not null default 0,"
            + " product integer not null default 0,"
            + " label TEXT not null,"
            + " amount integer not null default 0,"
            + " quantity integer not null default 0);";

    private static final String CREATE_TABLE_TRANSDEV_TRANSACTION = "create table if not exists "
            + Database.TABLE_TRANSDEV_TRANSACTIONS
            + SQL_TABLE_TRANSDEV_TRANSACTION;

    private static final String CREATE_TABLE_TRANSDEV_TRANSACTION_ERROR = "create table if not exists "
            + Database.TABLE_TRANSDEV_TRANSACTIONS_ERROR
            + SQL_TABLE_TRANSDEV_TRANSACTION;

    /**
     * This column list is shared by the tip table and its error table. It is the donation layout
     * plus numServeur, which defaults to 0.
     */
    private static final String SQL_TABLE_TIP_TRANSACTION = " (id integer primary key autoincrement,"
            + " status integer not null default 0,"
            + " ref TEXT,"
            + " type integer not null default 0,"
            + " modeReg TEXT,"
            + " amount integer not null default 0,"
            + " devise TEXT,"
            + " date TEXT,"
            + " label TEXT not null,"
            + " numServeur integer not null default 0);";

    private static final String CREATE_TABLE_TIP_TRANSACTION = "create table if not exists "
            + Database.TABLE_TIP_TRANSACTIONS
            + SQL_TABLE_TIP_TRANSACTION;

    private static final String CREATE_TABLE_TIP_TRANSACTION_ERROR = "create table if not exists "
            + Database.TABLE_TIP_TRANSACTIONS_ERROR
            + SQL_TABLE_TIP_TRANSACTION;

    // ***********************
    // TABLE NAME
    // ***********************
    public static final String TABLE_TRANSACTIONS = "transactions";
    public static final String TABLE_PREAUTH_TRANSACTIONS = "preauth_transactions";
    public static final String TABLE_TICKETS = "tickets";
    public static final String TABLE_DONATION_TRANSACTIONS = "donation_transactions";
    public static final String TABLE_DONATION_TRANSACTIONS_ERROR = "donation_transactions_error";
    public static final String TABLE_DONATION_TRANSACTIONS_COMPLEMENT = "donation_transactions_complement";
    public static final String TABLE_TRANSDEV_TRANSACTIONS = "transdev_transactions";
    public static final String TABLE_TRANSDEV_TRANSACTIONS_ERROR = "transdev_transactions_error";
    public static final String TABLE_TIP_TRANSACTIONS = "tip_transactions";
    public static final String TABLE_TIP_TRANSACTIONS_ERROR = "tip_transactions_error";

    // ***********************
    // TABLE COLUMNS
    // ***********************
    // GENERAL
    public static final String COLUMN_ID = "id";
    /**
     * The donation, transdev and tip tables use this column. The main transactions table stores
     * its amount in montant instead.
     */
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_DEVISE = "devise";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MODE_REG = "modeReg";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REF = "ref";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_LABEL = "label";
    /**
     * Every status column defaults to 0, so a new row without an explicit status reads as
     * STATUS_NONE.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SEND = 1;
    public static final int STATUS_REFUSE = 2;

    // TRANSACTIONS
    public static final String COLUMN_RESULTAT = "resultat";
    /**
     * This holds the same string as COLUMN_MODE_REG, so either constant names the modeReg column
     * in every table that has one.
     */
    public static final String COLUMN_MODEREG = "modeReg";
    public static final String COLUMN_MONTANT = "montant";
    public static final String COLUMN_NUMTRANSAC = "numTransac";
    public static final String COLUMN_NUMREMISE = "numRemise";
    public static final String COLUMN_NUMLOGIQUE = "numLogique";
    public static final String COLUMN_NUMSERIE = "numSerie";
    public static final String COLUMN_RANGTPE = "rangTpe";
    public static final String COLUMN_ORIGINE = "origine";
    public static final String COLUMN_APPLICATION = "application";
    public static final String COLUMN_CODETYPE = "codeType";
    public static final String COLUMN_HASHPAN = "hashPan";
    public static final String COLUMN_CHAMPPRIV = "champPriv";
    public static final String COLUMN_IDTRANSW2S = "idTransW2S";
    public static final String COLUMN_AFFICHAGE = "affichage";

    // TICKETS
    public static final String COLUMN_TEST = "test";
    // TIP TRANSACTIONS
    public static final String COLUMN_NUMSERVEUR = "numServeur";
    // TRANSDEV TRANSACTIONS
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_PRODUCT = "product";
    public static final String COLUMN_QUANTITY = "quantity";
    // PREAUTH TRANSACTIONS
    public static final String COLUMN_TRSADVICEIDENTIFIER = "trsAdviceIdentifier";

    // ***********************
    // LISTENER
    // ***********************
    public interface DatabaseListener {
        /**
         * Called only after both streams of the export have been flushed and closed.
         */
        void onExportSuccess();

        /**
         * Receives the IOException message, which can be null when the exception has no message.
         */
        void onExportError(final String message);
    }

    public Database(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each statement uses "if not exists", so running this list again on an existing file has
        // no effect on tables that are already there.
        database.execSQL(CREATE_TABLE_TRANSACTION);
        database.execSQL(CREATE_TABLE_PREAUTH_TRANSACTION);
        database.execSQL(CREATE_TABLE_TICKET);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_COMPLEMENT);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION_ERROR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The log reports both version numbers, for example "from version 5 to 6" when moving to
        // the current DATABASE_VERSION.
        Log.w(Database.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // This repeats the onCreate statements. Tables missing at the old version are added, and
        // existing tables keep their rows and their current columns, because "create table if not
        // exists" does not alter a table that exists.
        database.execSQL(CREATE_TABLE_TRANSACTION);
        database.execSQL(CREATE_TABLE_PREAUTH_TRANSACTION);
        database.execSQL(CREATE_TABLE_TICKET);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_COMPLEMENT);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION_ERROR);
    }

    /**
     * Delete all tables and re-create them
     */
    public static void resetDatabase(Context context) {
        // getWritableDatabase may itself run onCreate or onUpgrade before the drops below, so the
        // schema is current before it is rebuilt.
        SQLiteDatabase database = new Database(context).getWritableDatabase();
        // All ten tables are dropped before any is recreated. No table declares a foreign key, so
        // the order of the drops does not matter.
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TRANSACTIONS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TICKETS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_DONATION_TRANSACTIONS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_DONATION_TRANSACTIONS_ERROR);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_DONATION_TRANSACTIONS_COMPLEMENT);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TRANSDEV_TRANSACTIONS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TRANSDEV_TRANSACTIONS_ERROR);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_PREAUTH_TRANSACTIONS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TIP_TRANSACTIONS);
        database.execSQL("DROP TABLE IF EXISTS " + Database.TABLE_TIP_TRANSACTIONS_ERROR);
        // Recreation uses the same definitions as onCreate, so after a reset every table is empty
        // and its autoincrement ids start again.
        database.execSQL(CREATE_TABLE_TRANSACTION);
        database.execSQL(CREATE_TABLE_TICKET);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_DONATION_TRANSACTION_COMPLEMENT);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION);
        database.execSQL(CREATE_TABLE_TRANSDEV_TRANSACTION_ERROR);
        database.execSQL(CREATE_TABLE_PREAUTH_TRANSACTION);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION);
        database.execSQL(CREATE_TABLE_TIP_TRANSACTION_ERROR);
        // This closes only the connection opened by the helper created in this method.
        database.close();
    }

    /**
     * Copy database to the Download folder accessible to user
     */
    public static void copyDataBase(Context context, DatabaseListener listener) {
        try {
            // This reads the database file byte for byte as it is on disk. It does not go through
            // SQLite, so any writes that have not reached the file yet are not in the copy.
            InputStream myInput = new FileInputStream(context.getDatabasePath(DATABASE_NAME));

            // The pattern quotes T and Z as literal characters, and the time comes from the
            // device's default time zone. Each export gets a name down to the second, so a second
            // export within the same second replaces the first.
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
            // The file goes to the shared public Downloads directory rather than app-private
            // storage.
            File outFileName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export_myterminal_pax_" + date + ".db");
            OutputStream myOutput = new FileOutputStream(outFileName);

            // The copy runs in 1 KB chunks. For example, a 2500-byte file takes reads of 1024,
            // 1024 and 452 bytes, and then read returns -1, which ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Flushing and closing the output before notifying the listener means the file is
            // complete once onExportSuccess runs.
            myOutput.flush();
            myOutput.close();
            myInput.close();
            listener.onExportSuccess();
        } catch (IOException e) {
            // Any IOException from opening, reading or writing skips the success callback and
            // hands its message to the listener instead.
            listener.onExportError(e.getMessage());
        }
    }
}
