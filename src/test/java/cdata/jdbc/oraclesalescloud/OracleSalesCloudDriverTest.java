/*
 * Exercises the driver through DriverManager and its static helpers without contacting any host.
 * It covers which URL prefixes are accepted, how supplied and URL properties merge into the
 * provider connection, connection logging, getPropertyInfo output, product information and the
 * runtime key. provider unwraps a Connection to its ProviderConnection so tests can read the final
 * property values by lower-case name. Tests that set a system property or the static runtime key
 * restore it in finally, because both are process-wide and would carry into later tests.
 */
package cdata.jdbc.oraclesalescloud;

import static org.junit.jupiter.api.Assertions.*;

import DordaVan.CoreConnection;
import DordaVan.ProviderConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The driver as a user calls it (registration, URLs, connect, property info, product facts, runtime key), then the rules connect and getPropertyInfo rest on. */
class OracleSalesCloudDriverTest {
	/**
	 * No test here sends a request, so nothing needs to listen at this address.
	 */
	static final String URL = "jdbc:oraclesalescloud:HostURL=http://127.0.0.1:9;Username=u;Password=p";

	static ProviderConnection provider(Connection c) throws SQLException {
		return c.unwrap(CoreConnection.class).getProviderConnection();
	}

	static Properties props(String... kv) {
		Properties p = new Properties();
		// Arguments are read as name, value pairs; an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	@Test
	void j1DriverManagerFindsDriverForEveryPrefix() throws Exception {
		assertInstanceOf(OracleSalesCloudDriver.class, DriverManager.getDriver("jdbc:oraclesalescloud:"));
		OracleSalesCloudDriver d = new OracleSalesCloudDriver();
		// Prefix matching ignores case and accepts both the form with the extra segment and alias
		// words placed before "jdbc:".
		assertTrue(d.acceptsURL("JDBC:cdata:OracleSalesCloud:x=1"));
		assertTrue(d.acceptsURL("sync:jdbc:oraclesalescloud:x=1"));
		assertTrue(d.acceptsURL("cloudhub:jdbc:cdata:oraclesalescloud:"));
		assertFalse(d.acceptsURL("oraclesalescloud:jdbc:oraclesalescloud:"), "index 0 is not an alias");
		assertFalse(d.acceptsURL("jdbc:other:x"));
		// While this system property is TRUE, only prefixes with the extra segment pass, except
		// that alias-prefixed URLs are still accepted.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "TRUE");
		try {
			assertFalse(d.acceptsURL("jdbc:oraclesalescloud:x=1"));
			assertTrue(d.acceptsURL("jdbc:cdata:oraclesalescloud:x=1"));
			assertTrue(d.acceptsURL("sync:jdbc:oraclesalescloud:x=1"));
		} finally {
			// Cleared in finally so the stricter matching cannot affect later tests even if an
			// assertion fails.
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	void j2ConnectOpensWithoutContactingHost() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		assertFalse(c.isClosed());
		ProviderConnection p = provider(c);
		assertEquals("http://127.0.0.1:9", p.getProperty("HostURL"));
		// Properties not supplied are filled with defaults, e.g. cachetolerance becomes 600.
		assertEquals("600", p.getProperty("cachetolerance"), "defaults are filled in");
		assertNull(p.getProperty("fetchsize"), "JDBC-level names only when supplied");
		c.close();
		assertTrue(c.isClosed());
	}

	@Test
	void unknownPropertyRefusedByName() {
		// The misspelt name is refused, and the message reports it in lower case.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL + ";Usrname=x"));
		assertTrue(e.getMessage().contains("usrname"), e.getMessage());
		// Names from a Properties object are normalised the same way, so "Pass Word2" becomes
		// password2 before it is refused.
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, props("Pass Word2", "x")));
		assertTrue(e.getMessage().contains("password2"), e.getMessage());
	}

