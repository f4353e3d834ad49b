/*
 * Shows the two option switches through a DbPrefSilentListener; with no onBackPressed override,
 * back keeps the inherited behaviour instead of reopening a screen.
 */
package com.torsavex.p6prolink;

import android.os.Bundle;

/** Task detail settings: the db_select_option and db_info_option switches */
/** ********************************************************************* */
public class kris_05_4_Settings_TaskDetail extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOptionSwitches(new DbPrefSilentListener());
    }

}
