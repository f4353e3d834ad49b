/*
 * Opens a JDBC connection from the static settings in TaskData: it loads the driver class named
 * there and calls DriverManager with a URL built from scheme, host:port/database and the options,
 * each of the last two followed by a semicolon. Any failure returns null; only an SQLException
 * records its state and message in the public fields, which are not reset between calls.
 */
package com.torsavex.p6prolink;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** RemoteConnector Class */
/** ********************** */
public class RemoteConnector {

    /** RemoteConnector Fields */
    public String sqlState = null;
    public String errorMessage = null;


    /** RemoteConnector Methods */
    public Connection connect() {
        Connection connection = null;

        try {
            Class.forName(TaskData.driverClass);

            connection = DriverManager.getConnection(TaskData.urlScheme + TaskData.serverHost + ":" + TaskData.serverPort + "/" + TaskData.databaseName + ";" + TaskData.connectionOptions + ";", TaskData.userName, TaskData.password);
        } catch (SQLException sqlException) {
            this.sqlState = sqlException.getSQLState();
            this.errorMessage = sqlException.getMessage();
        } catch (java.lang.ClassNotFoundException notFoundException) {
        	/** Ignore ClassNotFound */
        } catch (Exception exception) {
        	/** Ignore other exceptions */
        }

        return connection;
    }

}
