/*
 * List adapter that renders TaskRowItem entries into rows of a given layout. getView reuses a
 * recycled row when one is passed, otherwise inflates one, then copies the item's icon, texts and
 * two background colours into the row's child views. getItem yields the row's task id string
 * rather than the item, and item ids are simply positions.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class TaskListAdapter extends BaseAdapter {
	final kris_04_3_TaskList taskList;
	private LayoutInflater inflater;

	private int rowLayoutId;
	/**
	 * Raw list; every element is cast to TaskRowItem when read, so any other element type throws
	 * ClassCastException in getView or getTaskId.
	 */
	private ArrayList items;

	public TaskListAdapter(kris_04_3_TaskList taskList, Context context, int id, ArrayList filteredItems) {
		super();
		this.taskList = taskList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rowLayoutId = id;
		// The caller's list is held by reference, not copied, and getCount and getView read it
		// directly.
		this.items = filteredItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the task id String, not the TaskRowItem, so callers of getItem receive a String.
		return this.getTaskId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply while the ListView itself
			// adds the row.
			convertView = inflater.inflate(this.rowLayoutId, parent, false);
		}

		TaskRowItem item = (TaskRowItem) this.items.get(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.SIGNAL_TASK_STATUS);
		TextView taskIdView = (TextView) convertView.findViewById(R.id.TASK_ID);
		TextView taskCodeView = (TextView) convertView.findViewById(R.id.TASK_CODE);
		TextView taskNameView = (TextView) convertView.findViewById(R.id.TASK_NAME);
		TextView startDateView = (TextView) convertView.findViewById(R.id.TASK_START_DATE);
		TextView endDateView = (TextView) convertView.findViewById(R.id.TASK_END_DATE);
		TextView completePctView = (TextView) convertView.findViewById(R.id.PHYS_COMPLETE_PCT);
		RelativeLayout taskListLayout = (RelativeLayout) convertView.findViewById(R.id.TASKLIST);

		iconView.setImageResource(item.getIconResId());
		taskIdView.setText(item.getTaskId());
		taskCodeView.setText(item.getTaskCode());
		taskNameView.setText(item.getTaskName());
		startDateView.setText(item.getStartDate());
		endDateView.setText(item.getEndDate());
		completePctView.setText(item.getCompletePct());

		// The top colour tints the icon, code and name; the bottom colour tints the two dates, the
		// percentage and the row's whole layout.
		iconView.setBackgroundColor(item.getTopColor());
		taskCodeView.setBackgroundColor(item.getTopColor());
		taskNameView.setBackgroundColor(item.getTopColor());

		startDateView.setBackgroundColor(item.getBottomColor());
		endDateView.setBackgroundColor(item.getBottomColor());
		completePctView.setBackgroundColor(item.getBottomColor());
		taskListLayout.setBackgroundColor(item.getBottomColor());

		return convertView;
	}

	public String getTaskId(int position) {
		return ((TaskRowItem) items.get(position)).getTaskId();
	}

}
