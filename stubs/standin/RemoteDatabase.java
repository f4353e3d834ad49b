/*
 * Stand-in for the app's remote project-scheduling database (a SQL Server there): an H2 database
 * created from stubs/schema.sql in a temporary folder and served by H2's own TCP server on a
 * localhost port, with one login user. The app reaches it as
 * jdbc:h2:tcp://127.0.0.1:<port>/pmdb;MODE=MSSQLServer; (see the manifest meta-data).
 *
 * Start it: standin.RemoteDatabase <port> [script.sql ...]  (scripts run after the schema)
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;

public class RemoteDatabase {

    public static final String DATABASE = "pmdb";
    public static final String USER = "planner";
    public static final String PASSWORD = "planner-pw";

    private final Server server;

    private RemoteDatabase(Server server) {
        this.server = server;
    }

    /** Creates the database from the schema and the given scripts, then serves it on port. */
    public static RemoteDatabase start(int port, Path... scripts) throws SQLException, IOException {
        Path baseDir = Files.createTempDirectory("standin-db").toAbsolutePath();
        try (Connection conn = DriverManager.getConnection("jdbc:h2:" + baseDir.resolve(DATABASE) + ";MODE=MSSQLServer", USER, PASSWORD);
             Statement st = conn.createStatement()) {
            st.execute(Files.readString(Paths.get("stubs", "schema.sql")));
            for (Path script : scripts) {
                st.execute(Files.readString(script));
            }
        }
        Server server = Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", baseDir.toString()).start();
        return new RemoteDatabase(server);
    }

    public int port() {
        return server.getPort();
    }

    /** A connection as the login user, as the app makes it. */
    public Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:" + port() + "/" + DATABASE + ";MODE=MSSQLServer;", USER, PASSWORD);
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        Path[] scripts = new Path[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            scripts[i - 1] = Paths.get(args[i]);
        }
        RemoteDatabase db = start(Integer.parseInt(args[0]), scripts);
        System.out.println("Stand-in database " + DATABASE + " on 127.0.0.1:" + db.port() + ", user " + USER + ", password " + PASSWORD + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