	@Test
	void namesNormalisedUrlWinsPersistKept() throws Exception {
		// Spaces and underscores are dropped from names (Max_Rows to maxrows, Time Out to timeout)
		// and names are lower-cased; the _persist_ prefix keeps its underscores.
		Properties p = props("Max_Rows", "5", "Time Out", "30", "_persist_My_Key", "v", "FETCHSIZE", "7");
		try (Connection c = DriverManager.getConnection(URL + ";Timeout=90;_persist_Url_Key=w", p)) {
			ProviderConnection pc = provider(c);
			assertEquals("5", pc.getProperty("maxrows"));
			// The URL's Timeout=90 wins over the supplied 30.
			assertEquals("90", pc.getProperty("timeout"));
			assertEquals("w", pc.getProperty("_persist_url_key"));
			assertNull(pc.getProperty("_persist_my_key"), "accepted, but only alias URLs forward unlisted supplied names");
			// A JDBC-level name such as FETCHSIZE is kept once it is supplied, unlike the
			// unsupplied case checked earlier.
			assertEquals("7", pc.getProperty("fetchsize"));
		}
	}

	@Test
	void configPrefixRegistersConfiguration() throws Exception {
		String cs = "HostURL=http://127.0.0.1:9/cfg";
		// The config: segment records the supplied username for this connection string; that
		// connection is closed straight away.
		DriverManager.getConnection("jdbc:cdata:oraclesalescloud:config:" + cs, props("User name", "cfguser")).close();
		// A later plain connection with the same string gets cfguser, and the unknown Bogus name
		// is not refused, unlike in unknownPropertyRefusedByName.
		try (Connection c = DriverManager.getConnection("jdbc:cdata:oraclesalescloud:" + cs, props("Bogus", "ignored"))) {
			assertEquals("cfguser", provider(c).getProperty("username"));
			assertNull(provider(c).getProperty("driverconfigonly"));
		}
	}

	@Test
	void connectionLogMasksSecrets(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("sub/driver.log");
		// HideProperties names User Name, so the Username value is masked along with Password; the
		// password= part inside the Other value is masked as well.
		Properties p = props("Logfile", log.toString(), "Verbosity", "2", "Password", "s3cret",
				"Other", "user=a;password=hidden", "HideProperties", "User Name");
		DriverManager.getConnection("jdbc:oraclesalescloud:HostURL=http://127.0.0.1:9;Username=hideme", p).close();
		String text = Files.readString(log);
		assertTrue(text.contains("[CONNECTION] Connection Property: password = ********"), text);
		assertTrue(text.contains("other = user=a;password=********"), text);
		assertTrue(text.contains("hosturl = http://127.0.0.1:9"), text);
		assertFalse(text.contains("s3cret") || text.contains("hidden") || text.contains("hideme"), text);
		assertFalse(text.contains("cachetolerance"), "defaults are not logged");

		Path quiet = dir.resolve("quiet.log");
		DriverManager.getConnection(URL, props("Logfile", quiet.toString())).close();
		// With no Verbosity given, no Connection Property lines are written; the log file may not
		// exist at all.
		assertFalse(Files.exists(quiet) && Files.readString(quiet).contains("Connection Property"), "level 2 above Verbosity 1");
	}

	@Test
	void j3PropertyInfoListsDocumentedPropertiesWithConnectDefaults() throws Exception {
		OracleSalesCloudDriver d = new OracleSalesCloudDriver();
		DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:oraclesalescloud:HostURL=http://x.example:81;Verbosity=3", props("Username", "alice"));
		// 53 documented properties, with HostURL first, marked required, and Username second;
		// values found in the URL or props fill the matching entries.
		assertEquals(53, info.length);
		assertEquals("HostURL", info[0].name);
		assertEquals("http://x.example:81", info[0].value);
		assertTrue(info[0].required);
		assertEquals("alice", info[1].value);
		assertEquals("3", Arrays.stream(info).filter(i -> i.name.equals("Verbosity")).findFirst().get().value);
		DriverPropertyInfo[] upper = d.getPropertyInfo("JDBC:OracleSalesCloud:hosturl=http://h", props("username", "me"));
		assertEquals("http://h", upper[0].value, "any prefix case, lower-case names too");
		assertEquals("me", upper[1].value);
		// The third entry's name carries a trailing space, which is why names are trimmed when
		// compared below.
		assertEquals("Password ", info[2].name);
		DriverPropertyInfo firewall = Arrays.stream(info).filter(i -> i.name.equals("FirewallType")).findFirst().get();
		assertEquals(4, firewall.choices.length);
		// The product table holds the same names and defaults that connect fills in.
		try (Connection c = DriverManager.getConnection(URL)) {
			for (DriverPropertyInfo i : upper) {
				// The credentials are skipped because their values come from the inputs; every
				// other entry's value must equal what connect fills in.
				if (!i.name.trim().matches("HostURL|Username|Password")) {
					assertEquals(i.value, provider(c).getProperty(i.name.trim()), i.name);
				}
			}
		}
		// An alias prefix with null Properties still yields all 53 entries.
		DriverPropertyInfo[] alias = d.getPropertyInfo("sync:jdbc:oraclesalescloud:hosturl=x", null);
		assertEquals(53, alias.length);
		for (int k = 0; k < upper.length; k++) {
			// Alias names come back already trimmed; the first two values differ because the
			// inputs differ, so value checks start at k = 2.
			assertEquals(upper[k].name.trim(), alias[k].name);
			assertEquals(upper[k].required, alias[k].required);
			assertEquals(upper[k].description, alias[k].description);
			assertArrayEquals(upper[k].choices, alias[k].choices);
			if (k > 1) assertEquals(upper[k].value, alias[k].value, upper[k].name);
		}
	}

