package com.torsavex.p6prolink;

import android.os.Bundle;
import android.preference.Preference;

/** Settings screen with the db_select_option and db_info_option switches */
/** ******************************************************************** */
public class kris_05_4_Settings_TaskDetail extends AppCompatPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);

        Preference.OnPreferenceChangeListener listener = new DbPrefSilentListener();
        findPreference("db_select_option").setOnPreferenceChangeListener(listener);
        findPreference("db_info_option").setOnPreferenceChangeListener(listener);
    }

}
