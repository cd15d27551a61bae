/*
 * Runs window-function SELECTs through DriverManager against a stub server shared by the class and
 * checks each row's computed values. run keys each row by its first column, which holds the
 * opportunity name, and joins the remaining columns with "|". Numeric text is normalised so that
 * differently scaled decimals compare as equal strings.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WindowFunctionTest {
	static StubServer stub;

	@BeforeAll
	static void start() throws Exception {
		stub = StubServer.start();
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	/** Column 1 -> the columns from 2 on, joined by "|"; numbers without trailing zeros. */
	static Map<String, String> run(String sql) throws Exception {
		Map<String, String> rows = new HashMap<>();
		// A fresh connection per query; try-with-resources closes the result set and the
		// connection even when an assertion inside fails.
		try (Connection c = DriverManager.getConnection(stub.url("")); ResultSet rs = c.createStatement().executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 2; i <= n; i++) {
					String v = rs.getString(i);
					// Only text of digits, dots and an optional minus is normalised;
					// stripTrailingZeros turns "43000.50" into 43000.5, and toPlainString keeps
					// 20000 from printing as "2E+4".
					sb.append(i > 2 ? "|" : "").append(v == null || !v.matches("-?[0-9.]+") ? v : new BigDecimal(v).stripTrailingZeros().toPlainString());
				}
				// A repeated first-column value would overwrite an earlier row, so the size check
				// of 30 also shows that every name is distinct.
				rows.put(rs.getString(1), sb.toString());
			}
		}
		return rows;
	}

	@Test
	void runningSumPerAccountByCloseDate() throws Exception {
		Map<String, String> rows = run("SELECT Name, SUM(Revenue) OVER (PARTITION BY TargetPartyId ORDER BY CloseDate) FROM Opportunities");
		assertEquals(30, rows.size());
		// peers (equal CloseDate within an account) share the sum up to and including them
		String[][] expected = {
				{ "Acme", "20000", "43000.5", "51000.5" }, { "Blue", "8000", "19500", "27500" },
				{ "Cedar", "48000", "92000", "109000" }, { "Delta", "4000", "12000", "24000" },
				{ "Evergreen", "16000", "24000", "26000.25" } };
		// Each account's six opportunities fall into three CloseDate groups of two names; p picks
		// the group, so both names in a group share one running sum, e.g. Acme Renewal and Acme
		// Expansion both expect 20000.
		String[][] names = { { "Renewal", "Expansion" }, { "Pilot", "Upgrade" }, { "Support", "Training" } };
		for (String[] account : expected)
			for (int p = 0; p < 3; p++)
				for (String n : names[p])
					assertEquals(account[p + 1], rows.get(account[0] + " " + n), account[0] + " " + n);
	}

	@Test
	void withoutPartitionTheWholeResultIsOneWindow() throws Exception {
		Map<String, String> rows = run("SELECT Name, CloseDate, SUM(Revenue) OVER (ORDER BY CloseDate) FROM Opportunities");
		Map<String, String> byDate = Map.of("2024-01-15", "84000", "2024-02-15", "96000", "2024-03-15", "171000.5",
				"2024-04-15", "190500.5", "2024-05-15", "217500.75", "2024-06-15", "237500.75");
		assertEquals(30, rows.size());
		for (String v : rows.values())
			assertEquals(byDate.get(v.substring(0, 10)), v.substring(11), v);
	}

	@Test
	void withoutOrderEveryRowGetsTheWholePartition() throws Exception {
		// MAX compares numbers by value (9000 < 15000.5); COUNT(*) counts rows, DESC reverses the running count
		Map<String, String> rows = run("SELECT Name, MAX(Revenue) OVER (PARTITION BY TargetPartyId), COUNT(*) OVER (),"
				+ " COUNT(*) OVER (PARTITION BY TargetPartyId ORDER BY CloseDate DESC) FROM Opportunities");
		// Under DESC ordering the count runs from the latest date, so Acme's earliest pair sees
		// all 6 rows, the middle pair 4 and the last pair 2.
		assertEquals("15000.5|30|6", rows.get("Acme Renewal"));
		assertEquals("15000.5|30|4", rows.get("Acme Upgrade"));
		assertEquals("15000.5|30|2", rows.get("Acme Training"));
		assertEquals("9000|30|2", rows.get("Blue Training"));
		assertEquals("30000|30|6", rows.get("Cedar Expansion"));
		assertEquals("9000|30|4", rows.get("Evergreen Pilot"));
	}
}
