package com.torsavex.p6prolink;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Handles event on user clicking an item in Task List.
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final kris_04_3_TaskList taskList;

    TaskItemClickListener(kris_04_3_TaskList taskList) {
        this.taskList = taskList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        taskList.taskIdView = (TextView) view.findViewById(R.id.TASK_ID); 

        Intent nextIntent = null;

        // Only mode 1 opens the task detail screen; the "No activity exists" row has no TASK_ID.
        switch (taskList.selectedRow) {
            case 1:
                TaskData.taskId = Integer.parseInt(taskList.taskIdView.getText().toString());
                TaskData.selectedTaskPosition = position;
                nextIntent = new Intent(taskList.getApplicationContext(), kris_04_4_TaskDetail.class);
                taskList.startActivity(nextIntent);
                // Finishes the task list so Back from the detail screen does not return to it.
                taskList.finish();
                break;
        }
    }
}
