/*
 * Tests the task detail screen on ALPHA's task at position 1: how the fields show the task, how
 * saving validates input and writes both the local na_he row and the server TASK row, how previous
 * and next move through the list, and where close, back, memo, settings and the date pickers lead.
 * save fills the four editable fields and clicks the save button, and savedBuild reads the same
 * task from both stores in one pipe-joined format, so results compare as plain strings.
 */
package com.torsavex.p6prolink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

public class TaskDetailTest extends AppTest {

    /**
     * The last argument goes into remainingHoursField but is entered in days; settle lets the save
     * finish before callers read results.
     */
    static void save(kris_04_4_TaskDetail detail, String start, String end, String percent, String days) throws Exception {
        detail.actualStartField.setText(start);
        detail.actualEndField.setText(end);
        detail.completePctField.setText(percent);
        detail.remainingHoursField.setText(days);
        detail.findViewById(R.id.btnMemoUpdate).performClick();
        settle();
    }

    /** act start, act end, percent, remaining hours and status of task 102, local and remote. */
    String[] savedBuild() throws Exception {
        String[] saved = new String[2];
        try (SQLiteDatabase db = local();
             Cursor cursor = db.rawQuery("SELECT na_ne, na_al, na_s, na_cl, na_f FROM na_he WHERE na_b = 102", null)) {
            cursor.moveToFirst();
            // getFloat renders 8 hours as 8.0, so expected strings use that form; the status is
            // the fifth part.
            saved[0] = cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getFloat(2) + "|" + cursor.getFloat(3) + "|" + cursor.getString(4);
        }
        try (Connection conn = remote.connect();
             ResultSet rs = conn.createStatement().executeQuery(
                     "SELECT act_start_date, act_end_date, phys_complete_pct, remain_drtn_hr_cnt, status_code FROM TASK WHERE task_id = 102")) {
            rs.next();
            saved[1] = rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getFloat(3) + "|" + rs.getFloat(4) + "|" + rs.getString(5);
        }
        return saved;
    }

