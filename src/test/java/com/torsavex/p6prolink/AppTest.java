package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.RemoteDatabase;

/**
 * Each test starts with a fresh stand-in database holding the sample data, a new app process
 * state (TaskData cleared) and the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    RemoteDatabase remote;

    @Before
    public void startRemote() throws Exception {
        newProcess();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        remote = RemoteDatabase.start(port, Paths.get("src/test/resources/sample.sql"));
    }

    /** Clears the process-wide state, as a new start of the app does; files and SQLite stay. */
    static void newProcess() throws Exception {
        for (Field field : TaskData.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, field.getType() == int.class ? 0 : null);
            }
        }
    }

    @After
    public void stopRemote() {
        remote.stop();
    }

    /** Runs every queued AsyncTask and what their results post on the main thread. */
    static void settle() throws Exception {
        for (int round = 0; round < 4; round++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's SQLite database. */
    static SQLiteDatabase local() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static long rows(String table) {
        try (SQLiteDatabase db = local()) {
            return DatabaseUtils.queryNumEntries(db, table);
        }
    }

    /** The launcher activity of the manifest, started. */
    static kris_04_1_Login launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torsavex.p6prolink");
        assertEquals(kris_04_1_Login.class.getName(), intent.getComponent().getClassName());
        kris_04_1_Login login = Robolectric.buildActivity(kris_04_1_Login.class, intent).setup().get();
        settle();
        return login;
    }

    /** The activity that from started next, which must be of type next, started in its turn. */
    static <T extends Activity> T next(Activity from, Class<T> next) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        settle();
        return activity;
    }

    /** Fills the login form with the stand-in's address and the given password, and submits it. */
    void logIn(kris_04_1_Login login, String password) throws Exception {
        login.databaseUrlField.setText("127.0.0.1");
        login.databasePortField.setText(String.valueOf(remote.port()));
        login.databaseNameField.setText(RemoteDatabase.DATABASE);
        login.userIdField.setText(RemoteDatabase.USER);
        login.passwordField.setText(password);
        login.findViewById(R.id.P6ProLink_Login_button).performClick();
        settle();
    }

    /** From the launcher through a good login to the project list. */
    kris_04_2_ProjectList openProjectList() throws Exception {
        kris_04_1_Login login = launch();
        logIn(login, RemoteDatabase.PASSWORD);
        return next(login, kris_04_2_ProjectList.class);
    }

    /** On to the task list of the project at that position of the list. */
    kris_04_3_TaskList openTaskList(int project) throws Exception {
        kris_04_2_ProjectList projects = openProjectList();
        projects.getListView().performItemClick(row(projects, project), project, project);
        return next(projects, kris_04_3_TaskList.class);
    }

    /** On to the detail of the task at that position of ALPHA's task list. */
    kris_04_4_TaskDetail openTaskDetail(int task) throws Exception {
        kris_04_3_TaskList tasks = openTaskList(0);
        tasks.getListView().performItemClick(row(tasks, task), task, task);
        return next(tasks, kris_04_4_TaskDetail.class);
    }

    /** A row of a list screen, as its adapter makes it. */
    static View row(ListActivity list, int position) {
        ListView view = list.getListView();
        return view.getAdapter().getView(position, null, view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int background(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
