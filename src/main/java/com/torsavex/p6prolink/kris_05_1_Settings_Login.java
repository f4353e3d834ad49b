package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;

/** Login settings: the db_select_option and db_info_option switches */
/** *************************************************************** */
public class kris_05_1_Settings_Login extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOptionSwitches(new DbPrefListener());
    }

    /**
     * Leaving opens the Login screen again, which writes the options to its preference file and
     * refills its fields from the values stashed in TaskData before these settings opened.
     */
    @Override
    public void onBackPressed() {
        reopen(new Intent(getApplicationContext(), kris_04_1_Login.class));
    }

}
