package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;

/** Project list settings: the db_select_option and db_info_option switches */
/** *************************************************************** */
public class kris_05_2_Settings_ProjectList extends AppCompatPreferenceActivity {

    /** "GO" once ProjectListPrefListener changed an option */
    static String syncMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOptionSwitches(new ProjectListPrefListener());
    }

    /**
     * Leaving after a change reopens the project list with a fresh sync under the new option.
     */
    @Override
    public void onBackPressed() {
        if ("GO".equals(syncMode)) {
            syncMode = null;
            reopen(new Intent(getApplicationContext(), kris_04_2_ProjectList.class).putExtra(getString(R.string.intent_db_sync_option), 0));
        } else {
            finish();
        }
    }

}
