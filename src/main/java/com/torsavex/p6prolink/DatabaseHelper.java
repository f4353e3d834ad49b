/*
 * Opens the app's local SQLite database, with name and version taken from resources, and on first
 * creation executes the seven table statements that ConfigLoader stores in TaskData.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** DatabaseHelper Class */
/** ******************** */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** DatabaseHelper Methods */
    public DatabaseHelper(Context context) {
        super(context, context.getString(R.string.sqlite_database_name), null, context.getResources().getInteger(R.integer.sqlite_database_version));
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // These fields are set only by a ConfigLoader constructed earlier in the process, so the
        // first open depends on that order.
        db.execSQL(TaskData.createLoginTable);
        db.execSQL(TaskData.createProjectTable);
        db.execSQL(TaskData.createTaskTable);
    	db.execSQL(TaskData.createWbsTable);
        db.execSQL(TaskData.createCalendarTable);
        db.execSQL(TaskData.createMemoTypeTable);
    	db.execSQL(TaskData.createTaskMemoTable);
    }


    /**
     * Raising the version runs this empty method, so existing tables keep their old schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
