/*
 * Checks the caching connection properties end to end. Each test opens connections through
 * DriverManager against a local StubServer, runs queries, then inspects the cache store, the
 * stub's request log or the connection's cache manager. The tests cover AutoCache into Derby, a
 * CACHE statement filling a CacheDriver database that Offline mode answers from, QueryCache
 * expiry, CacheMetadata reuse, refused property values and where the database file goes.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache properties through DriverManager against the stub. */
class CacheTest {
	private static final String SELECT = "SELECT PartyNumber, OrganizationName FROM Accounts";

	@TempDir
	static Path logDir;

	/**
	 * Runs once before any test, so Derby writes its error log into the temporary folder.
	 */
	@BeforeAll
	static void derbyLog() {
		System.setProperty("derby.stream.error.file", logDir.resolve("derby.log").toString());
	}

	/**
	 * Joins the first two columns with '|'. A SQL NULL becomes the text "null" through string
	 * concatenation, which the Derby check relies on.
	 */
	private static List<String> rows(Connection c, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				rows.add(rs.getString(1) + "|" + rs.getString(2));
		}
		return rows;
	}

	/**
	 * Counts the stub's recorded requests whose text contains part.
	 */
	private static long count(StubServer s, String part) throws Exception {
		return s.requests().stream().filter(r -> r.contains(part)).count();
	}

	@Test
	void autoCacheLeavesTheRowsInTheDerbyDatabaseUnderCacheLocation(@TempDir Path dir) throws Exception {
		try (StubServer s = StubServer.start();
			 Connection c = DriverManager.getConnection(s.url("AutoCache=true;CacheLocation=" + dir))) {
			// This query fetches OrganizationName only for party 1001.
			assertEquals(List.of("ACCT-1001|Acme Corporation"), rows(c, SELECT + " WHERE PartyId = 1001"));
			// a later SELECT with another column adds it and updates the stored rows by key
			assertEquals(5, rows(c, "SELECT PartyNumber, Type FROM accounts").size());
		}
		// The driver connection is already closed when the cache database under
		// CacheLocation/cache is opened directly.
		try (Connection derby = DriverManager.getConnection("jdbc:derby:" + dir.resolve("cache"))) {
			// Quoted identifiers match the mixed-case names. Row 0 came from the filtered query
			// and has both columns; row 1 came only from the Type query, so its OrganizationName
			// is null.
			List<String> cached = rows(derby, "SELECT \"OrganizationName\", \"Type\" FROM \"Accounts\" ORDER BY \"PartyNumber\"");
			assertEquals(5, cached.size());
			assertEquals("Acme Corporation|Customer", cached.get(0));
			assertTrue(cached.get(1).startsWith("null|"));
		}
	}

	@Test
	void cacheSelectFillsTheCacheDriverDatabaseThatOfflineAnswersFrom(@TempDir Path dir) throws Exception {
		String cache = "CacheDriver=org.sqlite.JDBC;CacheConnection='jdbc:sqlite:" + dir.resolve("rows.db") + "';";
		// The stub is closed in finally, so the Offline block's rows cannot come from HTTP.
		StubServer s = StubServer.start();
		List<String> online;
		try (Connection c = DriverManager.getConnection(s.url(cache))) {
			online = rows(c, "CACHE " + SELECT);
		} finally {
			s.close();
		}
		assertEquals(5, online.size());
		// Offline reads the sqlite file. The sorted query equals the online rows, the WHERE picks
		// the second row, and an uncached table fails with the message checked.
		try (Connection c = DriverManager.getConnection(s.url(cache + "Offline=true"))) {
			assertEquals(online, rows(c, SELECT + " ORDER BY PartyNumber"));
			assertEquals(List.of(online.get(1)), rows(c, SELECT + " WHERE PartyNumber = 'ACCT-1002'"));
			SQLException notCached = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Contacts"));
			assertTrue(notCached.getMessage().contains("The cache database could not be used"));
		}
	}

	@Test
	void queryCacheAnswersTheSameSelectAgainWithoutHttpForItsSeconds() throws Exception {
		try (StubServer s = StubServer.start();
			 Connection c = DriverManager.getConnection(s.url("QueryCache=1"))) {
			List<String> first = rows(c, SELECT);
			assertEquals(first, rows(c, SELECT));
			assertEquals(1, count(s, "/accounts?"));
			// 1100 ms outlasts the one-second QueryCache lifetime, so the third run goes back to
			// the server and the count reaches 2.
			Thread.sleep(1100);
			assertEquals(first, rows(c, SELECT));
			assertEquals(2, count(s, "/accounts?"));
		}
	}

	@Test
	void cacheMetadataKeepsTheColumnsForTheNextConnection(@TempDir Path dir) throws Exception {
		try (StubServer s = StubServer.start()) {
			String url = s.url("CacheMetadata=true;CacheLocation=" + dir);
			List<String> first;
			try (Connection c = DriverManager.getConnection(url)) {
				first = rows(c, SELECT);
			}
			// After the log is cleared, the second connection with the same CacheLocation must
			// make no describe request.
			assertTrue(count(s, "describe") > 0);
			s.clearRequests();
			try (Connection c = DriverManager.getConnection(url)) {
				assertEquals(first, rows(c, SELECT));
			}
			assertEquals(0, count(s, "describe"));
		}
	}

	@Test
	void connectRefusesCacheDriverWithoutCacheConnectionAndNonNumericQueryCache() {
		String url = "jdbc:oraclesalescloud:HostURL=http://127.0.0.1:1;Username=user;Password=pass;";
		SQLException noConnection = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(url + "CacheDriver=org.sqlite.JDBC"));
		assertTrue(noConnection.getMessage().contains("The Cache Connection property was not set."));
		SQLException notNumeric = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(url + "QueryCache=soon"));
		assertTrue(notNumeric.getMessage().contains("The QueryCache property requires a numeric value."));
	}

	@Test
	void databaseFileFollowsCacheLocation(@TempDir Path dir) throws Exception {
		// Opening succeeds with only HostURL and CacheLocation. A relative location stays relative
		// (rel/dir/cache), an absolute one gets cache appended, and a URL location falls back to
		// the expanded default data folder plus classes.
		String url = "jdbc:oraclesalescloud:HostURL=http://127.0.0.1:9;CacheLocation=";
		try (Connection rel = DriverManager.getConnection(url + "rel/dir");
			 Connection abs = DriverManager.getConnection(url + dir);
			 Connection remote = DriverManager.getConnection(url + "http://h/p")) {
			assertEquals(Path.of("rel", "dir", "cache").toString(), databaseFile(rel));
			assertEquals(dir.resolve("cache").toString(), databaseFile(abs));
			String folder = StringUtils.expandPath("%APPDATA%\\ExampleSoft\\OracleSalesCloud Data Provider");
			assertEquals(Path.of(folder, "classes").toString(), databaseFile(remote));
		}
	}

	/**
	 * Unwraps to CoreConnection and asks its provider connection's cache manager for the file
	 * path.
	 */
	private static String databaseFile(Connection c) throws Exception {
		return c.unwrap(CoreConnection.class).getProviderConnection().getCacheManager().getDatabaseFile();
	}
}
