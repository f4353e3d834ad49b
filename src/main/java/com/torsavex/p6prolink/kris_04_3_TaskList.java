package com.torsavex.p6prolink;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Task list screen for TaskData.projectId. onCreate starts two background tasks, a TaskSearchTask
 * load and a CacheRefreshTask, and shows the progress bar until they report back.
 */
public class kris_04_3_TaskList extends ListActivity {

    int fromNextScreen;
    int dbSyncOption;
    TaskSearchTask taskLoader = null;
    CacheRefreshTask taskRefresher = null;
    int selectedRow = 0;
    TextView taskIdView;
    View progressBar;
    private TaskListBridge backHandler;


    /* ==================================================
       METHOD: setProgressVisible
    ===================================================== */
    // Show or hide the progress indicator
    void setProgressVisible(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Animate visibility of progress bar:
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Visibility is set before the fade so a bar being shown is visible while it fades in. The
        // end listener sets it again once the fade finishes.
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new TaskListVisibilityListener(this, show));
    }

    /* ==================================================
       METHOD: openConnection
    ===================================================== */
    java.sql.Connection openConnection(TaskRepository queryObject) {
        return queryObject.openConnection();
    }

    final ResultSet queryTasks(TaskRepository queryObject, Context context, int projectId, String dataDate, java.sql.Connection dbConnection) {
        return queryObject.queryTasks(context, projectId, dataDate, dbConnection);
    }

    /* ==================================================
       METHOD: countRows
    ===================================================== */
    // Number of rows in the result set; the given count is returned if it can't be read
    int countRows(ResultSet rs, int count) {
        try {
            // last() needs a scrollable result set. The cursor is rewound with beforeFirst() so
            // the caller can still read from the first row.
            rs.last();
            count = rs.getRow();
            rs.beforeFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    SQLiteDatabase clearLocalTasks(Context context) {
        // Empty the local task table and return the open writable database
        DatabaseHelper sqliteObject = new DatabaseHelper(context);
        SQLiteDatabase mydatabase = sqliteObject.getWritableDatabase();
        // A null where clause deletes every row of "na_he", in a transaction that the caller
        // commits once the copy is complete. The caller owns the returned database and must end
        // the transaction and close it, as closeResources does.
        mydatabase.beginTransaction();
        mydatabase.delete("na_he", null, null);
        return mydatabase;
    }

    void closeResources(SQLiteDatabase mydatabase, java.sql.Connection dbConnection)
    {
        try {
            // The SQLite database is closed first. A SQLException from dbConnection.close() is
            // printed and not rethrown.
            mydatabase.endTransaction();
            mydatabase.close();
            dbConnection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /* ==================================================
          METHOD: openProjectList
         ================================================== */
    public void openProjectList(){
        Intent PROJECT_LIST = new Intent(getApplicationContext(), kris_04_2_ProjectList.class);
        // Going back to the project list sets fromNextScreen to 1 and passes the current sync
        // option on. finish() takes this screen off the back stack.
        PROJECT_LIST.putExtra(getString(R.string.intent_from_nextscreen), 1);
        PROJECT_LIST.putExtra(getString(R.string.intent_db_sync_option), dbSyncOption);
        startActivity(PROJECT_LIST);
        finish();
    }

    @Override
    public void onBackPressed(){

        // Back does not simply finish here; TaskListBridge decides what happens.
        backHandler.openProjectList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kris_02_base_list_entry);

        Intent mIntent = getIntent();
        // Both extras default to 0 when the launching intent does not carry them.
        fromNextScreen = mIntent.getIntExtra(getString(R.string.intent_from_nextscreen), 0);
        dbSyncOption = mIntent.getIntExtra(getString(R.string.intent_db_sync_option), 0);
        progressBar = findViewById(R.id.list_progressBar);

        ((TextView)findViewById(R.id.textView_TITLE)).setText(TaskData.selectedProjectShortName + getString(R.string.tasklist_title));

        setProgressVisible(true);

        // Load the task list
        taskLoader = new TaskSearchTask(this, kris_04_3_TaskList.this, TaskData.projectId, TaskData.referenceDate);
        taskLoader.execute();

        taskRefresher = new CacheRefreshTask(this, kris_04_3_TaskList.this);
        taskRefresher.execute((Void)null);

        ListView taskListView = getListView();

        taskListView.setOnItemClickListener(new TaskItemClickListener(this));

        backHandler = new TaskListBridge(kris_04_3_TaskList.this, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kris_04_3_tasklist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret;

        switch (id){
            case R.id.action_settings:
                Intent settingIntent = new Intent(this, kris_05_3_Settings_TaskList.class);
                this.startActivity(settingIntent);
                ret = true;
                break;
            default: ret = super.onOptionsItemSelected(item);
        }


        return ret;

    }
}
