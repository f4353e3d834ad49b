package com.torsavex.p6prolink;

import android.os.Bundle;

/** Settings screen with the db_select_option and db_info_option switches */
/** ******************************************************************** */
public class kris_05_2_Settings_ProjectList extends AppCompatPreferenceActivity {

    /** "GO" once a changed option asks for a fresh sync of the list */
    static String syncMode = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
    }

}
