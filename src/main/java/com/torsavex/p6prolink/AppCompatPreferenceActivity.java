/*
 * Adapts the framework PreferenceActivity so it can show an AppCompat action bar. A delegate,
 * created on first use, receives the content-view, menu, title and lifecycle calls this activity
 * gets. Subclasses call showOptionSwitches to load the settings XML and attach one change listener
 * to both switches, and reopen to bring back the screen beneath and leave.
 */
package com.torsavex.p6prolink;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/** PreferenceActivity with AppCompat action bar support */
/** ***************************************************** */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /** Delegate that provides the AppCompat behaviour */
    private AppCompatDelegate delegate;


    /**
     * Creates the delegate on first use and reuses it afterwards, so every forwarding method talks
     * to the same delegate; null is passed as the AppCompat callback.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }


    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }


    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }


    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }


    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed and the delegate created before super.onCreate, so
        // views inflated while the framework creates the activity already get AppCompat handling.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }


    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies each title change into the delegate so the support action bar shows the same
        // title as the window.
        getDelegate().setTitle(title);
    }


    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }


    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }


    /**
     * Shows the db_select_option and db_info_option switches; both report to the listener.
     */
    @SuppressWarnings("deprecation")
    void showOptionSwitches(Preference.OnPreferenceChangeListener listener) {
        // Both keys must be defined in pref_settings, because the result of each findPreference is
        // used without a check.
        addPreferencesFromResource(R.xml.pref_settings);
        findPreference("db_select_option").setOnPreferenceChangeListener(listener);
        findPreference("db_info_option").setOnPreferenceChangeListener(listener);
    }


    /**
     * Opens the screen anew in place of the one below these settings, and closes them.
     */
    void reopen(Intent screen) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target already runs in this task the activities
        // above it are closed and, for a standard launch mode, it is created again; finish then
        // ends this screen as well.
        startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
