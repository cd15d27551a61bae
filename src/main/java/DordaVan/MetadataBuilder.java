/*
 * Builds one FieldDefinition per result column of a SELECT, in select-list order. functionType is
 * also called directly to type computed function columns.
 */
package DordaVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The result columns of a select list: * opened up to the columns of its tables, columns named by
 * their label, function calls typed by what they return.
 */
public class MetadataBuilder {
	private final List<FieldDefinition> fields = new ArrayList<FieldDefinition>();

	public MetadataBuilder(ProviderConnection connection, SelectStatement select) throws RestException {
		for (SelectItem item : select.getColumns()) {
			// A * expands to the session's columns of each FROM table that matches its qualifier,
			// or of every table when it is unqualified.
			if (item instanceof AllColumnsItem) {
				for (TableSource t : TableRefs.collect(select.getTable())) {
					if (item.getTableName() == null || item.getTableName().equalsIgnoreCase(t.getTableName())) {
						for (FieldDefinition f : connection.getSession().getColumns(t.getCatalog(), t.getSchema(), t.getName(), null)) {
							fields.add(f);
						}
					}
				}
			} else if (item instanceof FunctionCall) {
				FieldDefinition f = new FieldDefinition(item.getLabel(), functionType((FunctionCall) item));
				fields.add(f);
			} else {
				// Plain items keep the definition of the column they resolve to; without one they
				// become VARCHAR under their label.
				FieldDefinition f = item.getColumnInfo() == null ? null : item.getColumnInfo().getField();
				if (f == null) {
					f = new FieldDefinition(item.getLabel(), Types.VARCHAR);
				} else if (item.getAlias() != null) {
					FieldDefinition a = new FieldDefinition(item.getAlias(), f.getDataType(), f.isKey(), f.getColumnSize());
					a.setTableName(f.getTableName());
					f = a;
				}
				fields.add(f);
			}
		}
	}

	/** The java.sql.Types code of a function's value. */
	static int functionType(FunctionCall call) {
		String name = call.getName().toUpperCase();
		if (name.equals("JSON_COUNT") || name.equals("COUNT")) {
			return Types.BIGINT;
		}
		// Because && binds tighter than ||, this covers SUM, AVG and every JSON_ function except
		// JSON_EXTRACT; JSON_COUNT has already returned BIGINT.
		if (name.startsWith("JSON_") && !name.equals("JSON_EXTRACT") || name.equals("SUM") || name.equals("AVG")) {
			return Types.DECIMAL;
		}
		// MIN and MAX whose first argument is a column take that column's data type.
		if ((name.equals("MIN") || name.equals("MAX")) && call.getParameters().size() > 0
				&& call.getParameters().get(0) instanceof SelectItem) {
			ColumnInfo info = ((SelectItem) call.getParameters().get(0)).getColumnInfo();
			if (info != null && info.getField() != null) {
				return info.getField().getDataType();
			}
		}
		// Everything else, including JSON_EXTRACT and MIN or MAX over a non-column, is VARCHAR.
		return Types.VARCHAR;
	}

	public List<FieldDefinition> getFields() {
		return fields;
	}
}
