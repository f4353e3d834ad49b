/*
 * Mirrors db_select_option and db_info_option changes into TaskData and, only when
 * db_select_option gets a value different from the one held before, sets
 * kris_05_3_Settings_TaskList.syncMode to "GO"; the change is always accepted.
 */
package com.torsavex.p6prolink;

import android.preference.Preference;

/** TaskListPrefListener Class */
/** ************************** */
final class TaskListPrefListener implements Preference.OnPreferenceChangeListener {

    /** TaskListPrefListener Methods */
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String stringValue = newValue.toString();
        String dbSelectOption;

        switch (preference.getKey()) {
            case "db_select_option":
                // Saving the previous value before the write allows the comparison: switching
                // "true" to "false" sets syncMode, while writing "true" again does not.
                dbSelectOption = TaskData.dbSelectOption;
                TaskData.dbSelectOption = stringValue;
                if (!stringValue.equals(dbSelectOption)) {
                    kris_05_3_Settings_TaskList.syncMode = "GO";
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
