package DordaVan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A connection to a cache database, named by a JDBC driver class (the provider) and a JDBC URL.
 * Tables are written from a result's columns and read back by column name; a table name matches an
 * existing table whatever its case. SQL built here quotes identifiers and passes values as parameters.
 */
public class CacheConnection {
	private final String providerName;
	private final String connectionString;
	private Connection conn;

	public CacheConnection(String providerName, String connectionString) {
		this.providerName = providerName;
		this.connectionString = connectionString;
	}

	/**
	 * The rows a SELECT fetched from one table go to the cache database that the connection's
	 * CacheManager names (getDriver, getConnectionString).
	 */
	public static void store(ProviderConnection connection, String table, QueryResult rows) throws Exception {
		CacheConnection cache = open(connection);
		try {
			cache.writeResult(table, rows);
		} finally {
			cache.close();
		}
	}

	/** Every row and column of the table in that cache database (Offline). */
	public static QueryResult load(ProviderConnection connection, String table) throws Exception {
		CacheConnection cache = open(connection);
		try {
			return cache.readResult(table);
		} finally {
			cache.close();
		}
	}

	private static CacheConnection open(ProviderConnection connection) throws Exception {
		CacheManager manager = connection.getCacheManager();
		CacheConnection cache = new CacheConnection(manager.getDriver(), manager.getConnectionString());
		cache.open();
		return cache;
	}

	/**
	 * Opens the JDBC connection once; later calls keep it. Drivers that register themselves (derby.jar
	 * registers the embedded driver without the EmbeddedDriver class, sqlite-jdbc) need no loading.
	 */
	public void open() throws SQLException {
		if (conn != null)
			return;
		try {
			Class.forName(providerName);
		} catch (ClassNotFoundException ex) {
		}
		conn = DriverManager.getConnection(connectionString);
	}

	public void close() throws SQLException {
		if (conn != null)
			conn.close();
		conn = null;
	}

	/** Writes the rows with their column names; the key columns of the result decide updates. */
	public void writeResult(String table, QueryResult result) throws SQLException {
		ColumnInfo[] info = result.getColumnInfo();
		String[] columns = new String[info.length];
		int[] types = new int[info.length];
		boolean[] keys = new boolean[info.length];
		for (int i = 0; i < info.length; i++) {
			FieldDefinition field = info[i].getField();
			columns[i] = info[i].getName();
			types[i] = field == null ? Types.VARCHAR : field.getDataType();
			keys[i] = field != null && field.isKey();
		}
		writeRows(table, columns, types, keys, result.getRows());
	}

	/** All rows of the table, each value as text, with the columns as the table declares them. */
	public QueryResult readResult(String table) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Statement st = conn.createStatement();
			 ResultSet rs = st.executeQuery("SELECT * FROM " + quote(tableName(table)))) {
			ResultSetMetaData md = rs.getMetaData();
			ColumnInfo[] columns = new ColumnInfo[md.getColumnCount()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = new ColumnInfo(md.getColumnName(i + 1), table,
						new FieldDefinition(md.getColumnName(i + 1), md.getColumnType(i + 1)));
			while (rs.next()) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			return new QueryResult(columns, rows);
		}
	}

	/**
	 * Creates the table from the columns when it is missing and adds the columns it lacks. A row whose
	 * key columns match a stored row updates it; other rows are inserted.
	 */
	public void writeRows(String table, String[] columns, int[] types, boolean[] keys, List<Object[]> rows) throws SQLException {
		table = tableName(table);
		Map<String, Integer> existing = columnsOf(table);
		StringBuilder create = new StringBuilder("CREATE TABLE ").append(quote(table)).append(" (");
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(quote(table)).append(" (");
		StringBuilder values = new StringBuilder();
		StringBuilder update = new StringBuilder("UPDATE ").append(quote(table)).append(" SET ");
		StringBuilder where = new StringBuilder();
		List<Integer> keyIndexes = new ArrayList<Integer>();
		try (Statement st = conn.createStatement()) {
			for (int i = 0; i < columns.length; i++) {
				String sep = i == 0 ? "" : ", ";
				String column = quote(columns[i]) + " " + columnType(types[i]);
				create.append(sep).append(column);
				if (existing != null && !existing.containsKey(columns[i]))
					st.executeUpdate("ALTER TABLE " + quote(table) + " ADD COLUMN " + column);
				insert.append(sep).append(quote(columns[i]));
				values.append(sep).append("?");
				update.append(sep).append(quote(columns[i])).append(" = ?");
				if (keys != null && keys[i]) {
					where.append(keyIndexes.isEmpty() ? " WHERE " : " AND ").append(quote(columns[i])).append(" = ?");
					keyIndexes.add(i);
				}
			}
			if (existing == null)
				st.executeUpdate(create.append(")").toString());
		}
		insert.append(") VALUES (").append(values).append(")");
		try (PreparedStatement ins = conn.prepareStatement(insert.toString());
			 PreparedStatement upd = keyIndexes.isEmpty() ? null : conn.prepareStatement(update.append(where).toString())) {
			for (Object[] row : rows) {
				if (upd != null) {
					bind(upd, types, row);
					for (int k = 0; k < keyIndexes.size(); k++)
						upd.setObject(row.length + k + 1, row[keyIndexes.get(k)]);
					if (upd.executeUpdate() > 0)
						continue;
				}
				bind(ins, types, row);
				ins.executeUpdate();
			}
		}
	}

	/** Every row of the table; a requested column the table lacks reads as null. */
	public List<Object[]> readRows(String table, String[] columns) throws SQLException {
		return query(columns, "SELECT * FROM " + quote(tableName(table)));
	}

	List<Object[]> query(String[] columns, String sql, Object... args) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				Map<String, Integer> names = names(rs.getMetaData());
				while (rs.next()) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) {
						Integer at = names.get(columns[i]);
						row[i] = at == null ? null : rs.getObject(at);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		}
	}

	/** The table's columns by name (any case) to position, or null when the table does not exist. */
	Map<String, Integer> columnsOf(String table) {
		try (Statement st = conn.createStatement();
			 ResultSet rs = st.executeQuery("SELECT * FROM " + quote(tableName(table)) + " WHERE 1 = 0")) {
			return names(rs.getMetaData());
		} catch (SQLException ex) {
			return null;
		}
	}

	/** The name of the stored table that matches ignoring case, else the name as given. */
	private String tableName(String table) throws SQLException {
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "%", new String[]{"TABLE"})) {
			while (rs.next()) {
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(table))
					return rs.getString("TABLE_NAME");
			}
		}
		return table;
	}

	static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static Map<String, Integer> names(ResultSetMetaData md) throws SQLException {
		Map<String, Integer> names = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 1; i <= md.getColumnCount(); i++)
			names.put(md.getColumnName(i), i);
		return names;
	}

	private static void bind(PreparedStatement ps, int[] types, Object[] row) throws SQLException {
		for (int i = 0; i < row.length; i++) {
			if (row[i] == null)
				ps.setNull(i + 1, storedType(types[i]));
			else
				ps.setObject(i + 1, row[i]);
		}
	}

	private static String columnType(int type) {
		int stored = storedType(type);
		return stored == Types.VARCHAR ? "VARCHAR(32672)" : JDBCType.valueOf(stored).getName();
	}

	/**
	 * Whole numbers and booleans keep their kind; every other value is stored as the text it was
	 * fetched as, so that it reads back unchanged.
	 */
	private static int storedType(int type) {
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Types.BOOLEAN;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return Types.BIGINT;
			default:
				return Types.VARCHAR;
		}
	}
}
