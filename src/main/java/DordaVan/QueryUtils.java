package DordaVan;

import java.util.Vector;

/**
 * Resolves the table of a statement's SQL text and writes per-row DML results to the Session.
 */
public class QueryUtils {
	private static final String[] RESULT_COLUMNS = { "Success", "ErrorMessage", "ErrorStatusCode", "ErrorDescription" };

	private QueryUtils() {
	}

	/** The columns of the table the SQL names. */
	public static ResourceDefinition parseResource(RequestParams p, String sql) throws RestException {
		return MetadataLookup.findResourceDefinition((ProviderConnection) p.getAttribute("connection"), tableOf(sql));
	}

	/** The API facts of the table the SQL names (see MetadataLookup.findApiInfo). */
	public static ApiInfo parseApiInfo(RequestParams p, String sql, boolean createDefault) throws RestException {
		return MetadataLookup.findApiInfo(p, tableOf(sql), createDefault);
	}

	private static String tableOf(String sql) throws RestException {
		return SqlParser.parse(sql).getStatement().getTableName();
	}

	/**
	 * Writes one result row per given row to the Session: the key columns, then Success,
	 * ErrorMessage, ErrorStatusCode and ErrorDescription.
	 */
	public static void writeRows(FieldDefinition[] keyColumns, Session writer, Vector<ValueMap> rows) throws RestException {
		for (ValueMap row : rows) {
			ValueMap out = new ValueMap();
			for (FieldDefinition key : keyColumns) {
				out.set(key.getName(), row.get(key.getName()));
			}
			for (String name : RESULT_COLUMNS) {
				out.set(name, row.get(name));
			}
			writer.writeRow(out);
		}
	}
}
