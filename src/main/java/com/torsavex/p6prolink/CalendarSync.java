package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Replaces the local k_he calendar table with the remote calendar rows. Its k_n hours per day
 * value is the divisor loadTask uses.
 */
public class CalendarSync {
    private DatabaseHelper dbHelper;
    private RemoteConnector connector;

    //**Constructor for CalendarSync class
    public CalendarSync(Context context) {
        // Constructing the object runs the full sync at once, on the calling thread.
        syncCalendars(context);
    }

    //**Function for storing Calendar values
    private ContentValues putCalendarValues(ContentValues values, ResultSet resultSet, Context context){
        try {
            values.put("k_b", resultSet.getString(context.getString(R.string.calendar_clndr_id)));
            values.put("k_c", resultSet.getString(context.getString(R.string.calendar_clndr_name)));
            values.put("k_n", resultSet.getString(context.getString(R.string.calendar_day_hr_cnt)));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return values;
    }

    //**Query remote database for Calendars
    private void syncCalendars(Context context) {
        //**Open a database for reading and writing
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //**Select CALENDAR Table from remote Database
        String calendarSelect = "SELECT "
                + context.getString(R.string.calendar_clndr_id) + ", "
                + context.getString(R.string.calendar_clndr_name) + ", "
                + context.getString(R.string.calendar_day_hr_cnt)
                + " FROM " + context.getString(R.string.calendar_table);

        connector = new RemoteConnector();
        //**Points to the key value (KEY) & value (VALUE) being inserted
        ContentValues calendarValues = new ContentValues();

        //**Connect to remote database (null if connect fails)
        Connection conn = connector.connect();

        // The delete is committed only with every remote row copied, so a failed connection or
        // query keeps the previous rows.
        db.beginTransaction();
        //**Delete previous CALENDAR rows
        db.delete("k_he", null, null);

        if (conn != null) {
            try (conn) {
                ResultSet resultSet = conn.prepareStatement(calendarSelect).executeQuery();
                //**Iterate thru resultset and put data into local CALENDAR table
                while (resultSet.next()) {
                    // calendarValues is reused. Each row sets all three keys, so an earlier row's
                    // values carry over only if a read throws partway.
                    calendarValues = putCalendarValues(calendarValues, resultSet, context);
                    db.insert("k_he", null, calendarValues);
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        db.endTransaction();
        db.close();
    }
}
