/*
 * Runs statements end to end through DriverManager against one stub server shared by every test.
 * It covers system tables, filters and ordering sent to the server, JSON and XML functions,
 * CreateSchema, in-memory filtering and typed reads. The rows helper returns results as "a|b"
 * strings. The stub's recorded requests show what a statement sent. dataRequests leaves out
 * describe calls, so index 0 is the first data request.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Statements through DriverManager against the stub: system tables, selects, JSON functions, CreateSchema and client-side evaluation. */
class QueryEngineTest {
	static StubServer stub;

	@BeforeAll
	static void start() throws Exception {
		stub = StubServer.start();
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	/**
	 * extra is a connection-string prefix ending in ";", such as "IncludeCustomObjects=true;", or
	 * "" for the defaults.
	 */
	static List<String> rows(String extra, String sql) throws Exception {
		return stub.rows(extra, sql);
	}

	/** The decoded data requests (not describe calls) the last statement sent. */
	static List<String> dataRequests() throws Exception {
		List<String> out = new ArrayList<>();
		for (String r : stub.requests()) {
			// Requests containing "/describe" are skipped; the rest are decoded so filters such as
			// "EmployeeCount>100" can be matched as written.
			if (!r.contains("/describe")) out.add(URLDecoder.decode(r, StandardCharsets.UTF_8));
		}
		return out;
	}

	static SQLException error(String sql) {
		// Fails the test unless running sql with default settings throws an SQLException, which is
		// returned for its message.
		return assertThrows(SQLException.class, () -> rows("", sql));
	}

	@Test
	void sysTablesListsShippedTablesAndCustomObjectsOnRequest() throws Exception {
		List<String> names = rows("", "SELECT TableName FROM sys_tables");
		assertTrue(names.containsAll(List.of("Accounts", "Contacts", "Opportunities", "AccountAddresses")), names.toString());
		// Custom objects such as Project_c are listed only with IncludeCustomObjects=true.
		assertFalse(names.contains("Project_c"));
		assertTrue(rows("IncludeCustomObjects=true;", "SELECT TableName FROM sys_tables").contains("Project_c"));
	}

	@Test
	void sysTableColumnsWithCustomFieldsUnlessTurnedOffAndUnknownTable() throws Exception {
		String sql = "SELECT ColumnName, DataTypeName, IsKey FROM sys_tablecolumns WHERE TableName='Accounts'";
		List<String> cols = rows("", sql);
		// Each row is ColumnName|DataTypeName|IsKey, so PartyNumber is a string key.
		assertTrue(cols.contains("PartyNumber|string|true"), cols.toString());
		assertTrue(cols.contains("EmployeeCount|integer|false"));
		assertTrue(cols.stream().anyMatch(r -> r.startsWith("Region_c|")));
		// IncludeCustomFields=false removes the Region_c custom field from the list.
		assertFalse(rows("IncludeCustomFields=false;", sql).stream().anyMatch(r -> r.startsWith("Region_c|")));
		assertTrue(error("SELECT * FROM sys_tablecolumns WHERE TableName='Nope'").getMessage()
				.contains("A table could not be found that matches Nope"));
	}

	@Test
	void filteredOrderedSelectIsPushedAndTyped() throws Exception {
		// Clears recorded requests before a query run on its own connection rather than through
		// the rows helper.
		stub.clearRequests();
		try (Connection c = DriverManager.getConnection(stub.url("")); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT OrganizationName AS Name, EmployeeCount FROM Accounts "
						+ "WHERE EmployeeCount > 100 AND Type = 'Prospect' ORDER BY OrganizationName DESC")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals("Name", md.getColumnLabel(1));
			// The alias Name becomes the column label, and EmployeeCount reports Types.INTEGER.
			assertEquals(Types.INTEGER, md.getColumnType(2));
			List<String> got = new ArrayList<>();
			while (rs.next()) got.add(rs.getString("Name") + "|" + rs.getObject(2));
			// Both rows pass EmployeeCount > 100 and Type Prospect, and DESC puts them in reverse
			// name order.
			assertEquals(List.of("Evergreen Health|610", "Cedar Logistics|1200"), got);
		}
		String req = dataRequests().get(0);
		// Both WHERE terms and the descending order appear in the first data request's URL.
		assertTrue(req.contains("EmployeeCount>100") && req.contains("Type=Prospect"), req);
		assertTrue(req.contains("orderBy=OrganizationName:desc"), req);
	}

	@Test
	void jsonFunctionsComputeFromTheirArguments() throws Exception {
		List<String> r = rows("", "SELECT JSON_EXTRACT(PreferencesJson, '$.contact.channel'), JSON_COUNT(PreferencesJson, '$.scores'), "
				+ "JSON_SUM(PreferencesJson, '$.scores'), JSON_AVG(PreferencesJson, '$.scores'), JSON_MIN(PreferencesJson, '$.scores'), "
				+ "JSON_MAX(PreferencesJson, '$.scores'), XML_EXTRACT(ProfileXml, '/profile/tier'), EXPR(OrganizationName) "
				+ "FROM Accounts WHERE PartyNumber = 'ACCT-1001'");
		// Each function's result is one column of the row: scores gives count 3, sum 15, average
		// 15 / 3 = 5, min 3 and max 7.
		assertEquals(List.of("email|3|15|5|3|7|gold|Acme Corporation"), r);
	}

