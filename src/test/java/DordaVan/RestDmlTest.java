/*
 * Runs INSERT, UPDATE and DELETE through one connection opened for the whole class against a
 * shared stub, and reads each change back with a SELECT. After a statement, getGeneratedKeys
 * reports the outcome row. An insert gives the new key and Success true. A refused update gives
 * Success false with the server's message and status code. The tests share the stub's data, so the
 * inserted row is deleted again and a refused update leaves the row as it was. One test calls
 * QueryBuilder directly to check how a timestamp is formatted.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE and DELETE through DriverManager against the stub, each read back with a SELECT. */
class RestDmlTest {
	static StubServer stub;
	static java.sql.Connection conn;

	@BeforeAll
	static void start() throws Exception {
		stub = StubServer.start();
		conn = DriverManager.getConnection(stub.url(""));
	}

	@AfterAll
	static void stop() throws Exception {
		conn.close();
		stub.close();
	}

	/**
	 * Returns the first column of the first row as a string, or null when no row matches.
	 */
	static String one(String sql) throws Exception {
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void insertUpdateDeleteAreReadBack() throws Exception {
		Statement st = conn.createStatement();
		// The insert gives no PartyNumber, so the key is looked up by name and compared with the
		// generated-keys row.
		assertEquals(1, st.executeUpdate("INSERT INTO Accounts (OrganizationName, Type, EmployeeCount) VALUES ('Fresh Co', 'Prospect', 12)"));
		String key = one("SELECT PartyNumber FROM Accounts WHERE OrganizationName = 'Fresh Co'");
		assertNotNull(key);
		try (ResultSet rs = st.getGeneratedKeys()) {
			assertTrue(rs.next());
			assertEquals(key, rs.getString("PartyNumber"));
			assertEquals("true", rs.getString("Success"));
		}
		stub.clearRequests();
		assertEquals(1, st.executeUpdate("UPDATE Accounts SET Type = 'Customer', EmployeeCount = 14 WHERE OrganizationName = 'Fresh Co'"));
		// The update must appear as a POST to the resources root, matched by that exact request
		// line.
		assertTrue(stub.requests().contains("POST /crmRestApi/resources/latest"), stub.requests().toString());
		assertEquals("Customer", one("SELECT Type FROM Accounts WHERE PartyNumber = '" + key + "'"));
		assertEquals("14", one("SELECT EmployeeCount FROM Accounts WHERE PartyNumber = '" + key + "'"));
		// DELETE reports one row, and the following SELECT finds nothing.
		assertEquals(1, st.executeUpdate("DELETE FROM Accounts WHERE OrganizationName = 'Fresh Co'"));
		assertNull(one("SELECT PartyNumber FROM Accounts WHERE OrganizationName = 'Fresh Co'"));
	}

	@Test
	void refusedPartIsReportedWithTheServersMessage() throws Exception {
		Statement st = conn.createStatement();
		// Setting the read-only PartyId counts 0 rows instead of throwing.
		assertEquals(0, st.executeUpdate("UPDATE Accounts SET PartyId = 7 WHERE PartyNumber = 'ACCT-1005'"));
		try (ResultSet rs = st.getGeneratedKeys()) {
			assertTrue(rs.next());
			assertEquals("false", rs.getString("Success"));
			assertTrue(rs.getString("ErrorMessage").contains("read-only"), rs.getString("ErrorMessage"));
			assertEquals("400", rs.getString("ErrorStatusCode"));
		}
		// The refused value 7 was not applied, so PartyId is still 1005.
		assertEquals("1005", one("SELECT PartyId FROM Accounts WHERE PartyNumber = 'ACCT-1005'"));
	}

	@Test
	void keySetToItsOwnValueStaysOnePathSegment() throws Exception {
		// Setting the key to its current value together with Comments counts one updated row, and
		// the new Comments reads back.
		assertEquals(1, conn.createStatement().executeUpdate("UPDATE Accounts SET PartyNumber = 'ACCT-1004', Comments = 'kept' WHERE PartyNumber = 'ACCT-1004'"));
		assertEquals("kept", one("SELECT Comments FROM Accounts WHERE PartyNumber = 'ACCT-1004'"));
	}

	@Test
	void timestampValuesAreSentInTheFilterFormat() throws Exception {
		QueryBuilder qb = new QueryBuilder();
		qb.setResourceDef(new ResourceDefinition(new FieldDefinition[] { new FieldDefinition("DueDate", java.sql.Types.TIMESTAMP) }));
		ExpressionList<SelectItem> values = new ExpressionList<SelectItem>();
		values.add(new EqualsExpression("DueDate", new LiteralExpression(new Literal(LiteralType.STRING, "2024-05-01 10:30:00"))));
		// A "yyyy-MM-dd HH:mm:ss" string for a TIMESTAMP field gains milliseconds and a +00:00
		// offset, so 10:30:00 becomes 10:30:00.000+00:00.
		assertEquals("2024-05-01T10:30:00.000+00:00", qb.buildPathParameters(values).get(0).value);
	}

	@Test
	void updateMatchingNoRowSendsNothing() throws Exception {
		stub.clearRequests();
		assertEquals(0, conn.createStatement().executeUpdate("UPDATE Accounts SET Type = 'X' WHERE OrganizationName = 'Nobody'"));
		// No row matches, so the count is 0 and no POST is recorded; the SELECT confirms no row
		// has Type X.
		assertFalse(stub.requests().stream().anyMatch(r -> r.startsWith("POST")), stub.requests().toString());
		assertNull(one("SELECT PartyNumber FROM Accounts WHERE Type = 'X'"));
	}
}
