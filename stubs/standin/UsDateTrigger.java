/*
 * Part of the stand-in for the remote SQL Server database (see stubs/schema.sql): SQL Server
 * converts 'MM/dd/yy' text written to a date column, H2 refuses it. This trigger stores the
 * actual start and end dates of TASK as 'yyyy-MM-dd HH:mm:ss' text, as a date column reads.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.h2.api.Trigger;

public class UsDateTrigger implements Trigger {

    private int startColumn;
    private int endColumn;

    @Override
    public void init(Connection conn, String schemaName, String triggerName, String tableName,
                     boolean before, int type) throws SQLException {
        startColumn = columnIndex(conn, schemaName, tableName, "ACT_START_DATE");
        endColumn = columnIndex(conn, schemaName, tableName, "ACT_END_DATE");
    }

    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        newRow[startColumn] = toDateText(newRow[startColumn]);
        newRow[endColumn] = toDateText(newRow[endColumn]);
    }

    private static int columnIndex(Connection conn, String schema, String table, String column) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT ORDINAL_POSITION FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?");
        ps.setString(1, schema);
        ps.setString(2, table);
        ps.setString(3, column);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getInt(1) - 1;
    }

    /** 'MM/dd/yy' or 'yyyy-MM-dd HH:mm:ss' text becomes 'yyyy-MM-dd HH:mm:ss'; other text is refused. */
    static String toDateText(Object value) throws SQLException {
        if (value == null) {
            return null;
        }
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (SimpleDateFormat format : new SimpleDateFormat[] {new SimpleDateFormat("MM/dd/yy", Locale.ROOT), stored}) {
            format.setLenient(false);
            try {
                return stored.format(format.parse(value.toString()));
            } catch (ParseException notThisFormat) {
                // try the next format
            }
        }
        throw new SQLException("Cannot parse TIMESTAMP constant " + value, "22007");
    }
}
