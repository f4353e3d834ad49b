/*
 * Stores, clears and reads back the session record in the local li_he table. Constructing it runs
 * ConfigLoader, so TaskData has the driver settings and table statements before any connection or
 * database open. updateSession acts on TaskData.sessionAction: LOGIN connects remotely and, on
 * success, replaces li_he with one row holding host, port and database name encrypted with a
 * timestamp stored beside them; EXIT empties all seven tables and, when dbInfoOption is "true",
 * first writes a fresh session row. readSession decrypts that row using the stored timestamp.
 */
package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** SessionRepository Class */
/** *********************** */
public class SessionRepository {

	/** SessionRepository Fields */
	public RemoteConnector connector;
	
	private DatabaseHelper helper;
		
	private Encryptor encryptor;


	/** SessionRepository Methods */
	public SessionRepository(Context context) {
		new ConfigLoader(context);
	}


	/**
	 * The same timeStamp string is passed to each encrypt call and stored in li_f, which is what
	 * lets readSession pass it back to decrypt; li_b is fixed at 1 so the table holds a single
	 * session row.
	 */
	private ContentValues fillValues(ContentValues values) {
		String timeStamp;

		encryptor = new Encryptor();
		// The pattern depends on the default locale and is never parsed here; the text only
		// travels to encrypt, li_f and decrypt.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM(MMM)-dd/EEE/HH:mm:ss/a/", Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		timeStamp = dateFormat.format(date);

		values.put("li_b", 1);

		values.put("li_c", encryptor.encrypt(TaskData.serverHost, timeStamp));

		values.put("li_n", encryptor.encrypt(TaskData.serverPort, timeStamp));

		values.put("li_o", encryptor.encrypt(TaskData.databaseName, timeStamp));

		values.put("li_f", timeStamp);

		return values;
	}


	public Connection updateSession(Context context) {
		Connection con = null;
		ContentValues values = new ContentValues();

		switch (TaskData.sessionAction) {
			case "LOGIN":
				connector = new RemoteConnector();
				con = connector.connect();

				// Without a connection nothing is written locally and null is returned.
				if (con != null) {
					try {
						helper = new DatabaseHelper(context);
						SQLiteDatabase db = helper.getWritableDatabase();

						// The old row goes first because li_b is the primary key and a second row
						// with li_b 1 would be rejected.
						db.delete("li_he", null, null);

						values = fillValues(values);
						db.insert("li_he", null, values);

						// The connection is closed here, so the one returned is already closed.
						con.close();
						db.close();

					} catch (SQLException exception) {
						exception.printStackTrace();
					}
				}
				break;
			case "EXIT":
				boolean isDbInfoOptionOff;

				helper = new DatabaseHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();

				// Any dbInfoOption other than "true" or "false" returns before anything is
				// deleted.
				switch (TaskData.dbInfoOption) {
					case "true":
						isDbInfoOptionOff = false;
						break;
					case "false":
						isDbInfoOptionOff = true;
						break;
					default:
						return con;
				}

				if (isDbInfoOptionOff) {
					// The whereClause "1" is true for every row, so each delete empties its table.
					db.delete("li_he", "1", null);

					db.delete("be_he", "1", null);
					db.delete("na_he", "1", null);
					db.delete("mg_he", "1", null);

					db.delete("k_he", "1", null);
					db.delete("ca_he", "1", null);
					db.delete("rb_he", "1", null);
					db.close();
				} else {
					// With the option on, the session row is rewritten with a new timestamp while
					// the six other tables are still emptied.
					values = fillValues(values);
					db.delete("li_he", "1", null);
					db.insert("li_he", null, values);
					
					db.delete("be_he", "1", null);
					db.delete("na_he", "1", null);
					db.delete("mg_he", "1", null);
					
					db.delete("k_he", "1", null);
					db.delete("ca_he", "1", null);
					db.delete("rb_he", "1", null);
					db.close();
				}
			default:
		}
		return con;
	}


	public TaskData readSession(Context context) {

		helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.query("li_he", new String[] { "li_b", "li_c", "li_n", "li_o", "li_f" }, null, null, null, null, null, null);

		TaskData taskData = new TaskData();
		encryptor = new Encryptor();

		// Only one row with li_b 1 is expected; with several, the last one read would fill
		// taskData, and with none the fields keep their defaults.
		if (cursor.moveToFirst()) {
			do {
				taskData.sessionId = cursor.getInt(cursor.getColumnIndex("li_b"));
				taskData.savedAt = cursor.getString(cursor.getColumnIndex("li_f"));

				taskData.sessionHost = encryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("li_c")), taskData.savedAt);

				taskData.sessionPort = encryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("li_n")), taskData.savedAt);

				taskData.sessionDatabase = encryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("li_o")), taskData.savedAt);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return taskData;
	}

}
