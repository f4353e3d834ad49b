package com.torsavex.p6prolink;

import android.app.Activity;

public class TaskDetailBridge {
	final kris_04_4_TaskDetail detail;
	private Activity activity;

	public TaskDetailBridge(final kris_04_4_TaskDetail detail, Activity activity) {
		this.detail = detail;
		this.activity = activity;
	}

	/**
	 * Delegates to openTaskList on the owning detail screen.
	 */
	public void openTaskList() {
		detail.openTaskList();
	}
}
