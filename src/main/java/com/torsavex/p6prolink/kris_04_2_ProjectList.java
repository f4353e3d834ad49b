/*
 * Project list screen: on creation it shows a progress indicator, starts four background tasks and
 * hands item clicks and back presses to helper objects. The settings menu passes the project id,
 * reference date, selected position and short name, read from TaskData static fields, to the
 * settings screen as intent extras. returnToLogin opens the login screen and closes this one.
 */
package com.torsavex.p6prolink;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class kris_04_2_ProjectList extends ListActivity {

    private TextView titleView;
    View progressView;

    TextView projectIdView;
    TextView shortNameView;
    TextView recalcDateView;

    int fromNextScreen;
    int dbSyncOption;

    ProjectListLoadTask projectsFetchTask = null;
    ProjectListSetupTask calendarSyncTask = null;
    ProjectListInitTask wbsSyncTask = null;
    ProjectListCleanupTask memoTypeSyncTask = null;
    private ProjectListReloader backHandler;

    /**
     * The view's visibility changes at once, then its alpha animates over the platform short
     * animation time, e.g. show=true gives VISIBLE and fades to 1. The listener gets the same
     * flag.
     */
    final void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new ProjectListVisibilityListener(this,show));

    }

    public void returnToLogin() {

        Intent intentStartLogin = new Intent(getApplicationContext(), kris_04_1_Login.class);

        startActivity(intentStartLogin);
        // finish() after startActivity drops this activity, so Back on the login screen does not
        // come back to this list.
        finish();

    }

    @Override
    public void onBackPressed() {

        // Back returns to the login screen.
        backHandler.returnToLogin();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.kris_02_base_list_entry);

        titleView = (TextView) findViewById(R.id.textView_TITLE);
        progressView = findViewById(R.id.list_progressBar);

        titleView.setText(getString(R.string.title_projectlist));

        getListView().setOnItemClickListener(new ProjectItemClickListener(this));

        // The progress view is made visible before any task starts.
        showProgress(true);

        // Each task gets this activity as both of its arguments. The variable names differ from
        // the task classes, e.g. wbsSyncTask holds a ProjectListInitTask.
        wbsSyncTask = new ProjectListInitTask(this, this);
        wbsSyncTask.execute((Void) null);
        projectsFetchTask = new ProjectListLoadTask(this, this);
        projectsFetchTask.execute((Void) null);

        calendarSyncTask = new ProjectListSetupTask(this, this);
        calendarSyncTask.execute((Void) null);
        memoTypeSyncTask = new ProjectListCleanupTask(this, this);
        memoTypeSyncTask.execute((Void) null);

        // onBackPressed calls through this field, so onCreate must set it.
        backHandler = new ProjectListReloader(this, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kris_04_2_projectlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // User chose the "Settings" item, show the app settings UI...

                Intent intentStartSettings = new Intent(this, kris_05_2_Settings_ProjectList.class);

                // Extra keys come from string resources. The values are the TaskData statics as
                // they stand when the item is chosen.
                intentStartSettings.putExtra(getString(R.string.intent_proj_id), TaskData.projectId);
                intentStartSettings.putExtra(getString(R.string.intent_last_recalc_date), TaskData.referenceDate);
                intentStartSettings.putExtra(getString(R.string.intent_proj_position), TaskData.selectedProjectPosition);
                intentStartSettings.putExtra(getString(R.string.intent_proj_short_name), TaskData.selectedProjectShortName);

                startActivity(intentStartSettings);

                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }
}
