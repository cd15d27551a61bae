package DordaVan;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQLite query cache of one connection (QueryCache=N): the rows of each SELECT, kept under its SQL
 * text and reused for N seconds. The rows are in a table of the SQLite database per query, each value as
 * its class name and text; the result's column information stays here.
 */
public class QueryCache {
	private CacheConnection connection;
	private final Map<String, Entry> entries = new HashMap<String, Entry>();
	private int tables;

	private static class Entry {
		String table;
		long stored;
		ColumnInfo[] columns;
		String[] names;
	}

	public void setConnection(CacheConnection connection) {
		this.connection = connection;
	}

	public CacheConnection getConnection() {
		return connection;
	}

	/** The rows the connection's query cache holds for the SQL, or null (QueryCache unset or too old). */
	public static QueryResult lookup(ProviderConnection connection, String sql) throws Exception {
		int seconds = seconds(connection);
		return seconds > 0 ? connection.getCacheManager().getQueryCache(true).get(sql, seconds) : null;
	}

	/** Keeps the SQL's rows when the connection has a QueryCache. */
	public static void save(ProviderConnection connection, String sql, QueryResult result) throws Exception {
		if (seconds(connection) > 0)
			connection.getCacheManager().getQueryCache(true).put(sql, result);
	}

	private static int seconds(ProviderConnection connection) {
		String value = connection.getProperty("QueryCache");
		return StringUtils.isNullOrEmpty(value) ? 0 : Integer.parseInt(value);
	}

	/** The rows stored for the SQL no more than the given seconds ago, or null. */
	public QueryResult get(String sql, int seconds) throws Exception {
		Entry e = entries.get(sql);
		if (e == null || System.currentTimeMillis() - e.stored > seconds * 1000L)
			return null;
		List<Object[]> rows = connection.query(e.names, "SELECT * FROM " + CacheConnection.quote(e.table) + " ORDER BY ROWID");
		for (Object[] row : rows) {
			// String, Long, BigDecimal and Boolean values are made again from their text.
			for (int i = 0; i < row.length; i++) {
				if (row[i] != null) {
					String value = (String) row[i];
					int colon = value.indexOf(':');
					row[i] = Class.forName(value.substring(0, colon)).getConstructor(String.class).newInstance(value.substring(colon + 1));
				}
			}
		}
		return new QueryResult(e.columns, rows);
	}

	/** Stores the rows for the SQL, replacing what was stored for it. */
	public void put(String sql, QueryResult result) throws SQLException {
		Entry old = entries.get(sql);
		if (old != null)
			connection.update("DROP TABLE " + CacheConnection.quote(old.table));
		Entry e = new Entry();
		e.table = "QueryCache_" + (++tables);
		e.columns = result.getColumnInfo();
		e.names = new String[e.columns.length];
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] row : result.getRows()) {
			Object[] text = new Object[row.length];
			for (int i = 0; i < row.length; i++)
				text[i] = row[i] == null ? null : row[i].getClass().getName() + ":" + row[i];
			rows.add(text);
		}
		for (int i = 0; i < e.names.length; i++)
			e.names[i] = "c" + i;
		int[] types = new int[e.names.length];
		Arrays.fill(types, Types.VARCHAR);
		connection.writeRows(e.table, e.names, types, null, rows);
		e.stored = System.currentTimeMillis();
		entries.put(sql, e);
	}
}
