package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the calendar synchronization in the background.
 */
class ProjectListSetupTask extends AsyncTask<Void, Void, Boolean> {
    final kris_04_2_ProjectList projectList;

    private Context context = null;

    ProjectListSetupTask(kris_04_2_ProjectList projectList, Context context) {
        this.projectList = projectList;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        new CalendarSync(context);

        // Clears the activity's calendarSyncTask reference from the background thread; the result
        // is always true.
        projectList.calendarSyncTask = null;

        return true;
    } // doInBackground
}
