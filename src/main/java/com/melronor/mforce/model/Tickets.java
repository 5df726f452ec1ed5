/*
 * Reads ticket rows from a database cursor into objects with three string fields and gives them a
 * compact text form. Fields are private and set only by parse, so outside code can read them but
 * not change them.
 */
package com.melronor.mforce.model;

import android.database.Cursor;

import com.melronor.mforce.database.TableTicketNumber;

import java.util.ArrayList;

public class Tickets {
    private String UniqueID;
    private String Completed;
    private String Used;

    /**
     * Moves forward with moveToNext from the cursor's current position; an empty cursor gives an
     * empty list, and closing the cursor is left to the caller.
     */
    public static ArrayList<Tickets> parse(Cursor cursor) {
        ArrayList<Tickets> ticketses = new ArrayList<>();
        while (cursor.moveToNext()) {
            Tickets tickets = new Tickets();
            tickets.UniqueID = cursor.getString(cursor
                    .getColumnIndex(TableTicketNumber.UNIQUEID));
            tickets.Completed = cursor.getString(cursor
                    .getColumnIndex(TableTicketNumber.COMPLETED));
            tickets.Used = cursor.getString(cursor
                    .getColumnIndex(TableTicketNumber.USED));
            ticketses.add(tickets);
        }
        return ticketses;
    }

    public String getUniqueID() {
        return UniqueID;
    }

    public String getCompleted() {
        return Completed;
    }

    public String getUsed() {
        return Used;
    }

    @Override
    public String toString() {
        // Example: UniqueID "A", Completed "1" and Used "0" give "Tickets{|A||1||0|}"; null fields
        // print as "null".
        return "Tickets{" +
                "|" + UniqueID +
                "||" + Completed +
                "||" + Used +
                "|}";
    }

}
