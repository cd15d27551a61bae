/*
 * Checks what the Logfile and Verbosity properties write. Each run opens a connection to a fresh
 * stub with a log path, reads every row of one query and returns the log text, or "" when no file
 * was written. It compares Verbosity 3 with Verbosity 1, and a wrong password at level 1.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Logfile + Verbosity show connection properties, HTTP requests and executed queries. */
class LoggingTest {
	static String run(StubServer stub, Path log, String extra) throws Exception {
		try (Connection c = DriverManager.getConnection(stub.url("Logfile=" + log + extra));
				Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT PartyNumber FROM Accounts")) {
			// Every row is read; the log then reports Rows: 5 for this query.
			while (rs.next()) {
			}
		}
		// A run may leave no file at all, which yields "".
		return Files.exists(log) ? Files.readString(log) : "";
	}

	@Test
	void logShowsWhatWasSentAndRunAtVerbosity(@TempDir Path dir) throws Exception {
		try (StubServer stub = StubServer.start()) {
			String full = run(stub, dir.resolve("v3.log"), ";Verbosity=3");
			String base = "http://127.0.0.1:" + stub.port() + "/crmRestApi/resources/latest/accounts";
			// The password is logged as asterisks and its value "pass" does not appear.
			assertTrue(full.contains("[CONNECTION] Connection Property: password = ********"), full);
			assertFalse(full.contains("password = pass"), full);
			assertTrue(full.contains("[INFO] GET " + base + "?"), full);
			assertTrue(full.contains("[INFO] Response: 200"), full);
			assertTrue(full.contains("[QUERY] Executed query: [") && full.contains("SELECT PartyNumber FROM Accounts"), full);
			assertTrue(full.contains("[QUERY] Rows: 5"), full);

			// A successful run at Verbosity=1 leaves no text.
			assertEquals("", run(stub, dir.resolve("v1.log"), ";Verbosity=1"), "nothing above level 1");

			Path bad = dir.resolve("bad.log");
			// With a wrong password the log at level 1 still gets the 401 error, but no property
			// or INFO lines.
			SQLException e = assertThrows(SQLException.class, () -> run(stub, bad, ";Verbosity=1;Password=wrong"));
			assertTrue(e.getMessage().contains("Authentication failed"), e.getMessage());
			String text = Files.readString(bad);
			assertTrue(text.contains("[ERROR] The server answered 401"), text);
			assertFalse(text.contains("Connection Property") || text.contains("[INFO]"), text);
		}
	}
}
