package DordaVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Table and column metadata, cached per connection: the sys_tables rows (RestSchemaLoader) and
 * each table's sys_tablecolumns rows (RestDescribeTables) as a ResourceDefinition.
 */
public class MetadataLookup {
	private static final Map<ProviderConnection, Cache> caches = Collections.synchronizedMap(new WeakHashMap<ProviderConnection, Cache>());

	private static class Cache {
		List<ValueMap> tables;
		final Hashtable<String, ResourceDefinition> columns = new Hashtable<String, ResourceDefinition>();
	}

	private MetadataLookup() {
	}

	private static Cache cacheOf(ProviderConnection connection) {
		synchronized (caches) {
			Cache c = caches.get(connection);
			if (c == null) {
				c = new Cache();
				caches.put(connection, c);
			}
			return c;
		}
	}

	/** The sys_tables rows of the connection. */
	public static List<ValueMap> getTables(ProviderConnection connection) throws RestException {
		Cache c = cacheOf(connection);
		synchronized (c) {
			if (c.tables == null) {
				RequestParams p = new RequestParams(connection, null, null);
				new RestSchemaLoader().process(p);
				c.tables = new ArrayList<ValueMap>(p.getRows());
			}
			return c.tables;
		}
	}

	/** The names of the connection's tables. */
	public static String[] getTableNames(ProviderConnection connection) throws RestException {
		List<ValueMap> tables = getTables(connection);
		String[] names = new String[tables.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tables.get(i).get("TableName");
		}
		return names;
	}

	/**
	 * The API facts of a table (names compared ignoring case). A table the list does not hold gets
	 * facts made from its name: its HREF under the API root, whose describe lists every resource.
	 * Every caller passes createDefault and ignoreCase true.
	 */
	public static ApiInfo findApiInfo(ProviderConnection connection, Object catalog, Object schema, String tableName,
			boolean createDefault, boolean ignoreCase) throws RestException {
		for (ValueMap row : getTables(connection)) {
			String name = row.get("TableName");
			if (StringUtils.equalsIgnoreCase(name, tableName)) {
				return new ApiInfo(name, row);
			}
		}
		String appType = StringUtils.valueOrDefault(connection.getProperty("applicationtype"), "crmRestApi");
		ValueMap row = new ValueMap();
		row.set("OTHER:HREF", "/" + appType + "/resources/latest/" + tableName);
		row.set("OTHER:PARENTHREF", "/" + appType + "/resources/latest");
		return new ApiInfo(tableName, row);
	}

	/** findApiInfo for the connection of the parameters. */
	public static ApiInfo findApiInfo(RequestParams p, String tableName, boolean createDefault) throws RestException {
		return findApiInfo((ProviderConnection) p.getAttribute("connection"), null, null, tableName, createDefault, true);
	}

	/** The columns of a table; RestDescribeTables' error when there is no such table. */
	public static ResourceDefinition findResourceDefinition(ProviderConnection connection, String tableName) throws RestException {
		Cache c = cacheOf(connection);
		String key = tableName.toLowerCase();
		ResourceDefinition def = c.columns.get(key);
		if (def == null) {
			// CacheMetadata keeps the column rows in the DbCache across connections.
			boolean cached = connection.getBooleanProperty("CacheMetadata", false);
			List<ValueMap> rows;
			try {
				rows = cached ? connection.getCacheManager().getDbCache().getColumns(tableName) : null;
				if (rows == null) {
					ValueMap inputs = new ValueMap();
					inputs.set("tablename", tableName);
					RequestParams p = new RequestParams(connection, null, inputs);
					new RestDescribeTables().process(p);
					rows = p.getRows();
					if (cached) {
						connection.getCacheManager().getDbCache().putColumns(tableName, rows);
					}
				}
			} catch (RestException e) {
				throw e;
			} catch (Exception e) {
				throw ErrorFactory.create("CacheError", "The cached columns of {0} could not be used: {1}", tableName, ErrorUtils.getMessage(e));
			}
			ArrayList<FieldDefinition> fields = new ArrayList<FieldDefinition>();
			for (ValueMap row : rows) {
				fields.add(FieldDefinition.fromColumnRow(row));
			}
			def = new ResourceDefinition(fields.toArray(new FieldDefinition[0]));
			c.columns.put(key, def);
		}
		return def;
	}

	/** The columns of a table (for the Session and the JDBC metadata). */
	public static FieldDefinition[] getColumns(ProviderConnection connection, String tableName) throws RestException {
		return findResourceDefinition(connection, tableName).getColumns();
	}

	/** The column's name when the condition refers to it, otherwise null. */
	public static String findColumnReference(Expression condition, String columnName) {
		if (condition instanceof ColumnExpression) {
			String name = ((ColumnExpression) condition).getName();
			return StringUtils.equalsIgnoreCase(name, columnName) ? name : null;
		} else if (condition instanceof LogicalPredicate) {
			String found = findColumnReference(((LogicalPredicate) condition).getLeft(), columnName);
			return found != null ? found : findColumnReference(((LogicalPredicate) condition).getRight(), columnName);
		} else if (condition instanceof ComparisonPredicate) {
			String found = findColumnReference(((ComparisonPredicate) condition).getLeft(), columnName);
			return found != null ? found : findColumnReference(((ComparisonPredicate) condition).getRight(), columnName);
		} else if (condition instanceof WrappedValue) {
			return findColumnReference(((WrappedValue) condition).unwrap(), columnName);
		}
		return null;
	}
}
