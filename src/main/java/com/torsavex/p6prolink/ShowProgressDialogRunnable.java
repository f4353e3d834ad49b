/*
 * Builds a horizontal ProgressDialog with the search message, stores it in the search task's
 * progressDialog field so later progress updates can reach it, and shows it.
 */
package com.torsavex.p6prolink;

import android.app.ProgressDialog;

class ShowProgressDialogRunnable implements Runnable {
	final TaskSearchTask searchTask;

	ShowProgressDialogRunnable(final TaskSearchTask searchTask) {
		this.searchTask = searchTask;
	}

	public void run() {

		searchTask.progressDialog = new ProgressDialog(searchTask.context);
		searchTask.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		searchTask.progressDialog.setMessage(searchTask.taskList.getString(R.string.tasknolist_search_message));

		searchTask.progressDialog.show();
	}
}
