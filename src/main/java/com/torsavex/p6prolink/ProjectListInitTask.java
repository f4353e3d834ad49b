package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the project WBS synchronization in the background.
 */
class ProjectListInitTask extends AsyncTask<Void, Void, Boolean> {

    final kris_04_2_ProjectList projectList;

    private Context context = null;

    ProjectListInitTask(kris_04_2_ProjectList projectList, Context context) {
        this.projectList = projectList;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        new ProjectWbsSync(context);

        // Clears the activity's wbsSyncTask reference from the background thread; the result is
        // always true.
        projectList.wbsSyncTask = null;

        return true;
    }
}
