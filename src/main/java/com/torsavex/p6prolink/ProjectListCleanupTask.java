package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the memo synchronization in the background.
 */
class ProjectListCleanupTask extends AsyncTask<Void, Void, Boolean> {

    final kris_04_2_ProjectList projectList;

    private Context context = null;

    ProjectListCleanupTask(kris_04_2_ProjectList projectList, Context context) {
        this.projectList = projectList;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        MemoSyncManager memo = new MemoSyncManager(context);
        memo.syncMemoTypes(context);

        // Runs after syncMemoTypes returns, clearing the activity's memoTypeSyncTask reference;
        // the result is always true.
        projectList.memoTypeSyncTask = null;
        return true;
    }
}
