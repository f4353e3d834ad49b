/*
 * Copies the new value of db_select_option or db_info_option into the matching static TaskData
 * field as a string, ignores other keys, and returns true so every change is kept.
 */
package com.torsavex.p6prolink;

import android.preference.Preference;

/** DbPrefListener Class */
/** ******************** */
final class DbPrefListener implements Preference.OnPreferenceChangeListener {

    /** DbPrefListener Methods */
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // A Boolean becomes "true" or "false", the strings ProjectRepository and SessionRepository
        // switch on.
        String stringValue = newValue.toString();

        switch (preference.getKey()) {
            case "db_select_option":
                TaskData.dbSelectOption = stringValue;
                break;
            case "db_info_option":
                TaskData.dbInfoOption = stringValue;
                break;
            default:
        }
        return true;
    }

}
