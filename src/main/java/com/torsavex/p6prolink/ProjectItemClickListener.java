/*
 * Reacts to a tap on a project row. It reads the row's id, short name and recalculation date from
 * the row's views, stores them with the row position in TaskData's static fields, and opens the
 * task list screen.
 */
package com.torsavex.p6prolink;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Handles event on user clicking an item in Project List.
 */
class ProjectItemClickListener implements AdapterView.OnItemClickListener {
    final kris_04_2_ProjectList projectList;

    ProjectItemClickListener(kris_04_2_ProjectList projectList) {
        this.projectList = projectList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Views are looked up in the tapped row, not in the list, and are kept on the activity.
        projectList.projectIdView = (TextView) view.findViewById(R.id.PROJ_ID);
        projectList.shortNameView = (TextView) view.findViewById(R.id.PROJ_SHORT_NAME);
        projectList.recalcDateView = (TextView) view.findViewById(R.id.LAST_RECALC_DATE);

        Intent nextIntent = new Intent(projectList.getApplicationContext(), kris_04_3_TaskList.class);
        nextIntent.putExtra(projectList.getString(R.string.intent_db_sync_option), 0);

        // The PROJ_ID text must be a plain integer, or parseInt throws NumberFormatException
        // before the task list opens.
        TaskData.projectId = Integer.parseInt(projectList.projectIdView.getText().toString());
        TaskData.referenceDate = projectList.recalcDateView.getText().toString();
        TaskData.selectedProjectPosition = position;  // selected value
        TaskData.selectedProjectShortName = projectList.shortNameView.getText().toString();

        // Show Task List from Project List
        projectList.startActivity(nextIntent);
    }
}
