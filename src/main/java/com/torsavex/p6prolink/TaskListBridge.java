package com.torsavex.p6prolink;

import android.app.Activity;

public class TaskListBridge {
	final kris_04_3_TaskList taskList;
	private Activity activity;
	public TaskListBridge(kris_04_3_TaskList taskList, Activity activity) {
		this.taskList = taskList;
		this.activity = activity;
	}
	/**
	 * Delegates to openProjectList on the owning task list screen.
	 */
	public void openProjectList() {
		taskList.openProjectList();
	}
}
