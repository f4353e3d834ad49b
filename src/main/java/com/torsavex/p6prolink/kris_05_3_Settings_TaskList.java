package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;

/** Task list settings: the db_select_option and db_info_option switches */
/** *************************************************************** */
public class kris_05_3_Settings_TaskList extends AppCompatPreferenceActivity {

    /** "GO" once TaskListPrefListener changed an option */
    static String syncMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOptionSwitches(new TaskListPrefListener());
    }

    /**
     * Leaving after a change reopens the task list with a fresh sync under the new option.
     */
    @Override
    public void onBackPressed() {
        if ("GO".equals(syncMode)) {
            syncMode = null;
            reopen(new Intent(getApplicationContext(), kris_04_3_TaskList.class).putExtra(getString(R.string.intent_db_sync_option), 0));
        } else {
            finish();
        }
    }

}
