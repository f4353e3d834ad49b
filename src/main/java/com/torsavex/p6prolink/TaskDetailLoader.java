/*
 * Loads one task's details off the UI thread through TaskRepository, then writes them into the
 * detail screen. doInBackground stores the loaded TaskData in taskData, and onPostExecute, run on
 * the UI thread afterwards, reads that field to copy the neighbouring task ids and fill the views.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

class TaskDetailLoader extends AsyncTask<Void, Void, Boolean> {
	final kris_04_4_TaskDetail detail;
	TaskData taskData = new TaskData();
	private int taskId = 0;
	private int projectId = 0;
	/**
	 * No constructor argument sets this, so TaskRepository is built with a null keyword here.
	 */
	private String keyword = null;
	private Context context;

	TaskDetailLoader(final kris_04_4_TaskDetail detail, final Context context, final int taskId, final int projectId) {
		this.detail = detail;
		this.context = context;
		this.taskId = taskId;
		this.projectId = projectId;
	}

	@Override
	protected Boolean doInBackground(final Void... params) {

		TaskRepository taskRepository = new TaskRepository(this.context, this.taskId, this.keyword);

		this.taskData = taskRepository.loadTask(context, taskId, projectId);

		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		showTaskDetail(success);
	}

	protected void showTaskDetail(final Boolean success) {

		// Copies the previous and next task ids of the loaded task onto the detail screen's own
		// fields.
		this.detail.prevTaskId = this.taskData.prevTaskId;
		this.detail.nextTaskId = this.taskData.nextTaskId;

		detail.taskNameView.setText(String.valueOf(taskData.taskName));
		detail.taskCodeView.setText(String.valueOf(taskData.taskCode));

		// Values of 0 or below leave the field empty instead of showing 0; positive ones are
		// rounded, e.g. 42.6 shows as 43.
		if (taskData.percentComplete > 0) {
			detail.completePctField.setText(String.valueOf(Math.round(taskData.percentComplete)));
		} else {
			detail.completePctField.setText(null);
		}
		if (taskData.remainingHours > 0) {
			detail.remainingHoursField.setText(String.valueOf(Math.round(taskData.remainingHours)));
		} else {
			detail.remainingHoursField.setText(null);
		}
		// Hours per day is shown even when it is 0.
		detail.dayHoursView.setText(String.valueOf(Math.round(taskData.hoursPerDay)));

		// Each date goes to setDateField tagged with the start or end string resource
		// respectively.
		detail.setDateField(taskData.actStartDate, detail.getString(R.string.boolean_start));
		detail.setDateField(taskData.actEndDate, detail.getString(R.string.boolean_end));

	}

}
