/*
 * Constructing this class fills static fields of TaskData and keeps no state of its own. It reads
 * three strings from the application's manifest meta-data (the driver class, connection options
 * and URL scheme that RemoteConnector uses) and sets the CREATE TABLE statements that
 * DatabaseHelper.onCreate executes. It must therefore run before any remote connection or first
 * database open, as SessionRepository's constructor does.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** ConfigLoader Class
 * Reads connection settings from the manifest meta-data
 * and defines the local table schemas
 * ************************ */
public class ConfigLoader {

	/** ConfigLoader Methods */
	public ConfigLoader(Context context) {

		ApplicationInfo ai = null;

		try {
			// GET_META_DATA is needed for metaData to be filled in; looking up the app's own
			// package name is expected to succeed.
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Bundle aBundle = ai.metaData;

		// The keys h_c, h_n and h_o are read as they stand; a key that is absent gives null in the
		// matching field.
		TaskData.driverClass = aBundle.getString("h_c");
		TaskData.connectionOptions = aBundle.getString("h_n");
		TaskData.urlScheme = aBundle.getString("h_o");

		// Each statement uses IF NOT EXISTS, so running it against a database that already has the
		// table changes nothing.
		TaskData.createLoginTable = "CREATE TABLE IF NOT EXISTS li_he (li_b INTEGER PRIMARY KEY NOT NULL, " + "li_c TEXT(40), " + "li_n TEXT(40), " + "li_o TEXT(40), " + "li_f DATETIME)";

		// be_b receives the remote project id and be_si the task count that
		// ProjectRepository.syncProjects copies in.
		TaskData.createProjectTable = "CREATE TABLE IF NOT EXISTS be_he (" + "be_b INTEGER PRIMARY KEY NOT NULL, " + "be_c TEXT(40) NOT NULL, " + "be_n DATETIME, " + "be_o DATETIME, " + "be_al DATETIME, " + "be_si INTEGER)";

		TaskData.createTaskTable = "CREATE TABLE IF NOT EXISTS na_he (" + "na_b INTEGER PRIMARY KEY NOT NULL, " + "na_c INTEGER NOT NULL, " + "na_n TEXT(40) NOT NULL, " + "na_o TEXT(120), " + "na_f TEXT(12) NOT NULL, " + "na_si DATETIME, "
				+ "na_p DATETIME, " + "na_ne DATETIME, " + "na_al DATETIME, " + "na_s REAL, " + "na_cl REAL, " + "na_ar INTEGER NOT NULL)";

		// mg_c holds the project id that ProjectRepository.loadProjectList joins to be_he.be_b,
		// and mg_o is the column it reads for each project.
		TaskData.createWbsTable = "CREATE TABLE IF NOT EXISTS mg_he (" + "mg_b INTEGER PRIMARY KEY NOT NULL, " + "mg_c INTEGER NOT NULL, " + "mg_n TEXT(40) NOT NULL, " + "mg_o TEXT(100) NOT NULL)";

		TaskData.createCalendarTable = "CREATE TABLE IF NOT EXISTS k_he (" + "k_b INTEGER PRIMARY KEY NOT NULL, " + "k_c TEXT(255) NOT NULL, " + "k_n REAL)";

		TaskData.createMemoTypeTable = "CREATE TABLE IF NOT EXISTS ca_he (" + "ca_b INTEGER PRIMARY KEY NOT NULL, " + "ca_c INTEGER NOT NULL, " + "ca_n TEXT(1) NOT NULL, " + "ca_o TEXT(1) NOT NULL, " + "ca_f TEXT(1) NOT NULL, " + "ca_ne TEXT(1) NOT NULL, "
				+ "ca_al TEXT(40) NOT NULL)";

		TaskData.createTaskMemoTable = "CREATE TABLE IF NOT EXISTS rb_he (" + "rb_b INTEGER PRIMARY KEY NOT NULL, " + "rb_c INTEGER NOT NULL, " + "rb_n INTEGER NOT NULL, " + "rb_o INTEGER NOT NULL, " + "rb_f BLOB, " + "rb_ne DATETIME, "
				+ "rb_al DATETIME, " + "rb_si DATETIME)";

	}

}
