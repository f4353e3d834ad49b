package com.torsavex.p6prolink;

import android.app.Activity;
import android.widget.Toast;

/**
 * This handles back-button pressed event on Login screen.
 */
class BackPressExitHandler {
    private long lastBackPressTime;
    private Toast toast;
    private Activity activity;

    final kris_04_1_Login loginScreen;

    public BackPressExitHandler(kris_04_1_Login login, Activity activity) {
        this.loginScreen = login;
        this.lastBackPressTime = 0;
        this.activity = activity;
    }

    /**
     * Exits if Back-button pressed twice within three seconds.
     */
    public void handleBackPress()
    {
        // lastBackPressTime starts at 0, so the first press always lands here and shows the toast;
        // a press within 3000 ms of the last shown toast takes the exit branch.
        if ( System.currentTimeMillis() > lastBackPressTime + 3000 ) {
            lastBackPressTime = System.currentTimeMillis();
            showExitToast();
        } else if ( System.currentTimeMillis() <= lastBackPressTime + 3000 ) {
            // Second press: start the task in EXIT mode and close the app; the task ends the
            // process once its work is done.
            loginScreen.loginTask = new LoginTask(loginScreen, loginScreen,
                    loginScreen.databaseUrlField.getText().toString(),
                    loginScreen.databasePortField.getText().toString(),
                    loginScreen.databaseNameField.getText().toString(),
                    loginScreen.userIdField.getText().toString(),
                    loginScreen.passwordField.getText().toString(), "EXIT");
            loginScreen.loginTask.execute((Void) null);
            loginScreen.moveTaskToBack(true);
            activity.finish();
            toast.cancel();
        }
    }

    /**
     * Kept in a field so the exit branch can reach the same toast.
     */
    public void showExitToast()
    {
        // Tells the user to press Back again to exit.
        toast = Toast.makeText(activity, loginScreen.getString(R.string.touch_back_button),
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
