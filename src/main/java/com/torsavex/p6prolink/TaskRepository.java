/*
 * Keeps a local SQLite task table (na_he) in step with a remote task table over JDBC and serves
 * task data to the app's screens. queryTasks pulls one project's remote tasks, optionally limited
 * to a date window around a data date, and putTaskValues maps each remote row onto the local
 * columns. loadTaskList and loadTask read the local copy; loadTask joins the calendar table k_he
 * (filled by CalendarSync) to turn remaining hours into days and finds neighbouring tasks in
 * task-code order. updateTask writes an edited task locally, then remotely, turning days back into
 * hours and deriving the status. The date window that queryTasks stores in startDate and endDate
 * is reused by loadTaskList when the project has no local rows.
 */
package com.torsavex.p6prolink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TaskRepository {
    private DatabaseHelper dbHelper;
    private RemoteConnector connector;

    /**
     * Both are set only by queryTasks, in yyyy-MM-dd HH:mm:ss form, and read by the empty-list
     * fallback in loadTaskList, so that fallback needs queryTasks to have run first on the same
     * instance.
     */
    private String startDate = null;
    private String endDate = null;

    //**number of months before/after the data date for START/END date filter
    private int monthsBack = -1;
    /**
     * With monthsBack at -1, a data date in month 6 gives a window from month 5 to month 9, same
     * day of month.
     */
    private int monthsAhead = 3;

    //**Constructor, do nothing
    public TaskRepository(Context context, int projId, String statusCode) {

    }

    //**Get PREVIOUS Task Id (current id if it is the first one, 0 if not found)
    private int findPrevTaskId(SQLiteDatabase db, int currentTaskId, int projId) {
        // Stays 0 when currentTaskId is not among the project's rows.
        int prevId = 0;
        //**Filter on na_he Table PROJ_ID and order by na_n

        String sql = "na_c = ? ";

        String[] obs = { String.valueOf(projId) };

        // Ordering by na_n (task code) defines what "previous" means; findNextTaskId uses the same
        // order so the two stay consistent.
        Cursor cursor = db.query("na_he", new String[]{"na_b"}, sql, obs, null,null, "na_n ASC", null);
        if (cursor.moveToFirst()) {
            do {
                int tuple = cursor.getInt(cursor.getColumnIndex("na_b"));
                if (currentTaskId == tuple) {
                    prevId = tuple;
                    // On the first row moveToPrevious fails, so prevId keeps the current id; the
                    // break stops the outer loop from advancing the cursor that was just moved.
                    if (cursor.moveToPrevious()) {
                        prevId = cursor.getInt(cursor.getColumnIndex("na_b"));
                    }
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return prevId;
    }

    //**Change empty string to null
    private String emptyToNull(String inputString) {
        // Only an empty string becomes null; any other string, including one of spaces, is
        // returned unchanged.
        switch (inputString.length()) {
            case 0:
                inputString = null;
                break;
        }
        return inputString;
    }

    //**Shift date MONTHS using Calendar class
    private String shiftDateMonths(String inputDate, int shiftMonths) {
        String outputDate = inputDate;
        if (inputDate != null) {
            try {
                // Input must be in entry form (MM/dd/yy); output is in the form used in the local
                // table and for remote queries and updates.
                SimpleDateFormat entryFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date parsedDate = entryFormat.parse(inputDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsedDate);
                // Calendar.add rolls the year over, so a month-11 date shifted by 3 lands in month
                // 2 of the next year; a shift of 0 only reformats, which updateTask relies on.
                calendar.add(Calendar.MONTH, shiftMonths);

                outputDate = queryFormat.format(calendar.getTime());
            } catch (ParseException e) {
                // On a parse failure outputDate keeps the raw input, so the caller receives the
                // unshifted, unconverted string.
                e.printStackTrace();
            }
        }
        return outputDate;
    }

    //**Get NEXT Task Id (current id if it is the last one, 0 if not found)
    private int findNextTaskId(SQLiteDatabase db, int currentTaskId, int projId) {
        // Mirrors findPrevTaskId: 0 when the task is absent, the current id when it is last in
        // code order.
        int nextId = 0;
        //**Filter on na_he Table PROJ_ID and order by na_n

        String sql = "na_c = ? ";

        String[] obs = { String.valueOf(projId) };
        Cursor cursor = db.query("na_he", new String[]{"na_b"}, sql, obs, null,null, "na_n ASC", null);
        if (cursor.moveToFirst()) {
            do {
                int tuple = cursor.getInt(cursor.getColumnIndex("na_b"));
                if (currentTaskId == tuple) {
                    nextId = tuple;
                    // On the last row moveToNext fails and nextId keeps the current id.
                    if (cursor.moveToNext()) {
                        nextId = cursor.getInt(cursor.getColumnIndex("na_b"));
                    }
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return nextId;
    }

    //**put Task Values: Strings and Tables
    public ContentValues putTaskValues(Context context, ContentValues values, ResultSet resultSet){
        // Fills and returns the same ContentValues it is given; keys already present are
        // overwritten. If a column read throws, the columns put before it stay and the later ones
        // are left untouched.
        try {
            values.put("na_b", resultSet.getString(context.getString(R.string.task_task_id)));             //**TASK_ID
            values.put("na_c", resultSet.getString(context.getString(R.string.task_proj_id)));            //**PROJ_ID
            values.put("na_n", resultSet.getString(context.getString(R.string.task_task_code)));          //**TASK_CODE
            values.put("na_o", resultSet.getString(context.getString(R.string.task_task_name)));          //**TASK_NAME
            values.put("na_f", resultSet.getString(context.getString(R.string.task_status_code)));        //**STATUS_CODE
            values.put("na_ne", resultSet.getString(context.getString(R.string.task_act_start_date)));     //**ACT_START_DATE
            values.put("na_al", resultSet.getString(context.getString(R.string.task_act_end_date)));      //**ACT_END_DATE
            values.put("na_si", resultSet.getString(context.getString(R.string.task_early_start_date)));   //**EARLY_START_DATE
            values.put("na_p", resultSet.getString(context.getString(R.string.task_early_end_date)));    //**EARLY_END_DATE
            values.put("na_s", resultSet.getString(context.getString(R.string.task_phys_complete_pct)));  //**COMPLETE_PCT
            values.put("na_cl", resultSet.getString(context.getString(R.string.task_remain_drtn_hr_cnt)));  //**REMAIN_DRTN_HR_CNT
            // na_ar is the join key loadTask matches against k_he.k_b to find the task's hours per
            // day.
            values.put("na_ar", resultSet.getString(context.getString(R.string.task_clndr_id)));            //**CLNDR_ID->K_B

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return values;
    }

    //**Load a single TASK with its calendar hours and neighbouring task ids
    public TaskData loadTask(Context context, int taskId, int projID) {
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //**TASK and CALENDAR table JOIN WHERE na_he.na_b = TASK_ID and na_he.na_c = PROJ_ID
        Cursor cursor = db.query(
                "na_he INNER JOIN k_he ON na_he.na_ar = k_he.k_b",
                new String[]{"na_he.na_b", "na_he.na_c", "na_he.na_n", "na_he.na_o", "na_he.na_f", "na_he.na_ne",
                        "na_he.na_al", "na_he.na_s", "na_he.na_cl", "k_he.k_n"},
                "na_he.na_b = ? AND na_he.na_c = ?", new String[]{ String.valueOf(taskId), String.valueOf(projID)},
                null,
                null,
                null,
                null);

        // Returned even when no row matches, with whatever defaults TaskData gives its fields.
        TaskData task = new TaskData();

        // Any task whose calendar id has no k_he row is dropped by the inner join; if several rows
        // matched, the last one read would win.
        if (cursor.moveToFirst()) {
            do {
                task.taskId = cursor.getInt(cursor.getColumnIndex("na_b"));//**na_b
                task.projectId = cursor.getInt(cursor.getColumnIndex("na_c"));//**na_c
                task.taskCode = cursor.getString(cursor.getColumnIndex("na_n"));
                task.taskName = cursor.getString(cursor.getColumnIndex("na_o"));
                task.statusCode = cursor.getString(cursor.getColumnIndex("na_f"));//**na_f
                task.actStartDate = cursor.getString(cursor.getColumnIndex("na_ne"));//**na_ne
                task.actEndDate = cursor.getString(cursor.getColumnIndex("na_al"));//**na_al
                task.percentComplete = cursor.getFloat(cursor.getColumnIndex("na_s"));
                task.remainingHours = cursor.getFloat(cursor.getColumnIndex("na_cl"));//**na_cl
                task.hoursPerDay = cursor.getFloat(cursor.getColumnIndex("k_n"));//**k_n
                // Converts remaining hours into days, e.g. 24 hours on an 8-hour calendar gives 3;
                // updateTask multiplies back by the same hoursPerDay.
                task.remainingHours = task.remainingHours/task.hoursPerDay;
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Both lookups reuse the open database, so they must run before db.close below.
        task.prevTaskId = findPrevTaskId(db, taskId, projID);
        task.nextTaskId = findNextTaskId(db, taskId, projID);

        db.close();

        return task;
    }

    //**Update TASK
    public String updateTask(Context context, TaskData task) {
        //**Update local db
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues taskValues = new ContentValues();
        taskValues.put("na_o", task.taskName);
        taskValues.put("na_f", task.taskCode);
        taskValues.put("na_s", task.percentComplete);

        // An empty date is stored as SQL NULL; a non-empty one is converted from MM/dd/yy to
        // yyyy-MM-dd HH:mm:ss, or kept as typed if it cannot be parsed.
        switch (task.actStartDate.length()){
            case 0:
                taskValues.putNull("na_ne");
                break;
            default:
                taskValues.put("na_ne", shiftDateMonths(task.actStartDate, 0));
                break;
        }

        switch (task.actEndDate.length()){
            case 0:
                taskValues.putNull("na_al");
                break;
            default:
                taskValues.put("na_al", shiftDateMonths(task.actEndDate, 0));
                break;
        }

        //**%Complete, Act Start, Act End - and STATUS
        switch (task.actStartDate.length()){
            // Status comes from the dates and percent, not from what was loaded: no actual start
            // means not started, any actual start means active.
            case 0:
                task.statusCode = "TK_NotStart";
                break;
            default:
                task.statusCode = "TK_Active";
                break;
        }

        // Completion overrides the above, e.g. an empty start with percent 100 still ends up
        // TK_Complete.
        if (task.actEndDate.length()>0 || task.percentComplete == 100){
            task.statusCode = "TK_Complete";
        }

        // Put replaces any na_f value set earlier in taskValues, so the derived status is what
        // reaches the local row.
        taskValues.put("na_f", task.statusCode);

        //**Update remaining Units
        task.remainingHours = task.remainingHours * task.hoursPerDay;
        // Days are turned back into hours in the task object itself, so the remote update below
        // sends the same hour figure; calling updateTask twice on one object would multiply twice.
        taskValues.put("na_cl", task.remainingHours);
        //**Update TASK table locally
        db.update("na_he", taskValues,
                "na_b" + " = " + task.taskId + " AND " + "na_c" + " = " + task.projectId,
                null);

        // The local row is updated whatever the remote outcome below.
        db.close();

        String outGo;
        //**Update Remote TASK
        String updatePlLink = "UPDATE " + context.getString(R.string.task_table) + " SET "
                + context.getString(R.string.task_act_start_date) + " = ?, "
                + context.getString(R.string.task_act_end_date) + " = ?, "
                + context.getString(R.string.task_phys_complete_pct) + " = ?, "
                + context.getString(R.string.task_remain_drtn_hr_cnt) + " = ?, "
                + context.getString(R.string.task_status_code) + " = ? "
                + " WHERE "
                + context.getString(R.string.task_task_id) + " = ?";

        connector = new RemoteConnector();
        // connect gives null on failure, which routes to the else branch and the connector's error
        // message.
        Connection conn = connector.connect();

        //**Prepared Statement Update
        if (conn != null) {
            try (conn) {
                PreparedStatement ps = conn.prepareStatement(updatePlLink);
                // The dates go out in the same yyyy-MM-dd HH:mm:ss form as the local copy.
                ps.setString(1, shiftDateMonths(emptyToNull(task.actStartDate), 0));
                ps.setString(2, shiftDateMonths(emptyToNull(task.actEndDate), 0));
                ps.setFloat(3, task.percentComplete);
                ps.setFloat(4, task.remainingHours);
                ps.setString(5, task.statusCode);
                ps.setInt(6, task.taskId);

                // Only exactly one updated row counts as success; zero rows (unknown task id) or
                // several give NOGO.
                int result = ps.executeUpdate();
                switch (result) {
                    case 1:
                        outGo = "GO";
                        break;
                    default:
                        outGo = "NOGO";
                        break;
                }
                ps.close();
            } catch (SQLException e) {
                // The returned string is then the driver's error message, so callers can only tell
                // success by comparing with GO.
                outGo = e.getMessage();
            }
        } else {
            // Returned text comes from the connector, describing why connecting failed.
            outGo = connector.errorMessage;
        }

        return outGo;
    }

    //**Open remote connection
    public Connection openConnection(){
        // Replaces the connector field; the caller owns the returned connection (possibly null)
        // and must close it.
        connector = new RemoteConnector();
        return connector.connect();
    }

    //**Query Remote Database TASKs IN PROJECT
    public ResultSet queryTasks(Context context, int projId, String dataDate, Connection conn) {
        ResultSet resultSet = null;

        //**TASK date WINDOW around the data date
        startDate = shiftDateMonths(dataDate, monthsBack);
        // dataDate must be in MM/dd/yy form for the window to be computed; otherwise both bounds
        // hold the raw input.
        endDate = shiftDateMonths(dataDate, monthsAhead);

        //**Date range filter
        String dateFilter;
        // "true" adds a BETWEEN on early start, which includes both window ends; "false" adds
        // nothing.
        switch (TaskData.dbSelectOption){
            case "true":
                //**add TASK date WINDOW clause
                dateFilter = " AND ( " + context.getString(R.string.task_early_start_date) + " BETWEEN '"
                        + startDate + "' AND '" + endDate + "') ";
                break;
            case "false":
                //**No date Filter
                dateFilter = "";
                break;
            default:
                dateFilter = null;
                break;
        }

        String taskSelectForGantt = "SELECT "
                + context.getString(R.string.task_task_id) + ", "              //**na_b
                + context.getString(R.string.task_proj_id) + ", "              //**na_c
                + context.getString(R.string.task_task_name) + ", "            //**na_o
                + context.getString(R.string.task_task_code) + ", "            //**na_n
                + context.getString(R.string.task_act_start_date) + ", "       //**na_ne
                + context.getString(R.string.task_act_end_date) + ", "         //**na_al
                + context.getString(R.string.task_early_start_date) + ", "     //**na_si
                + context.getString(R.string.task_early_end_date) + ", "       //**na_p
                + context.getString(R.string.task_phys_complete_pct) + ", "    //**na_s
                + context.getString(R.string.task_remain_drtn_hr_cnt) + ", "   //**na_cl
                + context.getString(R.string.task_status_code) + ", "          //**na_f
                + context.getString(R.string.task_clndr_id)                    //**na_ar
                + " FROM " + context.getString(R.string.task_table)
                + " WHERE "
                + context.getString(R.string.task_proj_id) + " = ? " + dateFilter;

        dbHelper = new DatabaseHelper(context);

        // The connection is neither opened nor closed here; the caller must keep it open while
        // reading the returned rows.
        if (conn != null) {
            try {
                // The statement is left open because closing it would also close the returned
                // ResultSet. resultSet stays null if conn is null or the query throws.
                PreparedStatement ps = conn.prepareStatement(taskSelectForGantt,
                        ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);
                // The project id is bound as a parameter, while the window dates are written into
                // the SQL text.
                ps.setInt(1, projId);

                resultSet = ps.executeQuery();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return resultSet;
    }

    //**Select na_b (Task_Id) thru na_s (Complete_Pct) FROM local TASK (na_he) Table
    public ArrayList loadTaskList(int projId, Context context) {
        //**Open a database for reading only
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Same na_n ordering as the previous/next lookups, so the list order matches task
        // navigation.
        Cursor cursor = db.query("na_he",
                new String[]{"na_b", "na_c", "na_n", "na_o", "na_f", "na_ne",  "na_al", "na_si",  "na_p", "na_s"},
                "na_c = ? ", new String[]{String.valueOf(projId)},
                null,
                null,
                "na_n ASC",
                null);

        ArrayList<HashMap<String, String>> taskString = new ArrayList<>();

        // Local dates are stored as yyyy-MM-dd HH:mm:ss and shown as MM/dd/yy, the reverse of
        // shiftDateMonths.
        SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat entryFormat = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> data = new HashMap<String, String>();

                //**Format task map entry for the task list
                data.put(context.getString(R.string.structure_task_id), cursor.getString(cursor.getColumnIndex("na_b")));
                data.put(context.getString(R.string.structure_task_proj_id), cursor.getString(cursor.getColumnIndex("na_c")));
                data.put(context.getString(R.string.structure_task_code), cursor.getString(cursor.getColumnIndex("na_n")));
                data.put(context.getString(R.string.structure_task_name), cursor.getString(cursor.getColumnIndex("na_o")));
                data.put(context.getString(R.string.structure_task_status_code), cursor.getString(cursor.getColumnIndex("na_f")));
                data.put(context.getString(R.string.structure_phys_complete_pct), " Pct: " + cursor.getString(cursor.getColumnIndex("na_s")) + "%");

                //**Add in mapHM formatted dates FOR Early start and End
                String tmpDate;

                // A date that fails to parse is left out of the map entirely, while a null date is
                // put as null; both read back as null below.
                tmpDate = cursor.getString(cursor.getColumnIndex("na_si"));
                if (tmpDate==null) data.put(context.getString(R.string.structure_early_start_date), null);
                else {try {
                    data.put(context.getString(R.string.structure_early_start_date), entryFormat.format(queryFormat.parse(tmpDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }

                tmpDate = cursor.getString(cursor.getColumnIndex("na_p"));
                if (tmpDate==null) data.put(context.getString(R.string.structure_early_end_date), null);
                else {try {
                    data.put(context.getString(R.string.structure_early_end_date), entryFormat.format(queryFormat.parse(tmpDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }

                //**Add in mapHM formatted ACTUAL dates FOR start and End
                tmpDate = cursor.getString(cursor.getColumnIndex("na_ne"));
                if (tmpDate==null) data.put(context.getString(R.string.structure_act_start_date), null);
                else {try {
                    data.put(context.getString(R.string.structure_act_start_date), entryFormat.format(queryFormat.parse(tmpDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }

                tmpDate = cursor.getString(cursor.getColumnIndex("na_al"));
                if (tmpDate==null) data.put(context.getString(R.string.structure_act_end_date), null);
                else {try {
                    data.put(context.getString(R.string.structure_act_end_date), entryFormat.format(queryFormat.parse(tmpDate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }

                //**Show appropr start and end date prefix depending on Phys Complete Pct (na_s)
                int inWork = cursor.getInt(cursor.getColumnIndex("na_s"));
                //**Not yet started, put ES date as start - label ES; EF as finish label
                if (inWork<1){
                    // Reading na_s as an int truncates, e.g. 0.5 counts as not started and 99.9 as
                    // in progress.
                    data.put(context.getString(R.string.structure_task_start_date), "ES: " + data.get
                            (context.getString(R.string.structure_early_start_date)));
                    data.put(context.getString(R.string.structure_task_end_date), " EF: " + data.get
                            (context.getString(R.string.structure_early_end_date)));
                }

                // Started but unfinished shows the actual start with the early finish.
                if (inWork >= 1 && inWork < 100) {
                    //**Started but not finished, label AS, ... and EF
                    data.put(context.getString(R.string.structure_task_start_date), "AS: " + data.get
                            (context.getString(R.string.structure_act_start_date)));
                    data.put(context.getString(R.string.structure_task_end_date), " EF: " + data.get
                            (context.getString(R.string.structure_early_end_date)));
                }
                // Finished shows both actual dates; the three ranges cover every integer, so
                // exactly one labelling applies.
                if (inWork >= 100) {
                    //**Finished, label AS and AF
                    data.put(context.getString(R.string.structure_task_start_date), "AS: " + data.get
                            (context.getString(R.string.structure_act_start_date)));
                    data.put(context.getString(R.string.structure_task_end_date), " AF: " + data.get
                            (context.getString(R.string.structure_act_end_date)));
                }

                taskString.add(data);
            } while (cursor.moveToNext());
        } else {
            // With no local rows a single placeholder is returned, its task id set to NOGO so
            // callers can detect the empty case.
            HashMap<String, String> tmpTask = new HashMap<String, String>();
            tmpTask.put(context.getString(R.string.structure_task_id), "NOGO");
            tmpTask.put(context.getString(R.string.structure_task_proj_id), null);
            tmpTask.put(context.getString(R.string.structure_task_name), null);
            tmpTask.put(context.getString(R.string.structure_task_code), null);
            // substring(0,10) keeps the yyyy-MM-dd part of the window computed by queryTasks.
            tmpTask.put(context.getString(R.string.structure_task_start_date), startDate.substring(0,10));
            tmpTask.put(context.getString(R.string.structure_task_end_date), endDate.substring(0,10));
            tmpTask.put(context.getString(R.string.structure_phys_complete_pct), null);
            tmpTask.put(context.getString(R.string.structure_task_status_code), null);
            taskString.add(tmpTask);
        }
        cursor.close();
        db.close();
        return taskString;
    }
}
