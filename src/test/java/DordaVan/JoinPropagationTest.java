/*
 * Runs Accounts–Contacts joins against the shared stub server and checks whether a WHERE constant
 * is copied to the filter on the joined column. It reads this from the decoded URLs of the
 * requests sent. Rows come back as sorted "a|b" strings. The q= parameter of the first request to
 * each collection shows which filters were sent. One test sets the static OptimizerSettings flag
 * and restores it in finally, so later tests run with propagation on.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JoinPropagationTest {
	static StubServer stub;

	@BeforeAll
	static void start() throws Exception {
		stub = StubServer.start();
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	/** The rows of the query as "a|b" and the decoded request lines it sent. */
	static List<String> run(String sql, List<String> requests) throws Exception {
		List<String> rows = stub.rows("", sql);
		// Requests are URL-decoded so the patterns can match operators and spaces as written.
		for (String r : stub.requests()) requests.add(URLDecoder.decode(r, StandardCharsets.UTF_8));
		// Sorting makes the comparison independent of the order in which the join emits rows.
		rows.sort(null);
		return rows;
	}

	/** Whether the first request to the collection filters the column (q= term col op value). */
	static boolean filters(List<String> requests, String collection, String term) {
		// orElseThrow fails the test when the collection was never requested.
		String r = requests.stream().filter(x -> x.contains("/latest/" + collection + "?")).findFirst().orElseThrow();
		// The term must start the q value or follow a ";" inside it: "q=Type=x;PartyId = 1001"
		// matches "PartyId *= *1001".
		return Pattern.compile("[?&;]q=([^&]*;)?" + term).matcher(r).find();
	}

	static final String JOIN = "SELECT a.OrganizationName, c.LastName FROM Accounts a JOIN Contacts c ON ";

	@Test
	void constantIsPushedAcrossTheJoin() throws Exception {
		List<String> req = new ArrayList<>();
		assertEquals(List.of("Acme Corporation|Chen", "Acme Corporation|Moreno"),
				run(JOIN + "a.PartyId = c.AccountPartyId WHERE a.PartyId = 1001", req));
		assertTrue(filters(req, "accounts", "PartyId *= *1001"), req.toString());
		assertTrue(filters(req, "contacts", "AccountPartyId *= *1001"), req.toString());

		// from the second table back to the first, with the ON sides swapped
		req.clear();
		// With the ON sides swapped and the constant on the contacts column, accounts still
		// receives PartyId = 1002.
		assertEquals(List.of("Blue Harbor Ltd|Singh"),
				run(JOIN + "c.AccountPartyId = a.PartyId WHERE c.AccountPartyId = 1002", req));
		assertTrue(filters(req, "accounts", "PartyId *= *1002"), req.toString());
	}

	@Test
	void nonEqualityOnTermDoesNotPropagate() throws Exception {
		List<String> req = new ArrayList<>();
		assertEquals(List.of("Acme Corporation|Lindqvist", "Acme Corporation|Okafor", "Acme Corporation|Singh"),
				run(JOIN + "a.PartyId < c.AccountPartyId WHERE a.PartyId = 1001", req));
		// With "<" in ON, no AccountPartyId filter reaches contacts, yet the join still returns
		// three contacts.
		assertFalse(filters(req, "contacts", "AccountPartyId"), req.toString());
	}

	@Test
	void disabledPropagationKeepsRowsButFetchesAll() throws Exception {
		List<String> req = new ArrayList<>();
		OptimizerSettings.propagationDisabled = true;
		try {
			assertEquals(List.of("Acme Corporation|Chen", "Acme Corporation|Moreno"),
					run(JOIN + "a.PartyId = c.AccountPartyId WHERE a.PartyId = 1001", req));
		} finally {
			OptimizerSettings.propagationDisabled = false;
		}
		// The rows equal those of the propagating run, but contacts was requested without an
		// AccountPartyId filter.
		assertFalse(filters(req, "contacts", "AccountPartyId"), req.toString());
	}
}
