package com.torsavex.p6prolink;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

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

        Preference.OnPreferenceChangeListener listener = new ProjectListPrefListener();
        findPreference("db_select_option").setOnPreferenceChangeListener(listener);
        findPreference("db_info_option").setOnPreferenceChangeListener(listener);
    }

    /**
     * Leaving after ProjectListPrefListener flagged a change reopens the project list with a fresh
     * sync under the new option.
     */
    @Override
    public void onBackPressed() {
        if ("GO".equals(syncMode)) {
            syncMode = null;
            startActivity(new Intent(getApplicationContext(), kris_04_2_ProjectList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(getString(R.string.intent_db_sync_option), 0));
        }
        finish();
    }

}
