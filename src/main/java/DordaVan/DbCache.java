package DordaVan;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SQLite database cache in cache.db under CacheLocation. With CacheMetadata=true it keeps each
 * table's column rows (the sys_tablecolumns attributes of every column), so that later connections
 * read them from here instead of asking the service.
 */
public class DbCache {
	private static final String TABLE = "TableColumns";
	private static final String[] COLUMNS = {"TableName", "ColumnIndex", "Attribute", "Value"};
	private static final int[] TYPES = {Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
	private static final String WHERE_TABLE = " WHERE LOWER(" + CacheConnection.quote("TableName") + ") = LOWER(?)";

	private CacheConnection connection;

	/** The file is prepared by initialize and opened through the connection given to setConnection. */
	public DbCache(String file) {
	}

	/**
	 * Makes the folder of the cache file, which SQLite does not create. No option is defined.
	 */
	public void initialize(Map<String, String> options, String file) {
		File parent = new File(file).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
	}

	public void setConnection(CacheConnection connection) {
		this.connection = connection;
	}

	public CacheConnection getConnection() {
		return connection;
	}

	/**
	 * The column rows stored for the table (sys_tablecolumns rows) in column order, or null when the
	 * table was never stored.
	 */
	public List<ValueMap> getColumns(String table) throws SQLException {
		if (connection.columnsOf(TABLE) == null)
			return null;
		List<ValueMap> columns = new ArrayList<ValueMap>();
		for (Object[] row : connection.query(COLUMNS, "SELECT * FROM " + CacheConnection.quote(TABLE) + WHERE_TABLE
				+ " ORDER BY " + CacheConnection.quote("ColumnIndex"), table)) {
			int index = ((Number) row[1]).intValue();
			if (index == columns.size())
				columns.add(new ValueMap());
			columns.get(index).set((String) row[2], (String) row[3]);
		}
		return columns.isEmpty() ? null : columns;
	}

	/** Replaces the table's stored column rows. */
	public void putColumns(String table, List<ValueMap> columns) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < columns.size(); i++)
			for (String name : columns.get(i).getNames())
				rows.add(new Object[]{table, i, name, columns.get(i).get(name)});
		if (connection.columnsOf(TABLE) != null)
			connection.update("DELETE FROM " + CacheConnection.quote(TABLE) + WHERE_TABLE, table);
		connection.writeRows(TABLE, COLUMNS, TYPES, null, rows);
	}
}
