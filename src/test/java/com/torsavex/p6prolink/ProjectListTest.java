/*
 * Checks the project list screen after login: the rows and toast built from the server sync, the
 * values a row click stores in TaskData, menu and back navigation, the highlight of the selected
 * row, the db_select option's effect on per-project task counts, and what remains when the server
 * is stopped. countedTasks reads the cached count straight from the local be_he table so tests can
 * compare it with the option on and off. The last test checks that the default memo type exists
 * once on the server however often the list syncs.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

public class ProjectListTest extends AppTest {

    @Test
    public void loginSyncsAndListsTheProjects() throws Exception {
        kris_04_2_ProjectList list = openProjectList();

        assertEquals(2, list.getListAdapter().getCount());
        View alpha = row(list, 0);
        assertEquals("1", text(alpha, R.id.PROJ_ID));
        assertEquals("ALPHA", text(alpha, R.id.PROJ_SHORT_NAME));
        assertEquals("Alpha plant upgrade", text(alpha, R.id.WBS_NAME));
        assertEquals("01/05/26", text(alpha, R.id.PLAN_START_DATE));
        assertEquals("12/18/26", text(alpha, R.id.PLAN_END_DATE));
        assertEquals("03/15/26", text(alpha, R.id.LAST_RECALC_DATE));
        assertEquals(android.R.drawable.presence_online, icon(alpha, R.id.SIGNAL_PROJ_STATUS));
        View bravo = row(list, 1);
        assertEquals("BRAVO", text(bravo, R.id.PROJ_SHORT_NAME));
        // A project with no planned end shows N/A instead of a date.
        assertEquals("N/A", text(bravo, R.id.PLAN_END_DATE));
        // BRAVO is offline while its counted tasks are 0 and turns online once the option counts 1
        // for it, as a later test shows.
        assertEquals(android.R.drawable.presence_offline, icon(bravo, R.id.SIGNAL_PROJ_STATUS));
        assertEquals("2 project(s)", ShadowToast.getTextOfLatestToast());
        // The sync caches 4 rows in mg_he, 1 in k_he and 2 in ca_he from the sample data.
        assertEquals(4, rows("mg_he"));
        assertEquals(1, rows("k_he"));
        assertEquals(2, rows("ca_he"));
    }

    @Test
    public void clickingAProjectOpensItsTasksAndBackAndSettingsLeave() throws Exception {
        kris_04_2_ProjectList list = openProjectList();

        list.getListView().performItemClick(row(list, 1), 1, 1);
        Intent tasks = shadowOf(list).getNextStartedActivity();
        assertEquals(kris_04_3_TaskList.class.getName(), tasks.getComponent().getClassName());
        // Clicking position 1 stores project id 2, its reference date, short name and list
        // position for the task list to read.
        assertEquals(2, TaskData.projectId);
        assertEquals("06/01/26", TaskData.referenceDate);
        assertEquals("BRAVO", TaskData.selectedProjectShortName);
        assertEquals(1, TaskData.selectedProjectPosition);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(kris_05_2_Settings_ProjectList.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.onBackPressed();
        // Back from the project list returns to login rather than only closing, and finishes this
        // screen.
        assertEquals(kris_04_1_Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void comingBackFromTheTaskListHighlightsTheProject() throws Exception {
        openProjectList();
        TaskData.selectedProjectPosition = 1;
        // Both extras are 1, as the task screens send when returning, unlike the 0 the settings
        // screen sends for a fresh sync.
        Intent back = new Intent().putExtra("from_nextscreen", 1).putExtra("db_sync_option", 1);
        kris_04_2_ProjectList list = Robolectric.buildActivity(kris_04_2_ProjectList.class, back).setup().get();
        settle();

        // Only the row at selectedProjectPosition gets the 189,189,189 grey; the others keep
        // 120,144,156.
        assertEquals(Color.rgb(120, 144, 156), background(row(list, 0), R.id.PROJ_ID));
        assertEquals(Color.rgb(189, 189, 189), background(row(list, 1), R.id.PROJ_ID));
    }

    @Test
    public void tasksAreCountedInTheRecalcWindowOnlyWithDbSelectOn() throws Exception {
        openProjectList();
        // With db_select on only tasks inside the recalc-date window count: 3 of ALPHA's 4 and
        // none of BRAVO's 1.
        assertEquals(3, countedTasks(1));
        assertEquals(0, countedTasks(2));

        TaskData.dbSelectOption = "false";
        // A new screen built after the option change resyncs, which is why the counts below rise.
        kris_04_2_ProjectList list = Robolectric.buildActivity(kris_04_2_ProjectList.class).setup().get();
        settle();
        assertEquals(4, countedTasks(1));
        assertEquals(1, countedTasks(2));
        assertEquals(android.R.drawable.presence_online, icon(row(list, 1), R.id.SIGNAL_PROJ_STATUS));
    }

    @Test
    public void anUnreachableServerKeepsTheCachedListsAndTheDefaultMemoType() throws Exception {
        openProjectList();
        remote.stop();
        // Zeroed so the assertion below shows the id is set again while the server is stopped.
        TaskData.defaultMemoTypeId = 0;
        kris_04_2_ProjectList list = Robolectric.buildActivity(kris_04_2_ProjectList.class).setup().get();
        settle();

        // The cached list and tables keep their rows when the sync cannot connect.
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals(1, rows("k_he"));
        assertEquals(2, rows("ca_he"));
        assertEquals(1000, TaskData.defaultMemoTypeId);
    }

    /**
     * Reads be_si for the project; longForQuery throws if no be_he row has that id.
     */
    static long countedTasks(int projectId) {
        try (SQLiteDatabase db = local()) {
            return DatabaseUtils.longForQuery(db, "SELECT be_si FROM be_he WHERE be_b = ?",
                    new String[] {String.valueOf(projectId)});
        }
    }

    @Test
    public void theDefaultMemoTypeIsCreatedOnceOnTheServer() throws Exception {
        openProjectList();
        assertEquals(1000, TaskData.defaultMemoTypeId);
        assertEquals("P6ProLink Notes", TaskData.defaultMemoTypeName);

        // Zeroing the cached id makes the next sync look the type up again; the single MEMOTYPE
        // row below shows it finds the existing one instead of inserting another.
        TaskData.defaultMemoTypeId = 0;
        Robolectric.buildActivity(kris_04_2_ProjectList.class).setup();
        settle();
        assertEquals(1000, TaskData.defaultMemoTypeId);
        try (Connection conn = remote.connect();
             ResultSet rs = conn.createStatement().executeQuery(
                     "SELECT memo_type_id, seq_num, task_flag FROM MEMOTYPE WHERE memo_type = 'P6ProLink Notes'")) {
            assertTrue(rs.next());
            assertEquals(1000, rs.getInt(1));
            assertEquals(2, rs.getInt(2));
            assertEquals("Y", rs.getString(3));
            assertTrue(!rs.next());
        }
        // ca_he still holds 2 rows, so the repeated sync adds no local duplicate either.
        assertEquals(2, rows("ca_he"));
    }
}
