package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Replaces the local mg_he WBS table with the remote WBS rows whose project node flag is "Y".
 */
public class ProjectWbsSync {
	private DatabaseHelper dbHelper;
	private RemoteConnector connector;

    //**Constructor for ProjectWbsSync class
	public ProjectWbsSync(Context context) {
		// Constructing the object runs the full sync at once, on the calling thread.
		syncProjectWbs(context);
	}
	
	//**Assign values to pass into local WBS Table
	private ContentValues putWbsValues(ContentValues values, ResultSet resultSet, Context context){
		try {
			// getInt returns 0 for an SQL NULL id, so such a row is stored with id 0.
			values.put("mg_b", resultSet.getInt(context.getString(R.string.projwbs_wbs_id)));
			values.put("mg_c", resultSet.getInt(context.getString(R.string.projwbs_proj_id)));
			values.put("mg_n", resultSet.getString(context.getString(R.string.projwbs_wbs_short_name)));
			values.put("mg_o", resultSet.getString(context.getString(R.string.projwbs_wbs_name)));

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	//**Gets Project WBS information, inserts into local db table
	private void syncProjectWbs(Context context) {
        //**Open a database for reading and writing
		dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

        //**Select PROJWBS Table - WHERE proj_node_flag = 'Y'
		String projwbsSelect = "SELECT "
                + context.getString(R.string.projwbs_wbs_id) + ", "              //**WBS_ID
				+ context.getString(R.string.projwbs_proj_id) + ", "            //**PROJ_ID
				+ context.getString(R.string.projwbs_wbs_short_name) + ", "     //**WBS_SHORT_NAME
                + context.getString(R.string.projwbs_wbs_name)                  //**WBS_NAME
				+ " FROM "+ context.getString(R.string.projwbs_table)
				+ " WHERE " + context.getString(R.string.projwbs_proj_node_flag) + " = ?";

		connector = new RemoteConnector();
		ContentValues wbsValues = new ContentValues();

		Connection conn = connector.connect();

		// The delete is committed only with every remote row copied, so a failed connection or
		// query keeps the previous rows.
		db.beginTransaction();
        //**Delete previous PROJWBS entries
		db.delete("mg_he",null, null);

		if (conn != null) {
	        try (conn) {
	            PreparedStatement ps = conn.prepareStatement(projwbsSelect);
	            // The flag is bound as a parameter instead of written into the SQL text.
	            ps.setString(1, "Y");

	            ResultSet resultSet = ps.executeQuery();

                //**Iterate thru resultset and put data into local WBS table
	            while (resultSet.next()) {
	            	// wbsValues is reused. Each row sets all four keys, so stale values remain
	            	// only if a read throws partway.
	            	wbsValues = putWbsValues(wbsValues, resultSet, context);
	            	db.insert("mg_he", null, wbsValues); //**Open DB, insert rows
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
