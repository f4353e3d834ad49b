/*
 * Holds the project list screen and an activity, and passes each returnToLogin call straight to
 * the screen's own returnToLogin.
 */
package com.torsavex.p6prolink;

import android.app.Activity;

/**
 * Forwards a request to the project list screen.
 */
public class ProjectListReloader {
    private Activity activity;

    final kris_04_2_ProjectList projectList;

    public ProjectListReloader(kris_04_2_ProjectList projectList, Activity activity) {
        this.projectList = projectList;
        this.activity = activity;
    }

    public void returnToLogin() {
        projectList.returnToLogin();
    }
}
