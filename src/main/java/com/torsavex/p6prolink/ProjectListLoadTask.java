/*
 * Loads the project rows off the UI thread and then shows them in the project list. doInBackground
 * reads the screen's intent extras into the activity's fromNextScreen and dbSyncOption fields, and
 * passes the sync option to ProjectRepository.loadProjectList. onPostExecute hands the result to
 * showProjects. showProjects turns each row map into a ProjectRowItem with a status icon and
 * colors, installs a ProjectListAdapter, scrolls to the remembered position and toasts the row
 * count.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This does task to fetch project list info and populate its contents on screen.
 */
class ProjectListLoadTask extends AsyncTask<Void, Void, ArrayList> {

    final kris_04_2_ProjectList projectList;

    private Context context = null;

    ProjectListLoadTask(kris_04_2_ProjectList projectList, Context context) {
        this.projectList = projectList;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ArrayList doInBackground(Void... params) { // 결과는 arraylist

        Intent onLoadIntent = projectList.getIntent();

        // Both extras default to 0 when absent. These fields are set here, on the background
        // thread, before showProjects reads fromNextScreen.
        projectList.fromNextScreen = onLoadIntent.getIntExtra(projectList.getString(R.string.intent_from_nextscreen), 0);
        projectList.dbSyncOption = onLoadIntent.getIntExtra(projectList.getString(R.string.intent_db_sync_option), 0);

        return new ProjectRepository(context, projectList.dbSyncOption).loadProjectList(context);
    }

    /**
     * Expects a list of HashMap<String, String> rows holding the keys read below; a different
     * element type fails the cast with ClassCastException.
     */
    protected void showProjects(ArrayList results) {

        projectList.showProgress(false);
        projectList.projectsFetchTask = null;

        ArrayList rows = new ArrayList();
        int i = 0;
        int primaryColor = 0;
        int secondaryColor = 0;
        String resource = null;
        for (i = 0; i < results.size(); i++) {

            HashMap<String, String> map = (HashMap<String, String>) results.get(i);

            // Values other than "GO" and "NOGO" leave resource as it was, so that row reuses the
            // previous row's icon name.
            switch (map.get("check_activity_exist")) {
                case "GO":
                    resource = projectList.getString(R.string.icon_Proj_Data);
                    break;
                case "NOGO":
                    resource = projectList.getString(R.string.icon_Proj_NoData);
                    break;
                default:
            }
            // getIdentifier returns 0 when no drawable with that name exists.
            int identifier = projectList.getResources().getIdentifier("@android:drawable/" + resource, "drawable", projectList.getPackageName());
            // fromNextScreen 0 gives every row (120,144,156)/(96,125,139); 1 gives the row at
            // selectedProjectPosition (189,189,189)/(158,158,158). Other values keep the previous
            // row's colors, or 0 on the first row.
            switch (projectList.fromNextScreen) {
                case 0:
                    primaryColor = Color.rgb(120, 144, 156);
                    secondaryColor = Color.rgb(96, 125, 139);
                    break;
                case 1:
                    if (i == TaskData.selectedProjectPosition) {
                        primaryColor = Color.rgb(189, 189, 189);
                        secondaryColor = Color.rgb(158, 158, 158);
                    } else {
                        primaryColor = Color.rgb(120, 144, 156);
                        secondaryColor = Color.rgb(96, 125, 139);
                    }
                    break;
                default:
            }
            rows.add(new ProjectRowItem(projectList,
                    primaryColor,
                    secondaryColor,
                    identifier,
                    map.get("proj_id"),
                    map.get("proj_short_name"),
                    map.get("wbs_name"),
                    map.get("plan_start_date"),
                    map.get("plan_end_date"),
                    map.get("last_recalc_date")));
        }

        ProjectListAdapter adapter = new ProjectListAdapter(projectList, projectList, R.layout.kris_03_proj_list_entry, rows);
        projectList.setListAdapter(adapter); // setListAdapter shows arraylist made from adapter
        // Scrolls back to the project chosen before, which is the row grayed out when
        // fromNextScreen is 1.
        projectList.setSelection(TaskData.selectedProjectPosition);

        // The count is put in front of the resource text, so 12 rows yield "12" followed by that
        // string.
        Toast toast = Toast.makeText(projectList, String.valueOf(results.size()) + projectList.getString(R.string.projectlist_exist), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final ArrayList results) {

        showProjects(results);
    } // onPostExecute
}
