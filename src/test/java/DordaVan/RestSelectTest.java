/*
 * Runs SELECT statements through DriverManager against one stub server that every test in the
 * class shares. It checks both the rows returned and the decoded REST requests the stub logged.
 * Each test calls rows, which clears the stub's log, runs the query, and then keeps only the data
 * requests (metadata "/describe" calls are dropped). That makes sent.get(0) the first data request
 * of that query. The assertions tie each WHERE, ORDER BY, key lookup, child table, finder and
 * paging form to the path and query string that reach the stub.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** QueryBuilder's branches as a SELECT through DriverManager takes them, checked on the rows and the stub's requests. */
class RestSelectTest {
	/**
	 * Started once before all tests and shared by them; each stub.rows call clears its request log
	 * first, so requests from one test never show up in another's assertions.
	 */
	static StubServer stub;

	@BeforeAll
	static void start() throws Exception {
		stub = StubServer.start();
	}

	@AfterAll
	static void stop() {
		// Destroys the stub process; the shutdown hook the stub registers also destroys it if this
		// is never reached.
		stub.close();
	}

	/** The rows as "v1|v2" lines; the data requests (decoded) go to sent. */
	static List<String> rows(String props, String sql, List<String> sent) throws Exception {
		// stub.rows clears the log before connecting, so the requests read below belong only to
		// this connection and this query.
		List<String> out = stub.rows(props, sql);
		// sent is reused across calls within a test, so it is emptied here; without this, index 0
		// would still hold the previous query's request.
		sent.clear();
		for (String r : stub.requests()) {
			// Requests containing "/describe" are metadata lookups; dropping them leaves only data
			// requests, which the tests index from 0.
			if (!r.contains("/describe")) {
				// Decoding turns escapes such as %3C back into "<" so asserts match terms as
				// written; URLDecoder also turns a bare "+" into a space, so the "+00:00" expected
				// below only matches if the request carried it escaped.
				sent.add(URLDecoder.decode(r, StandardCharsets.UTF_8));
			}
		}
		return out;
	}

	@Test
	void comparisonsAndDatesArePushedAsQTerms() throws Exception {
		List<String> sent = new ArrayList<>();
		// The trailing "&" in the assert checks that the term EmployeeCount<=75 ends there and is
		// followed by the next parameter.
		assertEquals(List.of("ACCT-1002", "ACCT-1004"), rows("", "SELECT PartyNumber FROM Accounts WHERE EmployeeCount <= 75", sent));
		assertTrue(sent.get(0).contains("q=EmployeeCount<=75&"), sent.toString());
		// Both AND-ed conditions appear in the one request; the assert checks each term
		// separately, so their order is not fixed.
		assertEquals(List.of("ACCT-1002"), rows("", "SELECT PartyNumber FROM Accounts WHERE EmployeeCount < 75 AND Type != 'Prospect'", sent));
		assertTrue(sent.get(0).contains("EmployeeCount<75") && sent.get(0).contains("Type!=Prospect"), sent.toString());
		assertEquals(List.of("ACCT-1003", "ACCT-1005"), rows("", "SELECT PartyNumber FROM Accounts WHERE EmployeeCount >= 610", sent));
		// LIKE passes through as a q term with the quotes dropped: 'C%' becomes C%.
		assertEquals(List.of("ACCT-1003"), rows("", "SELECT PartyNumber FROM Accounts WHERE OrganizationName LIKE 'C%'", sent));
		assertTrue(sent.get(0).contains("q=OrganizationName LIKE C%&"), sent.toString());
		// two conditions on one field go as one term; the stub applies each part, in either order
		assertEquals(List.of("Cedar Logistics", "Delta Foods"), rows("", "SELECT OrganizationName FROM Accounts WHERE OrganizationName > 'C' AND OrganizationName LIKE '%o%'", sent));
		// Swapping the order must give the same two rows, so neither part is lost when the two
		// conditions on OrganizationName are merged.
		assertEquals(List.of("Cedar Logistics", "Delta Foods"), rows("", "SELECT OrganizationName FROM Accounts WHERE OrganizationName LIKE '%o%' AND OrganizationName > 'C'", sent));
		// a datetime and a date column: the value goes out as a UTC timestamp
		assertEquals(List.of("ACCT-1004", "ACCT-1005"), rows("", "SELECT PartyNumber FROM Accounts WHERE LastUpdateDate >= '2024-04-01 00:00:00'", sent));
		// '2024-04-01 00:00:00' goes out with a T separator, milliseconds and a zero offset:
		// 2024-04-01T00:00:00.000+00:00.
		assertTrue(sent.get(0).contains("q=LastUpdateDate>=2024-04-01T00:00:00.000+00:00&"), sent.toString());
		// A date-only literal is sent as midnight with the same suffix; together with the Revenue
		// term, 6 opportunities match.
		assertEquals(6, rows("", "SELECT OptyNumber FROM Opportunities WHERE CloseDate < '2024-02-01' AND Revenue > 4000", sent).size());
		assertTrue(sent.get(0).contains("CloseDate<2024-02-01T00:00:00.000+00:00"), sent.toString());
	}

	@Test
	void withoutWhereAndOrderByTheDefaultFilterSortAndKeyAreAdded() throws Exception {
		List<String> sent = new ArrayList<>();
		assertEquals(5, rows("", "SELECT OrganizationName FROM Accounts", sent).size());
		// With neither WHERE nor ORDER BY, the request gets the LastUpdateDate filter (no offset,
		// unlike a user's date), onlyData=true, a PartyNumber sort, and PartyNumber appended to
		// the selected fields.
		assertTrue(sent.get(0).endsWith("?q=LastUpdateDate>1970-01-01T00:00:00.000&onlyData=true&orderBy=PartyNumber:asc&fields=;OrganizationName,PartyNumber"), sent.toString());
	}

