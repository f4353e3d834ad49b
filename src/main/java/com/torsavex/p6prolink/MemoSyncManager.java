package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Keeps the local SQLite copies of memo types and task memos in step with the server tables. Each
 * public method builds its own DatabaseHelper and RemoteConnector per call, so no connection is
 * kept between calls.
 */
public class MemoSyncManager {
	
	// Database Helper
	private DatabaseHelper dbHelper;

	private RemoteConnector connectionFactory;
	
	public MemoSyncManager(Context context) {
	}

	/**
	 * Picks the next memo type id and sequence number from the local maxima, inserts the default
	 * memo type into ca_he, then mirrors it on the server when a connection exists. The returned
	 * id is used whatever the server outcome.
	 */
	private int insertDefaultMemoType(Context context, SQLiteDatabase db, String table) {
		// Queries for the highest memo type id and sequence number
		String memoTypeIdQuery = "MAX(ca_b)";
		String memoTypeSeqQuery = "MAX(ca_c)";

		// Create our return cursors
		Cursor memoTypeIdCursor = db.query(table,
				new String[] { memoTypeIdQuery }, null, null, null, null,
				null, null);

		int memoTypeId = 0;
		int memoTypeSeqNum = 0;

		memoTypeIdCursor.moveToFirst();
		// Fetch Memo Type ID
		memoTypeId = memoTypeIdCursor.getInt(memoTypeIdCursor
						.getColumnIndex("MAX(ca_b)"));

		// The configured default id is the lowest default memo type id
		int memoTypeIdDefault = context.getResources().getInteger(R.integer.memotype_id_default);
		memoTypeId = (memoTypeId < memoTypeIdDefault) ? memoTypeIdDefault
				: memoTypeId + 1;

		memoTypeIdCursor.close();

		Cursor memoTypeSeqCursor = db.query(table,
				new String[] { memoTypeSeqQuery }, null, null, null, null,
				null, null);

		memoTypeSeqCursor.moveToFirst();
		// Fetch Memo Type Sequence Number
		memoTypeSeqNum = memoTypeSeqCursor.getInt(memoTypeSeqCursor
						.getColumnIndex("MAX(ca_c)"));
		// The sequence number is one past the current local maximum, e.g. a maximum of 7 gives 8.
		memoTypeSeqNum++;

		ContentValues memoTypeValues = new ContentValues();

		memoTypeValues.put("ca_b", memoTypeId);
		memoTypeValues.put("ca_c", memoTypeSeqNum);
		memoTypeValues.put("ca_n", "N");
		memoTypeValues.put("ca_o", "N");
		memoTypeValues.put("ca_f", "N");
		memoTypeValues.put("ca_ne", "Y");
		memoTypeValues.put("ca_al",
				context.getString(R.string.memotype_txt_default));

		db.insert("ca_he", null, memoTypeValues);
		
		memoTypeSeqCursor.close();

		String insertMemoTypeSQL = "INSERT INTO "
				+ context.getString(R.string.memotype_table) + " (" + context.getString(R.string.memotype_memo_type_id) + ", "
				+ context.getString(R.string.memotype_seq_num) + ", " + context.getString(R.string.memotype_eps_flag)
				+ ", " + context.getString(R.string.memotype_proj_flag) + ", " + context.getString(R.string.memotype_wbs_flag)
				+ ", " + context.getString(R.string.memotype_taks_flag) + ", "
				+ context.getString(R.string.memotype_memo_type) + ") VALUES "
				+ "(?,?,?,?,?,?,?) ";

		// connectionFactory is replaced on every call. When connect() returns null the server
		// insert is skipped and the local row stays.
		this.connectionFactory = new RemoteConnector();

		Connection connection = this.connectionFactory.connect();

		if (connection != null) {

			try (connection) {
				// Get the statement object for the current update SQL
				PreparedStatement preparedStatement = connection
						.prepareStatement(insertMemoTypeSQL);

				// Parameter order must match the column list in insertMemoTypeSQL: id, sequence,
				// the four flags, then the type name.
				preparedStatement.setInt(1, memoTypeId);
				preparedStatement.setInt(2, memoTypeSeqNum);
				preparedStatement.setString(3, "N");
				preparedStatement.setString(4, "N");
				preparedStatement.setString(5, "N");
				preparedStatement.setString(6, "Y");
				preparedStatement.setString(7, "P6ProLink Notes");

				preparedStatement.executeUpdate();

				preparedStatement.close();

			} catch (SQLException e) {

			}

		}

		return memoTypeId;
	}
	
