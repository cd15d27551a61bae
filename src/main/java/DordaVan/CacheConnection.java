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
public class CacheConnection implements AutoCloseable {
	private final String providerName;
	private final String connectionString;
	private Connection conn;

	public CacheConnection(String providerName, String connectionString) {
		this.providerName = providerName;
		this.connectionString = connectionString;
	}

	/**
	 * Stores the rows a SELECT fetched from one table (AutoCache, CACHE SELECT) in the cache database
	 * that the connection's CacheManager names (getDriver, getConnectionString): the columns of fields
	 * that the rows hold, the key columns deciding which stored rows are updated.
	 */
	public static void store(ProviderConnection connection, String table, FieldDefinition[] fields, List<ValueMap> rows) throws RestException {
		List<FieldDefinition> fetched = new ArrayList<FieldDefinition>();
		for (FieldDefinition f : fields) {
			for (ValueMap row : rows) {
				if (row.has(f.getName())) {
					fetched.add(f);
					break;
				}
			}
		}
		if (fetched.isEmpty())
			return;
		String[] columns = new String[fetched.size()];
		int[] types = new int[columns.length];
		boolean[] keys = new boolean[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = fetched.get(i).getName();
			types[i] = fetched.get(i).getDataType();
			keys[i] = fetched.get(i).isKey();
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (ValueMap row : rows) {
			Object[] v = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				v[i] = row.get(columns[i]);
			values.add(v);
		}
		try (CacheConnection cache = open(connection)) {
			cache.writeRows(table, columns, types, keys, values);
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Every row of the table in that cache database (Offline), each value as text. */
	public static List<ValueMap> load(ProviderConnection connection, String table) throws RestException {
		FieldDefinition[] fields = columns(connection, table);
		String[] names = new String[fields.length];
		for (int i = 0; i < names.length; i++)
			names[i] = fields[i].getName();
		try (CacheConnection cache = open(connection)) {
			List<ValueMap> rows = new ArrayList<ValueMap>();
			for (Object[] v : cache.readRows(table, names)) {
				ValueMap row = new ValueMap();
				for (int i = 0; i < names.length; i++)
					row.set(names[i], v[i] == null ? null : v[i].toString());
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** The columns of the table in that cache database (Offline): names and stored types. */
	public static FieldDefinition[] columns(ProviderConnection connection, String table) throws RestException {
		try (CacheConnection cache = open(connection); Statement st = cache.conn.createStatement();
			 ResultSet rs = st.executeQuery("SELECT * FROM " + quote(cache.tableName(table)) + " WHERE 1 = 0")) {
			ResultSetMetaData md = rs.getMetaData();
			FieldDefinition[] fields = new FieldDefinition[md.getColumnCount()];
			for (int i = 0; i < fields.length; i++)
				fields[i] = new FieldDefinition(md.getColumnName(i + 1), md.getColumnType(i + 1));
			return fields;
		} catch (SQLException e) {
			throw error(e);
		}
	}

	private static CacheConnection open(ProviderConnection connection) throws RestException, SQLException {
		CacheManager manager = connection.getCacheManager();
		CacheConnection cache = new CacheConnection(manager.getDriver(), manager.getConnectionString());
		cache.open();
		return cache;
	}

	private static RestException error(SQLException e) {
		return ErrorFactory.create("CacheError", "The cache database could not be used: {0}", ErrorUtils.getMessage(e));
	}

	/**
	 * Opens the JDBC connection. Drivers that register themselves (derby.jar registers the embedded
	 * driver without the EmbeddedDriver class, sqlite-jdbc) need no loading.
	 */
	public void open() throws SQLException {
		try {
			Class.forName(providerName);
		} catch (ClassNotFoundException ex) {
		}
		conn = DriverManager.getConnection(connectionString);
	}

	@Override
	public void close() throws SQLException {
		if (conn != null)
			conn.close();
		conn = null;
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

	/** Numbers and booleans keep their kind; every other value (dates too) is stored as the text fetched. */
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
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return Types.DOUBLE;
			default:
				return Types.VARCHAR;
		}
	}
}
