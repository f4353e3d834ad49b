/*
 * Saves one task memo off the UI thread and reports back to the kris_04_5_TaskMemo screen that
 * started it. The constructor copies the ids and text into a fresh TaskData; doInBackground
 * inserts when memoId is 0 and updates otherwise through MemoSyncManager, then reads
 * params.status, which that call is expected to set, to choose the message and result.
 * onPostExecute and onCancelled clear memo.saveMemo and hide the progress indicator.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/* Background Save (AsyncTask) */
/* ***************************** */
public class SaveTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * The screen that started the save; both worker and UI-thread callbacks write its fields.
     */
    final kris_04_5_TaskMemo memo;
    TaskData params = new TaskData();
    private Context context;

    SaveTask(kris_04_5_TaskMemo memo, Context context, int memoId, int activityId, int memoTypeId, int projectId, String memoBody) {
        this.memo = memo;
        this.context = context;

        params.memoId = memoId;
        params.memoTypeId = memoTypeId;
        params.taskId = activityId;
        params.projectId = projectId;
        params.memoText = memoBody;
    }

    
    @Override
    protected Boolean doInBackground(Void... args) {
    /*
	Send param values from UI thread to seperate(to UI) background thread.
    and run save procedures
   	*/
    	MemoSyncManager memoSyncManager = new MemoSyncManager(context);
    	memo.saveMessage = null;

        if (params.memoId == 0) {
            memoSyncManager.insertTaskMemo(context, params);

            // Any status other than "GO" is reported with the no-connection message and gives
            // false.
            switch (params.status) {
                case "GO":
                    memo.saveMessage = memo.activityId + memo.getString(R.string.memo_insert_message);
                    return true;
                default:
                    memo.saveMessage = memo.getString(R.string.error_no_connect);
                    return false;
            }
        }
        else {
            memoSyncManager.updateTaskMemo(context, params);

            switch (params.status) {
                case "GO":
                    memo.saveMessage = memo.activityId + memo.getString(R.string.memo_update_message);
                    return true;
                default:
                    memo.saveMessage = memo.getString(R.string.error_no_connect);
                    return false;
            }
        }
    }

    
    @Override
    protected void onPostExecute(Boolean success) {
    /*
	set values to handle views from main UI 
	*/
    	memo.saveMemo = null;
    	memo.setProgressVisible(false);
    	if (success) {
    		memo.saveButton.setText(R.string.update);
    		// The button label changes to update and the id view shows params.memoId as
    		// MemoSyncManager left it.
    		memo.memoIdView.setText(String.valueOf(params.memoId));
    	}
    	
    	// Shows the saveMessage that doInBackground set on the worker thread, for success and
    	// failure alike.
    	Toast.makeText(memo, memo.saveMessage, Toast.LENGTH_SHORT).show();
    }

    
    @Override
    protected void onCancelled() {
    /*
	set values when saving is canceled from main UI
	*/
        memo.saveMemo = null;
        memo.setProgressVisible(false);
    }
}
