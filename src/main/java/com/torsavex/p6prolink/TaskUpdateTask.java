/*
 * Saves edited task fields through TaskRepository off the UI thread and reports the outcome as a
 * toast. The constructor copies the form values into a fresh TaskData; doInBackground passes it to
 * updateTask and leaves a message in the detail screen's updateMessage field. Afterwards
 * onUpdateDone, or onCancelled if the task is cancelled, clears the screen's updateTask reference
 * and hides its progress indicator.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class TaskUpdateTask extends AsyncTask<Void, Void, Boolean> {
	final kris_04_4_TaskDetail detail;
	TaskData taskData = new TaskData();
	private Context context;

	TaskUpdateTask(final kris_04_4_TaskDetail detail,
			final Context context,
			String taskName,
			String taskCode,
			String actualStart,
			String actualEnd,
			float completePct,
			float remainingHours,
			float dayHours,
			int searchType,
			int projectId) {
		
		this.detail = detail;
		this.context = context;

		this.taskData.taskName = taskName;
		this.taskData.taskCode = taskCode;
		this.taskData.actStartDate = actualStart;
		this.taskData.actEndDate = actualEnd;
		this.taskData.percentComplete = completePct;
		this.taskData.remainingHours = remainingHours;
		this.taskData.hoursPerDay = dayHours;

		this.taskData.searchType = searchType;
		// projectId is a static field of TaskData, since the search and refresh tasks read it as
		// TaskData.projectId, so this assignment changes the value shared by every TaskData user.
		this.taskData.projectId = projectId;
	}

	@Override
	protected Boolean doInBackground(final Void... params) {

		TaskRepository taskRepository = new TaskRepository(this.context, this.taskData.searchType, this.taskData.searchKeyword);

		String resultMsg = taskRepository.updateTask(context, taskData);

		// Any result other than "GO" shows the no-connection message.
		this.detail.updateMessage = null;

		// Only the exact string "GO" counts as success; any other text, e.g. "go" or an error
		// message, falls to the default message, and a null resultMsg makes the switch throw
		// NullPointerException.
		switch (resultMsg) {
		case "GO":
			// The success text starts with the task code, so the toast names the updated task.
			this.detail.updateMessage = this.taskData.taskCode + detail.getString(R.string.update_message);
			break;

		default:
			this.detail.updateMessage = detail.getString(R.string.error_no_connect);
			break;
		}
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		onUpdateDone(success);
	}

	protected void onUpdateDone(final Boolean success) {

		// Clear the asynctask instance
		this.detail.updateTask = null;
		this.detail.setProgressVisible(false);

		// Shows the message doInBackground left in updateMessage; AsyncTask runs this after it, on
		// the UI thread.
		Toast.makeText(this.detail, this.detail.updateMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCancelled() {
		this.detail.updateTask = null;
		this.detail.setProgressVisible(false);
	}
}
