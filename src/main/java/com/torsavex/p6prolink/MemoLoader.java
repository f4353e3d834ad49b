/*
 * Loads one task's memo off the UI thread with MemoSyncManager, then fills the memo screen's views
 * with it. doInBackground replaces memoData, and onPostExecute, which runs on the UI thread after
 * it finishes, reads that same field, so the result passes through the field rather than the
 * Boolean.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

class MemoLoader extends AsyncTask<Void, Void, Boolean> {
	final kris_04_5_TaskMemo memo;
	TaskData memoData = new TaskData();
	private int taskId = 0;
	private int projectId = 0;

	private Context context;

	MemoLoader(kris_04_5_TaskMemo memoFrag, final Context context, final int taskId, final int projectId) {
		this.memo = memoFrag;
		this.context = context;
		this.taskId = taskId;
		this.projectId = projectId;
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		// load memo into field cell
		MemoSyncManager memoSyncManager = new MemoSyncManager(this.context);

		this.memoData = memoSyncManager.loadTaskMemo(this.context, this.taskId, this.projectId);

		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		showMemo(success);
	}

	protected void showMemo(final Boolean success) {
		// memo tab
		memo.memoIdView.setText(String.valueOf(this.memoData.memoId));
		memo.memoTypeIdView.setText(String.valueOf(this.memoData.memoTypeId));
		memo.memoTypeView.setText("MEMO : " + this.memoData.memoTypeName);
		// A memoId of 0 is taken as no stored memo: the text field is emptied and the button reads
		// Save; any other id shows the memo text and the button reads Update.
		if (this.memoData.memoId != 0) {
			memo.memoField.setText(String.valueOf(this.memoData.memoText));
			memo.saveButton.setText(R.string.update);
		} else {
			memo.memoField.setText(null);
			memo.saveButton.setText(R.string.save);
		}
		
	}

}