	/**
	 * Copies one server row into cValues under the local column names, reading every value as a
	 * string. The same ContentValues is reused for each row, and each put replaces that key's
	 * earlier value. On SQLException, keys set before the failure keep their values.
	 */
	private ContentValues toMemoTypeValues(ContentValues cValues, ResultSet resultSet, Context context) {

		try {

			cValues.put("ca_b",
					resultSet.getString(context
									.getString(R.string.memotype_memo_type_id)));
			cValues.put("ca_c",
					resultSet.getString(context
									.getString(R.string.memotype_seq_num)));
			cValues.put("ca_n",
					resultSet.getString(context
									.getString(R.string.memotype_eps_flag)));
			cValues.put("ca_o",
					resultSet.getString(context
									.getString(R.string.memotype_proj_flag)));
			cValues.put("ca_f",
					resultSet.getString(context
									.getString(R.string.memotype_wbs_flag)));
			cValues.put("ca_ne",
					resultSet.getString(context
									.getString(R.string.memotype_taks_flag)));
			cValues.put("ca_al",
					resultSet.getString(context
									.getString(R.string.memotype_memo_type)));

		} catch (SQLException e) {

			e.printStackTrace();
		}

		return cValues;
	}

	/**
	 * Same mapping for task memos: eight columns, including the create, update and delete dates.
	 */
	private ContentValues toTaskMemoValues(ContentValues cValues, ResultSet resultSet, Context context) {

		try {

			cValues.put("rb_b",
					resultSet.getString(context
									.getString(R.string.taskmemo_memo_id)));
			cValues.put("rb_c",
					resultSet.getString(context
									.getString(R.string.taskmemo_task_id)));
			cValues.put("rb_n",
					resultSet.getString(context
									.getString(R.string.taskmemo_memo_type_id)));
			cValues.put("rb_o",
					resultSet.getString(context
									.getString(R.string.taskmemo_proj_id)));
			cValues.put("rb_f",
					resultSet.getString(context
									.getString(R.string.taskmemo_task_memo)));
			cValues.put("rb_ne",
					resultSet.getString(context
									.getString(R.string.taskmemo_create_date)));
			cValues.put("rb_al",
					resultSet.getString(context
									.getString(R.string.taskmemo_update_date)));
			cValues.put("rb_si",
					resultSet.getString(context
									.getString(R.string.taskmemo_delete_date)));

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return cValues;

	}

	/**
	 * Finds a local memo type with id at or above the default floor, ca_ne "Y" and the default
	 * name. If found, its id and name become the TaskData defaults; otherwise a default type is
	 * created and its id is used.
	 */
	private void ensureMemoTypeDefaults(Context context) {

		String testStatus = "NOGO";

		dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// The configured default id is the lowest default memo type id
		Cursor cursor = db.query("ca_he", new String[] { "ca_b", "ca_c",
				"ca_n", "ca_o", "ca_f", "ca_ne", "ca_al" }, 
				"ca_b" + " >=" + " ? "
				+ " AND " + "ca_ne" + " =" + " ? "
				+ " AND " + "ca_al" + " =" + " ? ",
				new String[] { String.valueOf(context.getResources().getInteger(R.integer.memotype_id_default)),
				"Y", context.getString(R.string.memotype_txt_default) }, null, null, null,
				null);

		// Check the matching memo type result set
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			// Only the first matching row is examined.
			switch (cursor.getString(cursor
					.getColumnIndex("ca_al"))) {
			
			case "P6ProLink Notes":
				
				testStatus = "GO";
					
				TaskData.defaultMemoTypeId = cursor.getInt(cursor
						.getColumnIndex("ca_b"));
				
				TaskData.defaultMemoTypeName = cursor.getString(cursor
						.getColumnIndex("ca_al"));
				
				break;
				
			default:
				
				testStatus = "NOGO";
				
				break;
				
			}

		}
		
		cursor.close();
		
		// "NOGO" covers both no matching row and a first row whose name differs from the literal.
		switch (testStatus) {
		
		case "NOGO":
			
			// Create Default Code
			int memoTypeId = insertDefaultMemoType(context, db, "ca_he");
			
			TaskData.defaultMemoTypeId = memoTypeId;
			
			TaskData.defaultMemoTypeName = context.getString(R.string.memotype_txt_default);

			break;
			
		case "GO":
			
			break;
		}
		
		cursor.close();
		
		db.close();

	}

