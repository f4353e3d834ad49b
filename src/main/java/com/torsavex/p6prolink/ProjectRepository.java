/*
 * Keeps the local be_he project table in step with the remote database and turns it into list rows
 * for display. Constructing with action 0 runs syncProjects at once: it connects through
 * RemoteConnector, builds a SELECT whose column and table names come from string resources, and
 * replaces be_he inside one SQLite transaction. loadProjectList later reads be_he joined with
 * mg_he and returns one HashMap per project, with reformatted dates and a GO/NOGO flag taken from
 * the task count. TaskData's connection fields and dbSelectOption must be set before the sync
 * runs.
 */
package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** ProjectRepository Class */
/** ************************** */
public class ProjectRepository {

	/** ProjectRepository Fields */
	private RemoteConnector remote;
	
	/**
	 * Each method opens its own DatabaseHelper into this field and closes the database before
	 * returning.
	 */
	private DatabaseHelper localDb;


	/** ProjectRepository Methods */
	public ProjectRepository(Context context, int action) {
		// Any action other than 0 builds the object without touching either database.
		switch (action) {
			case 0:
				this.syncProjects(context);
				break;
			default:
		}
	}


	/**
	 * Copies the six remote columns under the be_he column names into the caller's ContentValues;
	 * each put replaces the previous row's value under the same key. If a read throws, the error
	 * is printed and the values are returned as they stand.
	 */
	private ContentValues copyProjectRow(ContentValues values, ResultSet remoteRecord, Context context) {
		try {
			values.put("be_b", remoteRecord.getString(context.getString(R.string.project_proj_id)));
			values.put("be_c", remoteRecord.getString(context.getString(R.string.project_proj_short_name)));
			values.put("be_n", remoteRecord.getString(context.getString(R.string.project_plan_start_date)));
			values.put("be_o", remoteRecord.getString(context.getString(R.string.project_plan_end_date)));
			values.put("be_al", remoteRecord.getString(context.getString(R.string.project_last_recalc_date)));
			// The count arrives as a string, and the INTEGER column be_si stores numeric text as
			// an integer by SQLite type affinity.
			values.put("be_si", remoteRecord.getString(context.getString(R.string.project_cnt_task)));
		} catch (SQLException exception) {
			exception.printStackTrace();
		}
		return values;
	}
	
	
	private void syncProjects(Context context) {
		/**
				Replaces the local project table with the projects
				read from the remote database; the filter option
				(from Preference Activity) limits the counted tasks
		*/

		// Local SQLite Database Parameters
		localDb = new DatabaseHelper(context);
		SQLiteDatabase db = localDb.getWritableDatabase();
		
		// Remote SQLServer Query Parameters
		this.remote = new RemoteConnector();
		
		ContentValues values = new ContentValues();

		Connection con = remote.connect();
		// The query is built in pieces: prepareSQL opens a correlated subquery counting each
		// project's tasks, filterByRecalcDate may narrow that count, and pSql closes the subquery,
		// names it as the count column and adds the outer WHERE.
		String pSql = null;
/** *************************
 * SQL_Strings for Projects  *
 * ************************** */
		String prepareSQL = 	"SELECT " + context.getString(R.string.project_proj_id) + ", " +
								context.getString(R.string.project_proj_short_name) + ", " +
								context.getString(R.string.project_plan_start_date) + ", " +
								context.getString(R.string.project_plan_end_date) + ", " +
								context.getString(R.string.project_last_recalc_date) + ", " +
                "(SELECT COUNT(" + context.getString(R.string.task_task_id) + ") FROM " +
								context.getString(R.string.task_table) + " WHERE " +
								context.getString(R.string.task_proj_id) + " = " +
								context.getString(R.string.project_table) + "." +
								context.getString(R.string.project_proj_id);

		String filterByRecalcDate = null;
		// With "true" only tasks whose early start date lies between one month before and three
		// months after the project's last recalc date are counted, a window four months wide with
		// both ends included; with "false" every task of the project is counted.
		switch (TaskData.dbSelectOption) {
			case "true":
				filterByRecalcDate =
								" AND ( " + context.getString(R.string.task_early_start_date) + " BETWEEN  DATEADD(month, -1, " +
								context.getString(R.string.project_table) + "." +
								context.getString(R.string.project_last_recalc_date) + ")  AND  DATEADD(month, 3, " +
								context.getString(R.string.project_table) + "." +
								context.getString(R.string.project_last_recalc_date) + ")  ) ";
				break;
			case "false":
				filterByRecalcDate = "";
				break;
		}

		// The outer WHERE keeps projects whose original-project column is NULL and whose flag
		// column equals the bound parameter.
		pSql =	prepareSQL + filterByRecalcDate +
				") AS " + context.getString(R.string.project_cnt_task) + " FROM " +
								context.getString(R.string.project_table) +
				" WHERE " + context.getString(R.string.project_orig_proj_id) + " is NULL" +
				" AND " + context.getString(R.string.project_project_flag) + " = ? ";

		PreparedStatement stmt;
		ResultSet remoteRecord = null;

		// The delete is committed only with every remote row copied, so a failed connection or
		// query keeps the previous project list.
		db.beginTransaction();
		db.delete("be_he", null, null);

		if (con != null) {
			// try-with-resources on the existing variable closes the remote connection when the
			// block ends, including after an SQLException.
			try (con) {
				stmt = con.prepareStatement(pSql);
				// The single placeholder is bound to "Y", so only projects with that flag value
				// are read.
				stmt.setString(1, "Y");
				remoteRecord = stmt.executeQuery();
				while (remoteRecord.next()) {
					values = this.copyProjectRow(values, remoteRecord, context);

					// insert returns -1 instead of throwing when a row fails, for example a
					// duplicate be_b, so that row is skipped and the transaction can still commit.
					db.insert("be_he", null, values);
					
				}
				
				db.setTransactionSuccessful();

			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
			}
		}
		// Also reached when con is null, in which case setTransactionSuccessful was never called
		// and the delete is rolled back.
		db.endTransaction();
		db.close();
	}

	
	/** ************************************************** */
	/*                    Extracted as ArrayList			*/
	/*	 MapValues with String containing Primary Key 		*/ 
	/** ************************************************** */					 															
	public ArrayList loadProjectList(Context context){

		localDb = new DatabaseHelper(context);
		SQLiteDatabase db = localDb.getReadableDatabase();

		final Cursor cursor;

		// An inner join, so a project with no mg_he row whose mg_c equals its be_b is left out,
		// and one with several such rows appears once per row.
		cursor = db.query(
				"be_he INNER JOIN mg_he ON be_he.be_b = mg_he.mg_c",
				new String[]{
						"be_he.be_b",
						"be_he.be_c",
						"be_he.be_n",
						"be_he.be_o",
						"be_he.be_al" ,
						"be_he.be_si" ,
						"mg_he.mg_o" },
				null, null, null, null, "be_c ASC", null);

		// Stored dates must parse as yyyy-MM-dd HH:mm:ss; they are shown as MM/dd/yy, keeping only
		// month, day and two-digit year.
		final SimpleDateFormat sdf	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
		final SimpleDateFormat outSdf = new SimpleDateFormat("MM/dd/yy",			Locale.getDefault() );

		String formattedDate = null;

		ArrayList projectList = new ArrayList();
		HashMap map;

		if (cursor.moveToFirst()) {
			do {
				map = new HashMap();
				map.put(   context.getString( R.string.structure_project_proj_id), 				cursor.getString(cursor.getColumnIndex("be_b" )));
				map.put(   context.getString( R.string.structure_project_proj_short_name),		cursor.getString(cursor.getColumnIndex("be_c" )));
				map.put(   context.getString( R.string.structure_project_wbs_name),				cursor.getString(cursor.getColumnIndex("mg_o" )));
		/** ================================================= */
					formattedDate = cursor.getString(cursor.getColumnIndex("be_n" ));
					// A NULL column shows as N/A; a value that does not parse is printed and its
					// key is left out of the map, so readers of the map must cope with a missing
					// key.
					if (formattedDate == null) {
						map.put(   context.getString( R.string.structure_project_plan_start_date), "N/A" );

					} else {
							try {
								formattedDate = outSdf.format(sdf.parse(formattedDate));
								map.put(   context.getString( R.string.structure_project_plan_start_date), formattedDate );

							} catch (ParseException e) {
								e.printStackTrace();
							}
					}
		/** ================================================= */
					formattedDate = cursor.getString(cursor.getColumnIndex("be_o" ));
					if (formattedDate == null) {
						map.put(   context.getString( R.string.structure_project_plan_end_date), "N/A" );

					} else {
							try {
								formattedDate = outSdf.format(sdf.parse(formattedDate));
								map.put(   context.getString( R.string.structure_project_plan_end_date), formattedDate );

							} catch (ParseException e) {
								e.printStackTrace();
							}
					}
		/** ================================================= */
					formattedDate = cursor.getString(cursor.getColumnIndex("be_al" ));
					if (formattedDate == null) {
						map.put(   context.getString(R.string.structure_project_last_recalc_date), "N/A" );

					} else {
							try {
								formattedDate = outSdf.format(sdf.parse(formattedDate));
								map.put(   context.getString( R.string.structure_project_last_recalc_date), formattedDate );

							} catch (ParseException e) {
								e.printStackTrace();
							}
					}
		/** ================================================= */
					if (cursor.getInt(cursor.getColumnIndex("be_si")) > 0) {
						map.put(   context.getString( R.string.structure_project_check_avtivity), "GO" );
					} else {
						map.put(   context.getString( R.string.structure_project_check_avtivity), "NOGO" );
					}
		/** ================================================= */
				projectList.add(map);
			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		
		// A raw list; each element is a HashMap keyed by the structure_project string resources.
		return projectList;
	}

}