    @Test
    public void theDetailShowsTheTaskWithRemainingWorkInDays() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);

        assertEquals("Build", detail.taskNameView.getText().toString());
        assertEquals("A1010", detail.taskCodeView.getText().toString());
        assertEquals("03/02/26", detail.actualStartField.getText().toString());
        assertEquals("", detail.actualEndField.getText().toString());
        assertEquals("50", detail.completePctField.getText().toString());
        // Remaining work shows in days next to the 8 hours per day in dayHoursView.
        assertEquals("3", detail.remainingHoursField.getText().toString());
        assertEquals("8", detail.dayHoursView.getText().toString());
        assertTrue(detail.completePctField.isEnabled());
    }

    @Test
    public void saveUpdatesTheTaskLocallyAndOnTheServer() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);

        save(detail, "03/02/26", "04/20/26", "100", "1");

        assertEquals("A1010 updated", ShadowToast.getTextOfLatestToast());
        // Entering 1 day stores 1 × 8 = 8.0 hours, and 100 percent with an actual end gives
        // TK_Complete in both stores.
        String expected = "2026-03-02 00:00:00|2026-04-20 00:00:00|100.0|8.0|TK_Complete";
        assertArrayEquals(new String[] {expected, expected}, savedBuild());
        try (Connection conn = remote.connect();
             ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    public void previousAndNextOpenTheNeighbouringTasks() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);

        detail.findViewById(R.id.next_TASK).performClick();
        kris_04_4_TaskDetail next = next(detail, kris_04_4_TaskDetail.class);
        assertEquals("A1020", next.taskCodeView.getText().toString());
        assertEquals(2, TaskData.selectedTaskPosition);

        // Position 2 is the last row, so next reloads the same task and leaves the position at 2.
        next.findViewById(R.id.next_TASK).performClick();
        kris_04_4_TaskDetail last = next(next, kris_04_4_TaskDetail.class);
        assertEquals("A1020", last.taskCodeView.getText().toString());
        assertEquals(2, TaskData.selectedTaskPosition);

        last.findViewById(R.id.prev_TASK).performClick();
        assertEquals("A1010", next(last, kris_04_4_TaskDetail.class).taskCodeView.getText().toString());
        assertEquals(1, TaskData.selectedTaskPosition);
    }

    @Test
    public void closeBackMemoSettingsAndTheDatePickers() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);

        detail.findViewById(R.id.act_end_button).performClick();
        ShadowDatePickerDialog picker = shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(2026, picker.getYear());
        assertEquals(2, picker.getMonthOfYear());
        assertEquals(15, picker.getDayOfMonth());
        // DatePicker months count from 0, so month index 2 above shows as 03 and the 3 passed here
        // appears as 04 in the field.
        picker.getOnDateSetListenerCallback().onDateSet(null, 2026, 3, 9);
        assertEquals("04/09/26", detail.actualEndField.getText().toString());

        detail.findViewById(R.id.btnMemo).performClick();
        Intent memo = shadowOf(detail).getNextStartedActivity();
        assertEquals(kris_04_5_TaskMemo.class.getName(), memo.getComponent().getClassName());
        assertEquals("A1010", memo.getStringExtra("act_id"));
        assertEquals("Build", memo.getStringExtra("act_description"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(kris_05_4_Settings_TaskDetail.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.btnClose).performClick();
        detail.onBackPressed();
        // Close and back each start the task list with db_sync_option 1, so two intents are read
        // in order.
        for (int i = 0; i < 2; i++) {
            Intent list = shadowOf(detail).getNextStartedActivity();
            assertEquals(kris_04_3_TaskList.class.getName(), list.getComponent().getClassName());
            assertEquals(1, list.getIntExtra("db_sync_option", 0));
        }
    }

    @Test
    public void theStatusFollowsTheActualDatesAndPercent() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);

        // With both dates empty the percent field is disabled and saved as 0.0, and the status
        // becomes TK_NotStart; 2 days store 2 × 8 = 16.0 hours.
        save(detail, "", "", "", "2");
        assertFalse(detail.completePctField.isEnabled());
        assertEquals("null|null|0.0|16.0|TK_NotStart", savedBuild()[1]);
        // A start date without an end gives TK_Active with the entered 40 percent.
        save(detail, "03/09/26", "", "40", "2");
        assertEquals("2026-03-09 00:00:00|null|40.0|16.0|TK_Active", savedBuild()[1]);
        // 100 percent gives TK_Complete even though the end date stays empty.
        save(detail, "03/09/26", "", "100", "0");
        assertEquals("TK_Complete", savedBuild()[1].split("\\|")[4]);
    }

    @Test
    public void theFormRefusesBadDatesAnEndBeforeTheStartAndOver100Percent() throws Exception {
        kris_04_4_TaskDetail detail = openTaskDetail(1);
        String[] before = savedBuild();

        // Month 14 fails the date check, as does the non-digit in the next entry.
        save(detail, "14/02/26", "", "50", "3");
        assertEquals(detail.getString(R.string.error_invalid_start_date), detail.actualStartField.getError().toString());
        save(detail, "1a/02/26", "", "50", "3");
        assertEquals(detail.getString(R.string.error_invalid_start_date), detail.actualStartField.getError().toString());
        // Dashes instead of slashes make the end date invalid.
        save(detail, "03/02/26", "03-09-26", "50", "3");
        assertEquals(detail.getString(R.string.error_invalid_end_date), detail.actualEndField.getError().toString());
        // An end before the start is refused on the end field.
        save(detail, "03/02/26", "03/01/26", "50", "3");
        assertEquals(detail.getString(R.string.error_invalid_end_date), detail.actualEndField.getError().toString());
        save(detail, "03/02/26", "", "101", "3");
        assertEquals(detail.getString(R.string.error_invalid_comp_pct), detail.completePctField.getError().toString());
        // Over 100 percent puts the error only on the percent field; the valid empty end keeps
        // none.
        assertNull(detail.actualEndField.getError());
        // A lone dot is not accepted as a number for either percent or remaining days.
        save(detail, "03/02/26", "", ".", "3");
        assertEquals(detail.getString(R.string.error_invalid_comp_pct), detail.completePctField.getError().toString());
        save(detail, "03/02/26", "", "50", ".");
        assertEquals(detail.getString(R.string.error_invalid_remain_days), detail.remainingHoursField.getError().toString());

        // No update task was created and both stores still match the snapshot taken before the
        // refused saves.
        assertNull(detail.updateTask);
        assertArrayEquals(before, savedBuild());
    }
}
