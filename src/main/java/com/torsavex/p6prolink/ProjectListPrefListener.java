/*
 * Records db_select_option and db_info_option changes in TaskData and, when db_select_option
 * actually gets a different value, sets kris_05_2_Settings_ProjectList.syncMode to "GO"; the
 * change itself is always accepted.
 */
package com.torsavex.p6prolink;

import android.preference.Preference;

/** ProjectListPrefListener Class */
/** ***************************** */
final class ProjectListPrefListener implements Preference.OnPreferenceChangeListener {

    /** ProjectListPrefListener Methods */
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String stringValue = newValue.toString();
        String dbSelectOption;

        switch (preference.getKey()) {
            case "db_select_option":
                // The old value is kept before overwriting so that writing "true" over "true"
                // leaves syncMode alone, while "true" to "false" sets it.
                dbSelectOption = TaskData.dbSelectOption;
                TaskData.dbSelectOption = stringValue;
                if (!stringValue.equals(dbSelectOption)) {
                    kris_05_2_Settings_ProjectList.syncMode = "GO";
                }
                break;
            case "db_info_option":
                TaskData.dbInfoOption = stringValue;
                break;
            default:
        }

        return true;
    }

}