	@Test
	void createSchemaWritesTheFileAndTheTableBecomesQueryable(@TempDir Path dir) throws Exception {
		Path location = dir.resolve("schemas");
		String extra = "Location=" + location + ";";
		// The first call returns one row; the second call with the same Location is then read by
		// column name.
		assertEquals(1, rows(extra, "EXECUTE CreateSchema TableName='Project_c'").size());
		try (Connection c = DriverManager.getConnection(stub.url(extra));
				ResultSet rs = c.createStatement().executeQuery("EXECUTE CreateSchema TableName='Project_c'")) {
			assertTrue(rs.next());
			// The file is named TableName plus "_internal.rsd" inside Location and reported as an
			// absolute path.
			assertEquals(location.resolve("Project_c_internal.rsd").toAbsolutePath().toString(), rs.getString("FileName"));
			assertEquals("Success", rs.getString("Result"));
		}
		String file = Files.readString(location.resolve("Project_c_internal.rsd"));
		assertTrue(file.contains("info:type=\"summary\" info:name=\"Project_c\""), file);
		assertTrue(file.contains("info:name=\"RecordName\" info:datatype=\"string\""), file);
		// Once the file exists, the same Location makes Project_c queryable, with a filter on
		// Status_c.
		assertTrue(rows(extra, "SELECT RecordName FROM Project_c WHERE Status_c = 'PLANNED'").contains("CRM rollout"));
		// Without TableName, CreateSchema fails with a message that names it.
		SQLException e = assertThrows(SQLException.class, () -> rows(extra, "EXECUTE CreateSchema FileName='x.rsd'"));
		assertTrue(e.getMessage().contains("TableName"), e.getMessage());
	}

	@Test
	void whatTheServerIsNotGivenIsEvaluatedInMemory() throws Exception {
		List<String> r = rows("", "SELECT OrganizationName FROM Accounts "
				+ "WHERE (Type = 'Prospect' OR EmployeeCount < 100) AND NOT OrganizationName LIKE 'C%' ORDER BY OrganizationName");
		assertEquals(List.of("Blue Harbor Ltd", "Delta Foods", "Evergreen Health"), r);
		// The OR group and the NOT LIKE send no q= at all, yet only the three matching rows come
		// back.
		assertFalse(dataRequests().get(0).contains("q="), dataRequests().toString());
		// Comments is not queryable: the server gets no filter on it, the rows are still filtered
		r = rows("", "SELECT PartyNumber FROM Accounts WHERE Comments LIKE 'Renewal%' AND EmployeeCount < 1000 LIMIT 5");
		assertEquals(List.of("ACCT-1002"), r);
		String req = dataRequests().get(0);
		// Only the EmployeeCount term is sent and Comments is absent from the request, yet only
		// ACCT-1002 passes the LIKE.
		assertTrue(req.contains("EmployeeCount<1000") && !req.contains("Comments "), req);
	}

	@Test
	void valuesAreReadAsTheTypeAskedAndMaxRowsCuts() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.url("")); Statement st = c.createStatement()) {
			// With a cap of 2, DESC yields 1005 and then 1004, and the set then ends.
			st.setMaxRows(2);
			ResultSet rs = st.executeQuery("SELECT PartyId, LastUpdateDate, Comments FROM Accounts ORDER BY PartyId DESC");
			assertTrue(rs.next());
			// PartyId comes back from getObject as a Long.
			assertEquals(1005L, rs.getObject(1));
			// The timestamp is compared as an Instant; getString supplies the raw text as the
			// failure message.
			assertEquals(java.time.Instant.parse("2024-05-14T12:30:00Z"), rs.getTimestamp(2).toInstant(), rs.getString(2));
			assertTrue(rs.next());
			assertEquals(1004, rs.getInt("PartyId"));
			assertFalse(rs.next());
			rs = st.executeQuery("SELECT Comments, EmployeeCount FROM Accounts WHERE PartyNumber = 'ACCT-1003'");
			assertTrue(rs.next());
			assertNull(rs.getString(1));
			// wasNull reflects the column read last: true after the null Comments, false after
			// EmployeeCount is read as BigDecimal 1200.
			assertTrue(rs.wasNull());
			assertEquals(new java.math.BigDecimal("1200"), rs.getBigDecimal(2));
			assertFalse(rs.wasNull());
		}
	}

	@Test
	void unknownColumnIsRefusedByName() {
		// An unknown name fails with that name in the message, both in WHERE and in the select
		// list.
		assertTrue(error("SELECT OrganizationName FROM Accounts WHERE Nope = 1").getMessage().contains("Nope"));
		assertTrue(error("SELECT Missing FROM Accounts").getMessage().contains("Missing"));
	}
}
