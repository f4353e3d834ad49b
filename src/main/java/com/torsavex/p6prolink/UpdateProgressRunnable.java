/*
 * Publishes a "progress" update with the search task's progressCount as read at run time, used as
 * the bar value and prefixed to the dialog message.
 */
package com.torsavex.p6prolink;

class UpdateProgressRunnable implements Runnable {

	final TaskSearchTask searchTask;

	UpdateProgressRunnable(final TaskSearchTask searchTask) {
		this.searchTask = searchTask;
	}

	@Override
	public void run() {
		searchTask.postProgress("progress", Integer.toString(searchTask.progressCount),
				Integer.toString(searchTask.progressCount) + searchTask.taskList.getString(R.string.tasklist_search_message));

	}
}
