/*
 * Immutable value holder for one task-list row: the constructor stores each argument unchecked and
 * the getters hand them back as is. Ids, dates and the percent are kept as display strings, while
 * the colours and the icon resource are ints.
 */
package com.torsavex.p6prolink;

/**
 * One row of the task list, built by TaskSearchTask and shown by TaskListAdapter.
 */
class TaskRowItem {
	/**
	 * Package-visible with no getter, the only field read directly; it holds the task list screen
	 * passed in.
	 */
	final kris_04_3_TaskList taskList;
	private final int topColor;
	private final int bottomColor;
	private final int iconResId;
	private final String taskId;
	private final String taskCode;
	private final String taskName;
	private final String startDate;
	private final String endDate;
	private final String completePct;

	TaskRowItem(kris_04_3_TaskList taskList, int topColor, int bottomColor, int iconResId,
			String taskId, String taskCode, String taskName,
			String startDate, String endDate, String completePct) {
		this.taskList = taskList;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.iconResId = iconResId;
		this.taskId = taskId;
		this.taskCode = taskCode;
		this.taskName = taskName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.completePct = completePct;
	}

	int getTopColor() { return topColor; }

	int getBottomColor() { return bottomColor; }

	int getIconResId() { return iconResId; }

	String getTaskId() { return taskId; }

	String getTaskCode() { return taskCode; }

	String getTaskName() { return taskName; }

	String getStartDate() { return startDate; }

	String getEndDate() { return endDate; }

	String getCompletePct() { return completePct; }
}
