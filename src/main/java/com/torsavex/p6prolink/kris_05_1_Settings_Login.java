package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

/** Settings screen with the db_select_option and db_info_option switches */
/** ******************************************************************** */
public class kris_05_1_Settings_Login extends AppCompatPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);

        Preference.OnPreferenceChangeListener listener = new DbPrefListener();
        findPreference("db_select_option").setOnPreferenceChangeListener(listener);
        findPreference("db_info_option").setOnPreferenceChangeListener(listener);
    }

    /**
     * Leaving opens the Login screen again, which writes the options to its preference file and
     * refills its fields from the values stashed in TaskData before these settings opened.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), kris_04_1_Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

}
