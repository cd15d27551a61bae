package DordaVan;

import java.sql.Types;

/**
 * The definition of one column of a table: name, java.sql.Types code, key flag, size and the
 * free-form attributes of the schema (OTHER:FIELD, OTHER:QUERYABLE, other:reference, ...), whose
 * names ignore case.
 */
public class FieldDefinition {
	private final String name;
	private final int dataType;
	private final boolean key;
	private final int columnSize;
	private String tableName;
	private final ValueMap attributes = new ValueMap();

	public FieldDefinition(String name, int dataType) {
		this(name, dataType, false, -1);
	}

	public FieldDefinition(String name, int dataType, boolean isKey, int columnSize) {
		this.name = name;
		this.dataType = dataType;
		this.key = isKey;
		this.columnSize = columnSize;
	}

	/**
	 * A column from a sys_tablecolumns row: ColumnName, DataTypeName, IsKey, ColumnSize,
	 * TableName; every value of the row becomes an attribute.
	 */
	public static FieldDefinition fromColumnRow(ValueMap row) {
		FieldDefinition fd = new FieldDefinition(row.get("ColumnName"), toSqlType(row.get("DataTypeName")),
				StringUtils.toBoolean(row.get("IsKey"), false), StringUtils.toInt(row.get("ColumnSize"), -1));
		fd.tableName = row.get("TableName");
		for (String n : row.getNames()) {
			if (row.get(n) != null) {
				fd.attributes.set(n, row.get(n));
			}
		}
		return fd;
	}

	public String getName() {
		return name;
	}

	/** The java.sql.Types code. */
	public int getDataType() {
		return dataType;
	}

	public boolean isKey() {
		return key;
	}

	/** The column size, -1 when unknown. */
	public int getColumnSize() {
		return columnSize;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** The attribute's value, compared without regard to case; null when absent. */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/** The java.sql.Types code of a schema type name; unknown names are VARCHAR. */
	private static int toSqlType(String dataTypeName) {
		String t = dataTypeName == null ? "" : dataTypeName.trim().toLowerCase();
		switch (t) {
		case "long":
			return Types.BIGINT;
		case "integer":
			return Types.INTEGER;
		case "double":
			return Types.DOUBLE;
		case "float":
			return Types.FLOAT;
		case "decimal":
			return Types.DECIMAL;
		case "boolean":
			return Types.BOOLEAN;
		case "date":
			return Types.DATE;
		case "datetime":
			return Types.TIMESTAMP;
		case "time":
			return Types.TIME;
		default:
			return Types.VARCHAR;
		}
	}
}
