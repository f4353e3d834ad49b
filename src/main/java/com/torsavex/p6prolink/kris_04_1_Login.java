package com.torsavex.p6prolink;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

/**
 * Login screen. It restores preference flags and saved connection fields on create, validates the
 * form, and starts LoginTask.
 */
public class kris_04_1_Login extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    // UI references.
    EditText databaseUrlField;
    EditText databasePortField;
    EditText databaseNameField;
    EditText userIdField;
    EditText passwordField;
    private BackPressExitHandler backHandler;

    View progressView;
    View loginFormView;

    LoginTask loginTask = null;

    /**
     * A dbSelectOption already set in this process wins and is written back to preferences.
     * Otherwise the stored value is used, and a missing value defaults to "true" and is saved. Any
     * other stored string leaves the flag null.
     */
    private void restoreDbSelect(SharedPreferences mSharedPreferences, SharedPreferences.Editor editor) {

        if (TaskData.dbSelectOption == null) {

            String dbSelectFlag = mSharedPreferences.getString(getString(R.string.shared_preference_key_db_select), "");

            // Check for a valid flag value, default to 'true'
            switch (dbSelectFlag) {

                case "":

                    TaskData.dbSelectOption = "true";

                    // Write the flag to preferences
                    editor.putString(getString(R.string.shared_preference_key_db_select), TaskData.dbSelectOption);
                    editor.apply();

                    break;

                case "true":

                    TaskData.dbSelectOption = dbSelectFlag;

                    break;

                case "false":

                    TaskData.dbSelectOption = dbSelectFlag;

                    break;

            }

        } else {

            // Flag already set, so write it to preferences
            editor.putString(getString(R.string.shared_preference_key_db_select), TaskData.dbSelectOption);
            editor.apply();

        }

    }

    /**
     * Any text containing at least one dot passes; no other format is checked.
     */
    private boolean isValidUrl(String url) {

        return url.contains(".");

    }

    /**
     * Same pattern as restoreDbSelect for dbInfoOption. Under a stored "true" the fields are filled
     * from the saved session. When the flag is already set, they are refilled from the
     * TaskData.saved values instead.
     */
    private void restoreDbInfo(SharedPreferences mSharedPreferences, SharedPreferences.Editor editor) {

        if (TaskData.dbInfoOption == null) {

            String dbInfoFlag = mSharedPreferences.getString(getString(R.string.shared_preference_key_db_info), "");

            // Check for a valid flag value, default to 'true'
            switch (dbInfoFlag) {

                case "":

                    TaskData.dbInfoOption = "true";

                    // Write the flag to preferences
                    editor.putString(getString(R.string.shared_preference_key_db_info), TaskData.dbInfoOption);
                    editor.apply();

                    break;

                case "true":

                    TaskData.dbInfoOption = dbInfoFlag;

                    SessionRepository sessionRepository = new SessionRepository(this);

                    TaskData sessionData = sessionRepository.readSession(this);

                    databaseUrlField.setText(sessionData.sessionHost);
                    databasePortField.setText(sessionData.sessionPort);
                    databaseNameField.setText(sessionData.sessionDatabase);
                    userIdField.setText(sessionData.userName);
                    passwordField.setText(sessionData.password);

                    break;

                case "false":

                    TaskData.dbInfoOption = dbInfoFlag;

                    break;

            }

        } else {

            // Flag already set, so write it to preferences
            editor.putString(getString(R.string.shared_preference_key_db_info), TaskData.dbInfoOption);
            editor.apply();

            // These statics are captured in onOptionsItemSelected just before the settings screen
            // opens.
            databaseUrlField.setText(TaskData.savedUrl);
            databasePortField.setText(TaskData.savedPort);
            databaseNameField.setText(TaskData.savedDbName);
            userIdField.setText(TaskData.savedUserId);
            passwordField.setText(TaskData.savedPassword);

        }

    }

    /**
     * Shows the progress UI and hides the login form.
     */
    void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new LoginViewVisibilityListener(this, show));

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new LoginOverlayVisibilityListener(this, show));

    }

    /**
     * Only one LoginTask runs at a time; this returns while loginTask is non-null. Checks run from
     * password up to URL, so the topmost invalid field is the last one assigned and gets focus.
     */
    private void attemptLogin() {

        if (loginTask != null) {
            return;
        }

        // Reset errors.
        databaseUrlField.setError(null);
        databasePortField.setError(null);
        databaseNameField.setError(null);
        userIdField.setError(null);
        passwordField.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check that a user id was entered.
        if (TextUtils.isEmpty(userIdField.getText().toString())) {
            userIdField.setError(getString(R.string.error_field_required));
            focusView = userIdField;
            cancel = true;
        }

        if (TextUtils.isEmpty(databaseNameField.getText().toString())) {
            databaseNameField.setError(getString(R.string.error_field_required));
            focusView = databaseNameField;
            cancel = true;
        }

        if (TextUtils.isEmpty(databasePortField.getText().toString())) {
            databasePortField.setError(getString(R.string.error_field_required));
            focusView = databasePortField;
            cancel = true;
        }

        if (TextUtils.isEmpty(databaseUrlField.getText().toString())) {
            databaseUrlField.setError(getString(R.string.error_field_required));
            focusView = databaseUrlField;
            cancel = true;
        } else if (!isValidUrl(databaseUrlField.getText().toString())) {
            databaseUrlField.setError(getString(R.string.error_database_url));
            focusView = databaseUrlField;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every failing check sets both.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);

            loginTask = new LoginTask(this, this, databaseUrlField.getText().toString(), databasePortField.getText().toString(),
                    databaseNameField.getText().toString(), userIdField.getText().toString(), passwordField.getText().toString(), "LOGIN");
            loginTask.execute((Void) null);
        }

    }

    @Override
    public void onBackPressed() {

        backHandler.handleBackPress();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.P6ProLink_Login_button:

                attemptLogin();

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kris_01_login);

        databaseUrlField = (EditText) findViewById(R.id.editDATABASE_URL);
        databasePortField = (EditText) findViewById(R.id.editDATABASE_PORT);
        databaseNameField = (EditText) findViewById(R.id.editDATABASE_NAME);
        userIdField = (EditText) findViewById(R.id.editDATABASE_USER_ID);
        passwordField = (EditText) findViewById(R.id.editDATABASE_PASSWORD);
        loginFormView = findViewById(R.id.p6prolink_login_form);
        progressView = findViewById(R.id.login_progress);

        // Define settings repository
        SharedPreferences mSharedPreferences = getSharedPreferences(getString(R.string.shared_preference_file), MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // Both calls write into the fields bound above, so they must come after findViewById.
        restoreDbSelect(mSharedPreferences, editor);
        restoreDbInfo(mSharedPreferences, editor);

        backHandler = new BackPressExitHandler(this, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kris_04_1_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:

                // Stash the current field values so restoreDbInfo can refill them when this screen
                // is created again with dbInfoOption set.
                TaskData.savedUrl = databaseUrlField.getText().toString();
                TaskData.savedPort = databasePortField.getText().toString();
                TaskData.savedDbName = databaseNameField.getText().toString();
                TaskData.savedUserId = userIdField.getText().toString();
                TaskData.savedPassword = passwordField.getText().toString();


                Intent intentStartSettings = new Intent(this, kris_05_1_Settings_Login.class);

                startActivity(intentStartSettings);

                return true;

            case R.id.p6prolink_exit:

                // The EXIT task is started; it ends the process once its work is done.
                loginTask = new LoginTask(this, this, databaseUrlField.getText().toString(), databasePortField.getText().toString(),
                        databaseNameField.getText().toString(), userIdField.getText().toString(), passwordField.getText().toString(), "EXIT");

                loginTask.execute((Void) null);

                moveTaskToBack(true);
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
