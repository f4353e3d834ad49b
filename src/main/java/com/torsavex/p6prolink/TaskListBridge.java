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
	 * Reloading delegates to openProjectList on the owning task list screen.
	 */
	public void reloadList() {
		taskList.openProjectList();
	}
}
