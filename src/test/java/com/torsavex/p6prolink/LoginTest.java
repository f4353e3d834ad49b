/*
 * Drives the login screen end to end against the test server: each test launches the app, fills or
 * submits the form, then checks the started activity, field errors, the li_he session table, the
 * preferences and whether the process was killed. Work the screen hands to background tasks only
 * takes effect after settle(), so outcomes of a login or exit are asserted after it. The tests
 * cover storing and restoring an encrypted session, exit through the menu or a double back press,
 * refused logins and the form's own checks.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import standin.RemoteDatabase;

public class LoginTest extends AppTest {

    /**
     * Tables that exit must leave empty; li_he is left out because whether it survives depends on
     * the db_info option.
     */
    static final String[] CACHED_TABLES = {"be_he", "na_he", "mg_he", "k_he", "ca_he", "rb_he"};

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        kris_04_1_Login login = launch();
        for (int id : new int[] {R.id.editDATABASE_URL, R.id.editDATABASE_PORT, R.id.editDATABASE_NAME,
                R.id.editDATABASE_USER_ID, R.id.editDATABASE_PASSWORD}) {
            assertEquals("", ((EditText) login.findViewById(id)).getText().toString());
        }
        assertTrue(login.findViewById(R.id.P6ProLink_Login_button).isShown());
    }

    @Test
    public void logInStoresTheEncryptedSessionAndOpensTheProjectList() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, RemoteDatabase.PASSWORD);

        assertEquals(kris_04_2_ProjectList.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SQLiteDatabase db = local();
        assertEquals(1, db.getVersion());
        // The fourth column, li_f, serves as the key text; the loop decrypts the first three with
        // it, so host, port and database name must each be unreadable as stored yet decrypt back
        // exactly.
        Cursor cursor = db.query("li_he", new String[] {"li_c", "li_n", "li_o", "li_f"}, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String[] plain = {"127.0.0.1", String.valueOf(remote.port()), RemoteDatabase.DATABASE};
        for (int i = 0; i < plain.length; i++) {
            byte[] stored = cursor.getBlob(i);
            assertFalse(new String(stored, StandardCharsets.UTF_8).contains(plain[i]));
            assertEquals(plain[i], new Encryptor().decrypt(stored, cursor.getString(3)));
        }
        db.close();
    }

    @Test
    public void aNewLoginScreenRestoresTheLastSession() throws Exception {
        logIn(launch(), RemoteDatabase.PASSWORD);
        // Clears only TaskData while SQLite and preferences persist, so the refilled fields below
        // can only come from what the first login stored.
        newProcess();

        kris_04_1_Login login = launch();

        assertEquals("127.0.0.1", login.databaseUrlField.getText().toString());
        assertEquals(String.valueOf(remote.port()), login.databasePortField.getText().toString());
        assertEquals(RemoteDatabase.DATABASE, login.databaseNameField.getText().toString());
        SharedPreferences preferences = login.getSharedPreferences(login.getString(R.string.shared_preference_file), 0);
        // Both options read "true" although no settings screen was ever opened, so the login
        // writes this value on its own.
        assertEquals("true", preferences.getString(login.getString(R.string.shared_preference_key_db_select), null));
        assertEquals("true", preferences.getString(login.getString(R.string.shared_preference_key_db_info), null));
    }

    @Test
    public void exitClearsTheCacheAndKeepsTheSessionRowWithDbInfoOn() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, RemoteDatabase.PASSWORD);
        next(login, kris_04_2_ProjectList.class);
        assertTrue(rows("be_he") > 0);

        // Exit through the menu finishes on queued work, so settle runs before the kill and table
        // checks.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.p6prolink_exit));
        settle();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        for (String table : CACHED_TABLES) {
            assertEquals(table, 0, rows(table));
        }
        // The session row survives because db_info is still "true".
        assertEquals(1, rows("li_he"));
    }

    @Test
    public void backTwiceExitsAndDropsTheSessionRowWithDbInfoOff() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, RemoteDatabase.PASSWORD);
        // Set directly rather than through the settings screen, so the exit takes the branch that
        // deletes the session row.
        TaskData.dbInfoOption = "false";

        // The first press only warns with a toast; the second starts the exit, whose kill happens
        // in the queued work that settle runs.
        login.onBackPressed();
        assertEquals(login.getString(R.string.touch_back_button), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        login.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        settle();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With db_info off the exit also removes the session row.
        assertEquals(0, rows("li_he"));
    }

    @Test
    public void refusedLoginsPutTheErrorOnTheFieldsBySqlState() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, "wrong");
        // SQL state 28000 (invalid authorization) appears identically on the password and user id
        // fields, while the host field stays clear.
        assertTrue(login.passwordField.getError().toString().contains("28000"));
        assertEquals(login.passwordField.getError(), login.userIdField.getError());
        assertNull(login.databaseUrlField.getError());

        login.databasePortField.setText(String.valueOf(remote.port()));
        // With the server stopped the connection itself fails, so the error moves to the host
        // field, no screen opens and no session row is written.
        remote.stop();
        logIn(login, RemoteDatabase.PASSWORD);
        assertEquals(login.getString(R.string.error_no_connect), login.databaseUrlField.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, rows("li_he"));
    }

    @Test
    public void theFormRefusesEmptyFieldsAndAUrlWithoutADot() throws Exception {
        kris_04_1_Login login = launch();
        // Submitting an empty form marks every field at once, and focus lands on the host field,
        // the first in the form.
        login.findViewById(R.id.P6ProLink_Login_button).performClick();
        for (EditText field : new EditText[] {login.databaseUrlField, login.databasePortField,
                login.databaseNameField, login.userIdField}) {
            assertEquals(login.getString(R.string.error_field_required), field.getError().toString());
        }
        assertEquals(login.getString(R.string.error_invalid_password), login.passwordField.getError().toString());
        assertTrue(login.databaseUrlField.hasFocus());

        logIn(login, RemoteDatabase.PASSWORD);
        // A host with no dot is refused before any connection, so loginTask stays null.
        login.databaseUrlField.setText("localhost");
        login.findViewById(R.id.P6ProLink_Login_button).performClick();
        assertEquals(login.getString(R.string.error_database_url), login.databaseUrlField.getError().toString());
        assertNull(login.loginTask);
    }
}
