/*
 * Publishes a "max" progress update carrying the search task's totalCount as read at run time,
 * which updateProgress applies as the dialog maximum.
 */
package com.torsavex.p6prolink;

class SetMaxProgressRunnable implements Runnable {
	final TaskSearchTask searchTask;

	SetMaxProgressRunnable(final TaskSearchTask searchTask) {
		this.searchTask = searchTask;
	}

	@Override
	public void run() {
		searchTask.postProgress("max", Integer.toString(searchTask.totalCount));
	}
}
