/*
 * Drives the task list screen through Robolectric against the remote database and the local SQLite
 * cache. It checks that opening a project fills both the list and the cache. It also checks that
 * later openings list cached rows when the server is stopped, when the task query fails, or when
 * the screen is re-entered from a detail screen. Static fields of TaskData carry the selection and
 * the query option between screens, so tests set them before building an activity and read them
 * after a click.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

public class TaskListTest extends AppTest {

    /**
     * Joins the start, end and percent texts with '|' so that one assertion checks a row's whole
     * date line, for example 'AS: 02/16/26| AF: 02/27/26| Pct: 100%'.
     */
    static String dates(View row) {
        return text(row, R.id.TASK_START_DATE) + "|" + text(row, R.id.TASK_END_DATE) + "|" + text(row, R.id.PHYS_COMPLETE_PCT);
    }

    @Test
    public void openingAProjectSyncsAndListsItsTasks() throws Exception {
        kris_04_3_TaskList list = openTaskList(0);

        assertEquals("ALPHA - Activities", ((TextView) list.findViewById(R.id.textView_TITLE)).getText().toString());
        // Opening project 0 writes three rows into na_he, matching the three listed tasks, and one
        // row into rb_he.
        assertEquals(3, rows("na_he"));
        assertEquals(1, rows("rb_he"));
        assertEquals(3, list.getListAdapter().getCount());
        String[] codes = {"A1000", "A1010", "A1020"};
        // The icon order follows progress: row 0 is at 100%, row 1 at 50% and row 2 at 0%, as
        // datesAreLabelledByProgress shows.
        int[] icons = {android.R.drawable.presence_online, android.R.drawable.presence_away, android.R.drawable.presence_busy};
        for (int i = 0; i < codes.length; i++) {
            View row = row(list, i);
            assertEquals(codes[i], text(row, R.id.TASK_CODE));
            assertEquals(icons[i], icon(row, R.id.SIGNAL_TASK_STATUS));
        }
        assertEquals("Build", text(row(list, 1), R.id.TASK_NAME));
        assertEquals("3 activity(ies)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickingATaskOpensItsDetailAndBackAndSettingsLeave() throws Exception {
        kris_04_3_TaskList list = openTaskList(0);

        // Position 1 is task A1010; the click stores its id 102 and its position in TaskData
        // before starting the detail screen and finishing the list.
        list.getListView().performItemClick(row(list, 1), 1, 1);
        assertEquals(kris_04_4_TaskDetail.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, TaskData.taskId);
        assertEquals(1, TaskData.selectedTaskPosition);
        assertTrue(list.isFinishing());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(kris_05_3_Settings_TaskList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Back returns to the project list with from_nextscreen set to 1, the same extra that a
        // returning screen passes in the next test.
        list.onBackPressed();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(kris_04_2_ProjectList.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("from_nextscreen", 0));
    }

    @Test
    public void comingBackListsFromTheCacheAndHighlightsTheTask() throws Exception {
        openTaskList(0);
        // Position 2 is stored as the selection and the server's TASK table is emptied, so the
        // three listed rows can only come from the local cache.
        TaskData.selectedTaskPosition = 2;
        try (Connection conn = remote.connect()) {
            conn.createStatement().executeUpdate("DELETE FROM TASK");
        }
        // from_nextscreen 1 together with db_sync_option 1 makes the list read the cache instead
        // of the emptied server table.
        Intent back = new Intent().putExtra("from_nextscreen", 1).putExtra("db_sync_option", 1);
        kris_04_3_TaskList list = Robolectric.buildActivity(kris_04_3_TaskList.class, back).setup().get();
        settle();

        assertEquals(3, list.getListAdapter().getCount());
        // The selected row 2 is drawn in grey 189,189,189, while row 1 keeps 121,134,203.
        assertEquals(Color.rgb(121, 134, 203), background(row(list, 1), R.id.TASK_CODE));
        assertEquals(Color.rgb(189, 189, 189), background(row(list, 2), R.id.TASK_CODE));
    }

    @Test
    public void anUnreachableServerListsTheCachedTasksAndMemos() throws Exception {
        openTaskList(0);
        // With the server stopped, the tasks and the single memo come from the cache left by the
        // first opening.
        remote.stop();
        kris_04_3_TaskList list = Robolectric.buildActivity(kris_04_3_TaskList.class).setup().get();
        settle();

        assertEquals(3, list.getListAdapter().getCount());
        assertEquals(1, rows("rb_he"));
    }

    @Test
    public void aFailedTaskQueryListsTheCachedTasksAndClosesItsConnection() throws Exception {
        openTaskList(0);
        // An unrecognised query option makes the task query fail after the connection has already
        // been opened.
        TaskData.dbSelectOption = "neither";
        kris_04_3_TaskList list = Robolectric.buildActivity(kris_04_3_TaskList.class).setup().get();
        settle();

        assertEquals(3, list.getListAdapter().getCount());
        // Only the session opened here should be left, which shows that the app closed its own
        // connection after the failure.
        try (Connection conn = remote.connect();
             ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    public void theDbSelectOptionLimitsTasksToTheRecalcWindow() throws Exception {
        // With the option "false", the list is not limited to the recalc window, so a fourth task,
        // A1030, also appears.
        TaskData.dbSelectOption = "false";
        kris_04_3_TaskList list = openTaskList(0);
        assertEquals(4, list.getListAdapter().getCount());
        assertEquals("A1030", text(row(list, 3), R.id.TASK_CODE));
    }

    @Test
    public void aProjectWithNoTaskInTheWindowShowsAPlaceholderThatOpensNothing() throws Exception {
        // Project 1 has no task in its window, so a single placeholder row shows the window
        // bounds.
        kris_04_3_TaskList list = openTaskList(1);

        assertEquals(1, list.getListAdapter().getCount());
        View row = row(list, 0);
        assertEquals("No activity exists", text(row, R.id.TASK_CODE));
        // The placeholder's percent text is empty, so the joined text ends with '|'; the click
        // that follows starts no screen.
        assertEquals("From: 2026-05-01| To: 2026-09-01|", dates(row));
        list.getListView().performItemClick(row, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void datesAreLabelledByProgress() throws Exception {
        kris_04_3_TaskList list = openTaskList(0);
        assertEquals("AS: 02/16/26| AF: 02/27/26| Pct: 100%", dates(row(list, 0)));
        assertEquals("AS: 03/02/26| EF: 04/10/26| Pct: 50%", dates(row(list, 1)));
        assertEquals("ES: 05/04/26| EF: 05/22/26| Pct: 0%", dates(row(list, 2)));
    }
}
