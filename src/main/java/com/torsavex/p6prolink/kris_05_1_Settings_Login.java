package com.torsavex.p6prolink;

import android.os.Bundle;

/** Settings screen with the db_select_option and db_info_option switches */
/** ******************************************************************** */
public class kris_05_1_Settings_Login extends AppCompatPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
    }

}
