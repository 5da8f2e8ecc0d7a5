/*
 * Stores Ticket rows with status, ref, content, date and a test value in the tickets table of an
 * SQLite database, and returns them in id order. Each public method opens a writable database
 * through the helper, performs one statement and closes the helper, so nothing stays open between
 * calls.
 */
package fr.valranix.pax.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.valranix.cissandroid.database.Database;
import fr.valranix.pax.entities.Ticket;

import java.util.ArrayList;

public class TicketManager {
    // Database fields
    private SQLiteDatabase db;
    private final Database dbHelper;
    /**
     * cursorToTicket reads by position, so this order fixes the mapping.
     */
    private final String[] allColumns = {"id", "status", "ref", "content", "date", "test"};

    public TicketManager(Context context) {
        dbHelper = new Database(context);
    }

    private void open(){
        db = dbHelper.getWritableDatabase();
    }

    private void close(){
        dbHelper.close();
    }

    public boolean saveTicket(Ticket ticket){
        ContentValues values = new ContentValues();
        // Unlike the transaction managers, status is taken from the ticket itself.
        values.put("status", ticket.getStatus());
        values.put("ref", ticket.getRef());
        values.put("content", ticket.getContent());
        values.put("date",ticket.getDate());
        values.put("test",ticket.getTest());

        open();

        long id = db.insert("tickets", null, values);

        close();
        // A row id of -1 from insert means failure.
        return id != -1;
    }

    public ArrayList<Ticket> getTickets(String nb) {
        ArrayList<Ticket> tickets = new ArrayList<>();
        open();

        // A null nb keeps the default LIMIT of 10.
        String nbTickets = "10";
        if(nb != null)
            nbTickets = nb;

        Cursor cursor = db.query("tickets", allColumns, null, null, null, null, "id ASC", nbTickets);

        while (cursor.moveToNext()) {
            tickets.add(cursorToTicket(cursor));
        }

        cursor.close();
        close();
        return tickets;
    }

    public int getNumberOfTickets(){
        int nb = 0;
        open();

        // Counts all tickets, with no limit.
        Cursor cursor = db.rawQuery("SELECT * FROM tickets", null);
        nb = cursor.getCount();

        cursor.close();
        close();

        return nb;
    }

    public void deleteTickets(String list_id){
        open();
        // For example, list_id "2,8" yields DELETE FROM tickets WHERE id IN (2,8);
        String query = String.format("DELETE FROM %s WHERE id IN (%s);", "tickets", list_id);
        db.execSQL(query);
        close();
    }

    public void deleteAllTickets(){
        open();
        // An empty where clause removes every ticket.
        db.delete("tickets", "", null);
        close();
    }

    private Ticket cursorToTicket(Cursor cursor) {
        // Index 5 (test) is read as an int, while date at index 4 is a string.
        return new Ticket(cursor.getInt(0), cursor.getInt(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5));
    }
}