	@Test
	void aliasConnectTakesDefaultsFromTableAndAnySuppliedName() throws Exception {
		// An alias URL takes defaults from the same table and keeps any supplied name, _persist_x
		// here, which a plain URL drops.
		try (Connection c = DriverManager.getConnection("enterprisehub:jdbc:oraclesalescloud:HostURL=http://h", props("Verbosity", "3", "_persist_x", "1"))) {
			ProviderConnection p = provider(c);
			assertEquals("3", p.getProperty("verbosity"));
			assertEquals("60", p.getProperty("poolwaittime"));
			assertEquals("NONE", p.getProperty("firewalltype"));
			assertEquals("1", p.getProperty("_persist_x"));
		}
	}

	@Test
	void j4StaticPropertyInfoRowsOf18Columns() {
		// The static form gives each property as 18 non-null strings; the checked row reads
		// columns 0, 3, 4 and 6, where column 4 holds a comma-separated list.
		List<String[]> rows = OracleSalesCloudDriver.getPropertyInfo("jdbc", false);
		assertEquals(53, rows.size());
		assertTrue(rows.stream().allMatch(r -> r.length == 18 && Arrays.stream(r).allMatch(v -> v != null)));
		assertArrayEquals(new String[] { "GenerateSchemaFiles", "Never", "Never,OnUse,OnStart,OnCreate", "false" },
				rows.stream().filter(r -> r[0].equals("GenerateSchemaFiles")).map(r -> new String[] { r[0], r[3], r[4], r[6] }).findFirst().get());
	}

	@Test
	void j5InformationLicenseOnlyOutsideHubsAndSync() {
		// The jdbc information carries License and Version 23.0; the sync information adds the
		// data-sync keys and omits License, and the cloudhub information lacks DataSyncVersion.
		Hashtable<?, ?> jdbc = OracleSalesCloudDriver.getInformation("jdbc");
		assertTrue(jdbc.containsKey("License"));
		assertEquals("23.0", jdbc.get("Version"));
		Hashtable<?, ?> sync = OracleSalesCloudDriver.getInformation("sync");
		assertTrue(sync.keySet().containsAll(List.of("PreferredCacheOptions", "DataSyncVersion", "DataSyncCategory")));
		assertFalse(sync.containsKey("License"));
		assertFalse(OracleSalesCloudDriver.getInformation("cloudhub").containsKey("DataSyncVersion"));
	}

	@Test
	void j6LicenceStandInRefuses() throws Exception {
		// checkRTK refuses the key given here, and getRTK is empty until setRTK is called.
		assertFalse(OracleSalesCloudDriver.checkRTK("anything"));
		assertEquals("", OracleSalesCloudDriver.getRTK());
		// setRTK changes static state, so it is reset with null in finally.
		OracleSalesCloudDriver.setRTK("key1");
		try (Connection c = DriverManager.getConnection(URL); Connection d = DriverManager.getConnection(URL + ";RTK=own")) {
			assertEquals("key1", OracleSalesCloudDriver.getRTK());
			// A connection without RTK takes the static key, while one given RTK=own keeps its own
			// value.
			assertEquals("key1", provider(c).getProperty("rtk"));
			assertEquals("own", provider(d).getProperty("rtk"));
		} finally {
			OracleSalesCloudDriver.setRTK(null);
		}
	}
}