	/**
	 * Loads one task's memo under the current default memo type, so TaskData.defaultMemoTypeId
	 * must be set before this runs. If several rows match, the last row's values remain in item.
	 */
	public TaskData loadTaskMemo(Context context, int iTaskId, int iProjId) {
		
		dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.query("rb_he",
						new String[] { "rb_b", "rb_c", "rb_n", "rb_o", "rb_f",
								"rb_ne" }, "rb_c" + " = ? " + "AND rb_n" + " = ? " + "AND rb_o" + " = ?",
						new String[] { String.valueOf(iTaskId),  String.valueOf(TaskData.defaultMemoTypeId), String.valueOf(iProjId)}, null,
						null, null, null);

		TaskData item = new TaskData();

		if (cursor.moveToFirst()) {
			do {
			
				// Get Task Memo Data
				item.memoId = cursor.getInt(cursor
						.getColumnIndex("rb_b"));
				item.taskId = cursor.getInt(cursor
						.getColumnIndex("rb_c"));
				item.memoTypeId = cursor.getInt(cursor
						.getColumnIndex("rb_n"));
				item.projectId = cursor.getInt(cursor
						.getColumnIndex("rb_o"));
				item.memoText = cursor.getString(cursor
						.getColumnIndex("rb_f"));
				item.createDate = cursor.getString(cursor
						.getColumnIndex("rb_ne"));
				item.memoTypeName = TaskData.defaultMemoTypeName;

			} while (cursor.moveToNext());

		} else {
			
			// No memo found, use the default memo type
			item.memoId = 0; 
			// With no row, memoId is 0 and the default type id and name are filled in.
			item.memoTypeId = TaskData.defaultMemoTypeId;
			item.memoTypeName = TaskData.defaultMemoTypeName;
			
		}

		cursor.close();
		db.close();

		return item;

	}

	/**
	 * Sets the new memo id to one more than the server's current maximum, writes the memo locally,
	 * then inserts it on the server. Status is "GO" for exactly one inserted row, "NOGO" for any
	 * other count, the exception message on SQLException, or the connector's errorMessage when
	 * there is no connection; without the server's maximum nothing is stored.
	 */
	public TaskData insertTaskMemo(Context context, TaskData item) {

		// Query to find the largest existing memo identifier
		String getLastMemoQuery = "SELECT " + "MAX( "
				+ context.getString(R.string.taskmemo_memo_id) + " ) "
				+ " FROM " + context.getString(R.string.taskmemo_table);

		this.connectionFactory = new RemoteConnector();

		// Make the server database connection
		Connection connection = this.connectionFactory.connect();

		int maxMemoId = 0;

		if (connection != null) {

			try {

				// Get the statement object for the current query SQL
				PreparedStatement preparedStatement = connection
						.prepareStatement(getLastMemoQuery);

				// Fetch last memo identifier
				ResultSet resultSet = preparedStatement.executeQuery();

				while (resultSet.next()) {

					maxMemoId = resultSet.getInt(1);

				}

				preparedStatement.close();

			} catch (SQLException e) {

				// Without the server's maximum no free memo id is known, so nothing is stored
				// and the memo id stays 0.
				item.status = e.getMessage();
				try {
					connection.close();
				} catch (SQLException closeException) {
					closeException.printStackTrace();
				}
				return item;
			}

		} else {

			// The same holds without a connection.
			item.status = this.connectionFactory.errorMessage;
			return item;

		}

		// e.g. a server maximum of 41 gives 42.
		maxMemoId++;

		item.memoId = maxMemoId;
		
		// Create our local database reference
		dbHelper = new DatabaseHelper(context);

		// Get the local database entry point
		SQLiteDatabase localDatabaseRef = dbHelper.getWritableDatabase();

		// Container for insert record content values
		ContentValues cValues = new ContentValues();

		// Load cValues object with task memo data

		cValues.put("rb_b", item.memoId);
		cValues.put("rb_c", item.taskId);
		cValues.put("rb_n", item.memoTypeId);
		cValues.put("rb_o", item.projectId);
		cValues.put("rb_f", item.memoText);

		// now do local add

		localDatabaseRef.insert("rb_he", null, cValues);

		localDatabaseRef.close();

		// Construct the server update string
		String insertTaskMemoSQL = "INSERT INTO "
				+ context.getString(R.string.taskmemo_table) + " ("
				+ context.getString(R.string.taskmemo_memo_id) + ", "
				+ context.getString(R.string.taskmemo_task_id) + ", "
				+ context.getString(R.string.taskmemo_memo_type_id) + ", "
				+ context.getString(R.string.taskmemo_proj_id) + ", "
				+ context.getString(R.string.taskmemo_task_memo) + ") VALUES "
				+ "(?,?,?,?,?) ";

		// Reuses the connection opened for the MAX query above.
		try (connection) {
			// Get the statement object for the current update SQL
			PreparedStatement preparedStatement = connection
					.prepareStatement(insertTaskMemoSQL);

			preparedStatement.setInt(1, item.memoId);
			preparedStatement.setInt(2, item.taskId);
			preparedStatement.setInt(3, item.memoTypeId);
			preparedStatement.setInt(4, item.projectId);
			preparedStatement.setString(5, item.memoText);

			// Execute the update -- if nothing happens, there's trouble.
			int res = preparedStatement.executeUpdate();

			switch (res) {
			case 1:

				item.status = "GO";

				break;

			default:

				item.status = "NOGO";
			}

			preparedStatement.close();

		} catch (SQLException e) {

			item.status = e.getMessage();
		}

		return item;

	}

