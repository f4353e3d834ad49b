/*
 * Syncs the memos of the project held in TaskData.projectId through MemoSyncManager in the
 * background, then clears the task list's taskRefresher reference; completion always reports true.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

class CacheRefreshTask extends AsyncTask<Void, Void, Boolean> {
	final kris_04_3_TaskList taskList;
	private Context context;

	CacheRefreshTask(kris_04_3_TaskList taskList, final Context context) {
		this.taskList = taskList;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(final Void... args) {
		MemoSyncManager memoManager = new MemoSyncManager(context);
		// The project id comes from the static TaskData field, not from the constructor arguments.
		memoManager.syncTaskMemos(context, TaskData.projectId);

		// clear the refresh task instance
		this.taskList.taskRefresher = null;

		return true;
	}

}
