package com.torsavex.p6prolink;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the project's tasks, copying them from a remote connection into local SQLite first when
 * dbSyncOption is 0. It then builds the list rows on the UI thread.
 */
class TaskSearchTask extends AsyncTask<Void, String, ArrayList> {
	final kris_04_3_TaskList taskList;

	private int projectId = 0;
	private String dataDate = null;
	int totalCount = 0;
	int progressCount = 0;
	ProgressDialog progressDialog;
	Context context;
	private Handler handler;

	TaskSearchTask(final kris_04_3_TaskList taskList, final Context context, final int projectId,
			final String dataDate) {
		this.taskList = taskList;
		this.context = context;
		this.projectId = projectId;
		this.dataDate = dataDate;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		// The handler is created on the UI thread, so every runnable posted to it runs there. The
		// dialog appears only if the search still runs 3 seconds later, because showTaskList
		// removes pending callbacks.
		handler = new Handler();
		handler.postDelayed(new ShowProgressDialogRunnable(this), 3000);
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList doInBackground(final Void... arg0) {

		TaskRepository taskRepository = new TaskRepository(context, projectId, dataDate);

		// Only option 0 copies rows into SQLite; any other value goes straight to the local load
		// below.
		switch (this.taskList.dbSyncOption) {
		case 0:
			Connection conn = this.taskList.openConnection(taskRepository);
			ResultSet result = this.taskList.queryTasks(taskRepository, context, projectId, dataDate, conn);
			// With no connection or a failed query there is nothing to copy: the cached tasks are
			// listed, and an open connection is closed.
			if (result == null) {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			totalCount = this.taskList.countRows(result, totalCount);

			// SQLite DB
			SQLiteDatabase taskDatabase = this.taskList.clearLocalTasks(context);

			// This and the progress updates use the same 3 second delay but are posted after the
			// dialog runnable. They therefore run after it, when progressDialog is already set.
			handler.postDelayed(new SetMaxProgressRunnable(this), 3000);

			try {
				// The same ContentValues instance is passed to putTaskValues for every row before
				// each insert.
				ContentValues taskValues = new ContentValues();
				while (result.next()) {
					taskRepository.putTaskValues(context, taskValues, result);

					// SQLite save
					taskDatabase.insert("na_he", null, taskValues);

					// UpdateProgressRunnable reads progressCount when it runs, so it shows the
					// count at that moment, not the count at posting.
					progressCount++;
					handler.postDelayed(new UpdateProgressRunnable(this), 3000);
				}
				// Only a complete copy replaces the cached tasks.
				taskDatabase.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			this.taskList.closeResources(taskDatabase, conn);
			break;
		}

		// In every branch, the returned list comes from loadTaskList for TaskData.projectId.
		return taskRepository.loadTaskList(TaskData.projectId, context);
	}

	// Lets the progress runnables publish progress from outside this class
	void postProgress(String... values) {
		publishProgress(values);
	}

	@Override
	protected void onProgressUpdate(String... progressValue) {
		updateProgress(progressValue);
	};

	/**
	 * The first value selects the action: "max" sets the bar maximum, and "progress" sets the
	 * position and the message. Any other value is ignored.
	 */
	void updateProgress(String... progressValue) {
		switch (progressValue[0]) {
		case "max":
			progressDialog.setMax(Integer.parseInt(progressValue[1]));
			break;
		case "progress":
			progressDialog.setProgress(Integer.parseInt(progressValue[1]));
			progressDialog.setMessage(progressValue[2]);
			break;
		}
	}

	@Override
	protected void onPostExecute(final ArrayList result) {
		// After: doInBackground
		showTaskList(result);
	}

	protected void showTaskList(final ArrayList result) {

		this.taskList.setProgressVisible(false);
		this.taskList.taskLoader = null;

		// Progress dismiss
		handler.removeCallbacksAndMessages(null);

		// The dialog is null when the search finished before the 3 second delay elapsed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		int bgTopColor = 0;
		int bgBtmColor = 0;
		int taskCount = 0;
		int resId = 0;
		String iconName = null;

		ArrayList rowItems = new ArrayList();

		// building the rowItems including
		// - bgTopColor : one of section colors
		// - bgBtmColor : one of section colors
		// - iconDrawable : icon representing task status
		// - taskId
		// - taskCode
		// - taskName
		// - startDate
		// - endDate
		// - completePct
		for (int i = 0; i < result.size(); i++) {
			// To avoid error with NOGO
			if (!((String) ((HashMap) result.get(i)).get("task_id")).equals("NOGO")) {
				// set Colors
				switch (taskList.fromNextScreen) {
				// Colours carry over between iterations. A fromNextScreen value other than 0 or 1
				// keeps the previous row's colours, or 0 on the first row.
				case 0:
					bgTopColor = Color.rgb(121, 134, 203);
					bgBtmColor = Color.rgb(92, 107, 192);
					break;
				case 1:
					// When fromNextScreen is 1, only the row at TaskData.selectedTaskPosition gets the
					// grey colours.
					if (i == TaskData.selectedTaskPosition) {
						bgTopColor = Color.rgb(189, 189, 189);
						bgBtmColor = Color.rgb(158, 158, 158);
					} else {
						bgTopColor = Color.rgb(121, 134, 203);
						bgBtmColor = Color.rgb(92, 107, 192);
					}
				
					break;
				}

				// IconBox - task icon
				switch ((String) ((HashMap) result.get(i)).get("status_code")) {
				// An unmatched status_code keeps the previous row's iconName, or null on the first
				// row.
				case "TK_NotStart":
					iconName = taskList.getString(R.string.icon_TK_NotStart);
					break;
				case "TK_Active":
					iconName = taskList.getString(R.string.icon_TK_Active);
					break;
				case "TK_Complete":
					iconName = taskList.getString(R.string.icon_TK_Complete);
					break;
				}

				// getIdentifier returns 0 when no drawable matches the name.
				resId = taskList.getResources()
						.getIdentifier("@android:drawable/" + iconName, "drawable", taskList.getPackageName());

				// RowItems adding
				TaskRowItem item = new TaskRowItem(taskList,
						bgTopColor, bgBtmColor,  // Box color
						resId, // task icon
						(String) ((HashMap) result.get(i)).get("task_id"), // task id
						(String) ((HashMap) result.get(i)).get("task_code"), // task code
						(String) ((HashMap) result.get(i)).get("task_name"), // task name
						(String) ((HashMap) result.get(i)).get("task_start_date"), // task start
						(String) ((HashMap) result.get(i)).get("task_end_date"), // task end
						(String) ((HashMap) result.get(i)).get("phys_complete_pct") // task
																					// completion
																					// ratio
				);

				rowItems.add(item);

				taskCount++;
				// selectedRow is set on every row, so the last row decides it: 1 for a task, 0 for
				// the NOGO placeholder.
				taskList.selectedRow = 1;
			} else {
				// The NOGO placeholder shows only the search date range and reuses the previous
				// row's colours.
				String none = "No activity exists";
				String none2 = "in the range of search condition";

				resId = taskList.getResources().getIdentifier("@android:drawable/presence_invisible", "drawable",
						taskList.getPackageName());

				TaskRowItem item = new TaskRowItem(taskList,
						bgTopColor, bgBtmColor,  // Box color
						resId, // task icon
						"", // task ID
						none, // task code
						none2, // task name
						"From: " + (String) ((HashMap) result.get(i)).get("task_start_date"), // task
																								// start
						" To: " + (String) ((HashMap) result.get(i)).get("task_end_date"), // task
																							// end
						"" // task completion ratio
				);

				rowItems.add(item);

				taskList.selectedRow = 0;
			}
		}

		// Task list view stuff
		TaskListAdapter adapter = new TaskListAdapter(taskList, taskList, R.layout.kris_04_task_list_entry,
				rowItems);
		
		// Each result element adds exactly one row, so TaskData.selectedTaskPosition addresses the same
		// position in both lists.
		taskList.setListAdapter(adapter);
		
		// scroll to the selected task
		taskList.setSelection(TaskData.selectedTaskPosition);

		// taskCount counts only real tasks, so a result holding only NOGO reports 0.
		Toast.makeText(taskList, taskCount + taskList.getString(R.string.tasklist_exist), Toast.LENGTH_SHORT).show();
	}
}