	/**
	 * Replaces the whole local memo type table with the server list. The clearing is committed
	 * only with the whole list copied, so with no connection or a failed query the local table
	 * is kept, and the default is set from it.
	 */
	public void syncMemoTypes(Context context) {

		// Create our local database reference
		dbHelper = new DatabaseHelper(context);

		// Get the local database entry point
		SQLiteDatabase localDatabaseRef = dbHelper.getWritableDatabase();

		// Construct the server query to download memo types
		String codeListQuery = "SELECT "
				+ context.getString(R.string.memotype_memo_type_id)
				+ ", "
				+ context.getString(R.string.memotype_seq_num)
				+ ", "
				+ context.getString(R.string.memotype_eps_flag)
				+ ", "
				+ context.getString(R.string.memotype_proj_flag)
				+ ", "
				+ context.getString(R.string.memotype_wbs_flag)
				+ ", "
				+ context.getString(R.string.memotype_taks_flag)
				+ ", "
				+ context.getString(R.string.memotype_memo_type)
				+ " FROM "
				+ context.getString(R.string.memotype_table);

		// Make the server database connection
		this.connectionFactory = new RemoteConnector();

		// Container for record content values
		ContentValues cValues = new ContentValues();

		// Execute code list query
		Connection connection = this.connectionFactory.connect();

		localDatabaseRef.beginTransaction();

		// Clear local database table
		localDatabaseRef.delete("ca_he", null, null);

		if (connection != null) {

			try (connection) {

				// Create the server statement
				PreparedStatement myStmt = connection.prepareStatement(codeListQuery);

				// Execute the query
				ResultSet rsCodes = myStmt.executeQuery();

				while (rsCodes.next()) {

					// Fill up content values
					cValues = toMemoTypeValues(cValues, rsCodes, context);

					// Now do the insert into the local database
					localDatabaseRef.insert("ca_he", null, cValues);

				}

				localDatabaseRef.setTransactionSuccessful();

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}

		localDatabaseRef.endTransaction();
		localDatabaseRef.close();

		// Runs even if the download threw or no connection was made, so a default memo type
		// exists locally afterwards.
		ensureMemoTypeDefaults(context);

	}
	
	/**
	 * Replaces local task memos with the server's memos for projectId. The local delete removes
	 * memos of every project, not only projectId.
	 */
	public void syncTaskMemos(Context context, int projectId) {

		// Create our local database reference
		dbHelper = new DatabaseHelper(context);

		// Get the local database entry point
		SQLiteDatabase localDatabaseRef = dbHelper.getWritableDatabase();

		// Construct the server query to download task memo list
		String codeListQuery = "SELECT "
				+ context.getString(R.string.taskmemo_memo_id) 
				+ ", "
				+ context.getString(R.string.taskmemo_task_id) 
				+ ", "
				+ context.getString(R.string.taskmemo_memo_type_id)
				+ ", "
				+ context.getString(R.string.taskmemo_proj_id)
				+ ", "
				+ context.getString(R.string.taskmemo_task_memo)
				+ ", "
				+ context.getString(R.string.taskmemo_create_date)
				+ ", "
				+ context.getString(R.string.taskmemo_update_date)
				+ ", "
				+ context.getString(R.string.taskmemo_delete_date)
				+ " FROM "
				+ context.getString(R.string.taskmemo_table) 
				+ " WHERE "
				+ context.getString(R.string.taskmemo_proj_id) 
				+ " = ? ";

		// Make the server database connection
		this.connectionFactory = new RemoteConnector();

		// Container for record content values
		ContentValues cValues = new ContentValues();

		// Execute code list query
		Connection connection = this.connectionFactory.connect();

		// The clearing is committed only with the whole list copied, so with no connection or a
		// failed query the local memos are kept.
		localDatabaseRef.beginTransaction();

		// Clear local database table
		localDatabaseRef.delete("rb_he", null, null);

		if (connection != null) {

			try (connection) {

				// Create the server statement
				PreparedStatement preparedStatement = connection
						.prepareStatement(codeListQuery);

				preparedStatement.setInt(1, projectId);

				// Execute the query
				ResultSet rsCodes = preparedStatement.executeQuery();

				while (rsCodes.next()) {

					// Fill up content values
					cValues = toTaskMemoValues(cValues, rsCodes, context);

					// Now do the insert into the local database
					localDatabaseRef.insert("rb_he", null, cValues);

				}

				localDatabaseRef.setTransactionSuccessful();

			} catch (SQLException e) {

				e.printStackTrace();
			}

		}

		localDatabaseRef.endTransaction();
		localDatabaseRef.close();

	}

	/**
	 * Updates the memo text locally and on the server, matching memo id, task id, memo type id and
	 * project id together. Status follows the same rules as insertTaskMemo.
	 */
	public TaskData updateTaskMemo(Context context, TaskData item) {

		// Create our local database reference
		dbHelper = new DatabaseHelper(context);

		// Get the local database entry point
		SQLiteDatabase localDatabaseRef = dbHelper.getWritableDatabase();

		// Container for update record content values
		ContentValues cValues = new ContentValues();

		// Load cValues object with the memo text
		cValues.put("rb_f", item.memoText);

		// now do local update

		localDatabaseRef.update("rb_he", cValues,
				"rb_b" + " = " + item.memoId
						+ " AND rb_c = " + item.taskId + " AND rb_n = " + item.memoTypeId + " AND rb_o = " + item.projectId, null);

		localDatabaseRef.close();

		// Construct the server update string
		String updateTaskMemoSQL = "UPDATE "
				+ context.getString(R.string.taskmemo_table) + " SET "
				+ context.getString(R.string.taskmemo_task_memo)
				+ " = ? "
		        + " WHERE " 
				+ context.getString(R.string.taskmemo_memo_id) + " = ? " 
				+ "AND " + context.getString(R.string.taskmemo_task_id) + " = ? " 
				+ "AND " + context.getString(R.string.taskmemo_memo_type_id) + " = ? " 
				+ "AND " + context.getString(R.string.taskmemo_proj_id) + " = ? ";

		// Make the server database connection
		this.connectionFactory = new RemoteConnector();

		// Execute Task Memo update
		Connection connection = this.connectionFactory.connect();

		if (connection != null) {

			try (connection) {
				// Get the statement object for the current update SQL
				PreparedStatement preparedStatement = connection
						.prepareStatement(updateTaskMemoSQL);

				// Index 1 is the SET value; indexes 2 to 5 follow the WHERE order.
				preparedStatement.setString(1, item.memoText);
				
                preparedStatement.setInt(2, item.memoId);
				
                preparedStatement.setInt(3, item.taskId);
				
                preparedStatement.setInt(4, item.memoTypeId);
				
				preparedStatement.setInt(5, item.projectId);

				// Execute the update -- if nothing happens, there's trouble.
				int res = preparedStatement.executeUpdate();

				switch (res) {
				case 1:

					item.status = "GO";

					break;

				default:

					item.status = "NOGO";
				}

				preparedStatement.close();

			} catch (SQLException e) {

				item.status = e.getMessage();
			}

		} else {

			item.status = this.connectionFactory.errorMessage;

		}

		return item;

	}

}