	@Test
	void keyLookupFetchesOneItem() throws Exception {
		List<String> sent = new ArrayList<>();
		assertEquals(List.of("ACCT-1002|Blue Harbor Ltd"), rows("", "SELECT PartyNumber, OrganizationName FROM Accounts WHERE PartyNumber = 'ACCT-1002'", sent));
		// Equality on the key becomes a path segment, accounts/ACCT-1002, instead of a q term.
		assertTrue(sent.get(0).startsWith("GET /crmRestApi/resources/latest/accounts/ACCT-1002?"), sent.toString());
		// A key with no matching item yields no rows rather than an error.
		assertEquals(List.of(), rows("", "SELECT PartyNumber FROM Accounts WHERE PartyNumber = 'ACCT-9999'", sent));
		// any other operator on the key reads the collection and filters in memory
		assertEquals(List.of("ACCT-1003", "ACCT-1004", "ACCT-1005"), rows("", "SELECT PartyNumber FROM Accounts WHERE PartyNumber > 'ACCT-1002'", sent));
		assertTrue(sent.get(0).startsWith("GET /crmRestApi/resources/latest/accounts?"), sent.toString());
		// The same in-memory filtering applies to the child table's own key, AddressNumber.
		assertEquals(List.of("ADDR-503|Boston", "ADDR-504|Toronto"), rows("", "SELECT AddressNumber, City FROM AccountAddresses WHERE AddressNumber >= 'ADDR-503'", sent));
	}

	@Test
	void childTableByPathParameterAndByParentHref() throws Exception {
		List<String> sent = new ArrayList<>();
		assertEquals(List.of("Seattle|ACCT-1001", "Portland|ACCT-1001"), rows("", "SELECT City, PartyNumber FROM AccountAddresses WHERE PartyNumber = 'ACCT-1001'", sent));
		// PartyNumber = value on the child table puts the parent key in the path, giving
		// accounts/ACCT-1001/child/Address.
		assertTrue(sent.get(0).startsWith("GET /crmRestApi/resources/latest/accounts/ACCT-1001/child/Address?"), sent.toString());
		// without the parent key the parent collection is read with the child fields nested
		assertEquals(List.of("ADDR-501|Seattle|ACCT-1001", "ADDR-502|Portland|ACCT-1001", "ADDR-503|Boston|ACCT-1002", "ADDR-504|Toronto|ACCT-1003"),
				rows("", "SELECT AddressNumber, City, PartyNumber FROM AccountAddresses", sent));
		// ";Address:" is the child's field list nested inside the parent request's fields
		// parameter.
		assertTrue(sent.get(0).startsWith("GET /crmRestApi/resources/latest/accounts?") && sent.get(0).contains(";Address:"), sent.toString());
		// an ORDER BY the parent can't take is sorted in memory
		assertEquals(List.of("Boston", "Portland", "Seattle", "Toronto"), rows("", "SELECT City FROM AccountAddresses ORDER BY City", sent));
		// The parent request carries no City sort, so the alphabetical order shown comes from
		// sorting the rows after they are read.
		assertFalse(sent.get(0).contains("orderBy=City"), sent.toString());
		// a SELECT * asks for the child by expand, and by its fields with ExpandFields=false
		assertEquals(4, rows("", "SELECT * FROM AccountAddresses", sent).size());
		assertTrue(sent.get(0).contains("&expand=Address") && !sent.get(0).contains("fields="), sent.toString());
		assertEquals(4, rows("ExpandFields=false;", "SELECT * FROM AccountAddresses", sent).size());
		// With ExpandFields=false, the child is requested through fields= listing PartyNumber and
		// the Address fields, and expand= is absent.
		assertTrue(sent.get(0).contains("fields=;PartyNumber;Address:") && !sent.get(0).contains("expand="), sent.toString());
	}

	@Test
	void finderWithBindingParameters() throws Exception {
		List<String> sent = new ArrayList<>();
		// A WHERE on BindTargetPartyId with no Finder named selects OpportunitiesByAccount; the
		// value is appended last as finder=Name;Bind=value.
		assertEquals(6, rows("", "SELECT OptyNumber FROM Opportunities WHERE BindTargetPartyId = 1002", sent).size());
		assertTrue(sent.get(0).endsWith("&finder=OpportunitiesByAccount;BindTargetPartyId=1002"), sent.toString());
		assertEquals(List.of("OPTY-013|30000", "OPTY-015|22000", "OPTY-016|22000"),
				rows("", "SELECT OptyNumber, Revenue FROM Opportunities WHERE Finder = 'OpportunitiesByMinRevenue' AND BindMinRevenue = 20000", sent));
		assertTrue(sent.get(0).endsWith("&finder=OpportunitiesByMinRevenue;BindMinRevenue=20000"), sent.toString());
	}

	@Test
	void pagesWhileHasMore() throws Exception {
		List<String> sent = new ArrayList<>();
		// Thirty rows at the default page size take 2 requests, the second at offset=25, so the
		// first page held 25 rows.
		assertEquals(30, rows("", "SELECT OptyNumber FROM Opportunities", sent).size());
		assertEquals(2, sent.size(), sent.toString());
		assertTrue(sent.get(1).endsWith("&offset=25"), sent.toString());
		// Pagesize=12 adds limit=12; 30 rows need pages at offsets 0, 12 and 24, so there are 3
		// requests and the last ends with offset=24.
		assertEquals(30, rows("Pagesize=12;", "SELECT OptyNumber FROM Opportunities", sent).size());
		assertEquals(3, sent.size(), sent.toString());
		assertTrue(sent.get(2).endsWith("&limit=12&offset=24"), sent.toString());
	}
}
