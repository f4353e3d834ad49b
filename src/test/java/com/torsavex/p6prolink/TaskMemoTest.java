/*
 * Exercises the memo screen reached from the detail of task position 1. A first save inserts the
 * memo on the server and mirrors it into the local SQLite table, and later saves update both
 * copies. A stopped server leaves both copies untouched and shows an error toast. stored reads the
 * same memo from both databases so that one array assertion compares them. A memo already on the
 * server is loaded when the screen opens, and Close or Back returns to the task detail.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

public class TaskMemoTest extends AppTest {

    /**
     * Opens the detail of task position 1 (A1010, id 102), clicks its memo button and returns the
     * memo activity that the click started.
     */
    kris_04_5_TaskMemo openMemo() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);
        detail.findViewById(R.id.btnMemo).performClick();
        return next(detail, kris_04_5_TaskMemo.class);
    }

    /**
     * settle() runs after the click so that the caller's assertions see the outcome of the save.
     */
    static void save(kris_04_5_TaskMemo memo, String text) throws Exception {
        memo.memoField.setText(text);
        memo.findViewById(R.id.btnMemoUpdate).performClick();
        settle();
    }

    /** Memo id, task, type, project and text: on the server, then in SQLite. */
    String[] stored(int memoId) throws Exception {
        String[] rows = new String[2];
        try (Connection conn = remote.connect();
             ResultSet rs = conn.createStatement().executeQuery(
                     "SELECT memo_id, task_id, memo_type_id, proj_id, task_memo FROM TASKMEMO WHERE memo_id = " + memoId)) {
            // A missing row yields null rather than an exception, so an absent memo shows as a
            // null element.
            rows[0] = rs.next() ? rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getInt(3) + "|" + rs.getInt(4) + "|" + rs.getString(5) : null;
        }
        try (SQLiteDatabase db = local();
             Cursor cursor = db.rawQuery("SELECT rb_b, rb_c, rb_n, rb_o, rb_f FROM rb_he WHERE rb_b = " + memoId, null)) {
            rows[1] = cursor.moveToFirst() ? cursor.getInt(0) + "|" + cursor.getInt(1) + "|" + cursor.getInt(2) + "|" + cursor.getInt(3) + "|" + cursor.getString(4) : null;
        }
        return rows;
    }

    @Test
    public void aNewMemoIsInsertedThenUpdated() throws Exception {
        kris_04_5_TaskMemo memo = openMemo();
        // Memo id 0 marks a memo that is not yet stored; the button reads save until the insert
        // assigns an id.
        assertEquals("0", memo.memoIdView.getText().toString());
        assertEquals("1000", memo.memoTypeIdView.getText().toString());
        assertEquals("MEMO : P6ProLink Notes", memo.memoTypeView.getText().toString());
        assertEquals(memo.getString(R.string.save), memo.saveButton.getText().toString());

        save(memo, "Crane booked");
        // Expected fields are memo id 8, task 102, type 1000, project 1 and the text; the same
        // string on both sides shows that the local copy matches the server.
        String inserted = "8|102|1000|1|Crane booked";
        assertArrayEquals(new String[] {inserted, inserted}, stored(8));
        assertEquals("A1010 memo saved", ShadowToast.getTextOfLatestToast());
        assertEquals("8", memo.memoIdView.getText().toString());
        assertEquals(memo.getString(R.string.update), memo.saveButton.getText().toString());

        save(memo, "Crane booked for Monday");
        // The update keeps id 8 and changes only the text.
        String updated = inserted + " for Monday";
        assertArrayEquals(new String[] {updated, updated}, stored(8));
        assertEquals("A1010 memo updated", ShadowToast.getTextOfLatestToast());

        // Once a memo exists, saving with the server down only reports that it could not connect.
        remote.stop();
        save(memo, "offline");
        assertEquals(memo.getString(R.string.error_no_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMemoIsNotStoredWithoutTheServer() throws Exception {
        kris_04_5_TaskMemo memo = openMemo();
        remote.stop();
        save(memo, "offline");

        assertEquals(memo.getString(R.string.error_no_connect), ShadowToast.getTextOfLatestToast());
        // The id stays 0 and rb_he still holds only its one synced row, so nothing was written
        // locally.
        assertEquals("0", memo.memoIdView.getText().toString());
        assertEquals(1, rows("rb_he"));
    }

    @Test
    public void anExistingMemoIsLoadedAndCloseReturnsToTheTask() throws Exception {
        // A memo seeded for task 102 before the screen opens must be loaded with id 5 and its
        // text, which switches the button to update.
        try (Connection conn = remote.connect()) {
            conn.createStatement().executeUpdate("INSERT INTO TASKMEMO (memo_id, task_id, memo_type_id, proj_id, task_memo) VALUES (5, 102, 1000, 1, 'Scaffold up')");
        }
        kris_04_5_TaskMemo memo = openMemo();

        assertEquals("5", memo.memoIdView.getText().toString());
        assertEquals("Scaffold up", memo.memoField.getText().toString());
        assertEquals(memo.getString(R.string.update), memo.saveButton.getText().toString());

        memo.findViewById(R.id.btnClose).performClick();
        memo.onBackPressed();
        // Close and Back each start the detail screen, so two started intents are taken in order.
        for (int i = 0; i < 2; i++) {
            assertEquals(kris_04_4_TaskDetail.class.getName(), shadowOf(memo).getNextStartedActivity().getComponent().getClassName());
        }
        // Task id 102 stays in TaskData, so the detail screen reopens on the same task.
        assertEquals(102, TaskData.taskId);
        assertTrue(memo.isFinishing());
    }
}
