/*
 * Stores the new db_select_option or db_info_option value in the matching static TaskData field
 * and accepts every change; unlike the list listeners it sets no syncMode flag when the value
 * changes.
 */
package com.torsavex.p6prolink;

import android.preference.Preference;

/** DbPrefSilentListener Class */
/** ************************* */
final class DbPrefSilentListener implements Preference.OnPreferenceChangeListener {

    /** DbPrefSilentListener Methods */
    public boolean onPreferenceChange(Preference preference, Object newValue) {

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
        // Returning true lets the preference keep the new value, even for keys not handled above.
        return true;
    }

}
