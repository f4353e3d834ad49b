/*
 * Exercises the settings screens opened from the project list and from login: a switch toggle
 * changes the TaskData option at once, and back then reopens the caller, which resyncs its list or
 * refills its form under the new option.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import standin.RemoteDatabase;

public class SettingsTest extends AppTest {

    /**
     * List positions of the two switches in each settings screen.
     */
    static final int DB_SELECT_SWITCH = 0;
    static final int DB_INFO_SWITCH = 1;

    static void toggle(AppCompatPreferenceActivity settings, int position) {
        // Clicks the preference row with no view; the item click alone toggles the switch.
        settings.getListView().performItemClick(null, position, 0);
    }

    @Test
    public void turningTheDateFilterOffInTheProjectListSettingsResyncsTheList() throws Exception {
        kris_04_2_ProjectList list = openProjectList();
        assertEquals(3, ProjectListTest.countedTasks(1));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        kris_05_2_Settings_ProjectList settings = next(list, kris_05_2_Settings_ProjectList.class);
        toggle(settings, DB_SELECT_SWITCH);
        assertEquals("false", TaskData.dbSelectOption);
        settings.onBackPressed();
        next(settings, kris_04_2_ProjectList.class);

        // syncMode is cleared on the way out, so a later back press without a change just
        // finishes.
        assertNull(kris_05_2_Settings_ProjectList.syncMode);
        assertEquals(4, ProjectListTest.countedTasks(1));
        assertEquals(1, ProjectListTest.countedTasks(2));
    }

    @Test
    public void turningDbInfoOffInTheLoginSettingsComesBackToTheFieldsAndDropsTheSessionOnExit() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, RemoteDatabase.PASSWORD);
        login.userIdField.setText("someone");

        login.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        kris_05_1_Settings_Login settings = next(login, kris_05_1_Settings_Login.class);
        toggle(settings, DB_INFO_SWITCH);
        assertEquals("false", TaskData.dbInfoOption);
        settings.onBackPressed();
        kris_04_1_Login back = next(settings, kris_04_1_Login.class);

        assertEquals("127.0.0.1", back.databaseUrlField.getText().toString());
        // The edited user id and the password come back from the values stashed before settings
        // opened, not from the stored session.
        assertEquals("someone", back.userIdField.getText().toString());
        assertEquals(RemoteDatabase.PASSWORD, back.passwordField.getText().toString());
        SharedPreferences preferences = back.getSharedPreferences(back.getString(R.string.shared_preference_file), 0);
        assertEquals("false", preferences.getString(back.getString(R.string.shared_preference_key_db_info), null));
        // The session row stays until exit, which then deletes it because db_info is off.
        assertEquals(1, rows("li_he"));

        back.onOptionsItemSelected(new RoboMenuItem(R.id.p6prolink_exit));
        settle();
        assertEquals(0, rows("li_he"));
    }
}
