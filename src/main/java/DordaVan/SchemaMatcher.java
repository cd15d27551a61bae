/*
 * Resolves each column reference of a SELECT against the schema definitions of the tables in its
 * FROM clause, attaching a ColumnInfo to each and refusing any name that no table has. match works
 * on a clone and passes select items, join conditions, the WHERE and ORDER BY items in turn to
 * bind, which looks each column up table by table. A statement other than SELECT comes back
 * unbound.
 */
package DordaVan;

import java.util.Hashtable;
import java.util.List;

/**
 * Binds a query to the schemas of its tables: every column it names must exist in one of them.
 */
public class SchemaMatcher {

	/**
	 * Returns a copy of query whose column items carry their ColumnInfo. A column that no table
	 * of the FROM clause has is refused, naming it. options is not used (null).
	 */
	public static Query match(Query query, Hashtable<String, ResourceDefinition> schema, Object options) throws RestException {
		Query q = (Query) query.clone();
		if (!(q.getStatement() instanceof SelectStatement)) {
			return q;
		}
		SelectStatement s = q.getSelect();
		List<TableSource> tables = TableRefs.collect(s.getTable());
		for (SelectItem item : s.getColumns()) {
			if (item instanceof AllColumnsItem) {
				// A qualified * must name a FROM table by its table name or name, ignoring case;
				// an unqualified * always passes.
				if (item.getTableName() != null && table(tables, item.getTableName()) == null) {
					throw ErrorFactory.create("ExecutionException", "The table [{0}] is not in the FROM clause.", item.getTableName());
				}
			} else {
				bind(item, tables, schema);
			}
		}
		// Each table's join clause links to the next table, so this visits every ON condition and
		// stops at the last table, which has no join.
		for (TableSource t = s.getTable(); t != null && t.getJoin() != null; t = t.getJoin().getTable()) {
			bind(t.getJoin().getCondition(), tables, schema);
		}
		if (s.getWhere() != null) {
			bind(s.getWhere(), tables, schema);
		}
		for (OrderByItem o : s.getOrderBy()) {
			// An unqualified ORDER BY name equal to a select item's alias refers to that item, not
			// to a table column, so it is not looked up in the schema.
			if (!isAlias(o.getExpression(), s)) {
				bind(o.getExpression(), tables, schema);
			}
		}
		return q;
	}

	private static boolean isAlias(Expression e, SelectStatement s) {
		if (e instanceof ColumnExpression && e.getTableName() == null) {
			for (SelectItem item : s.getColumns()) {
				if (((ColumnExpression) e).getName().equalsIgnoreCase(item.getAlias())) {
					return true;
				}
			}
		}
		return false;
	}

	private static TableSource table(List<TableSource> tables, String qualifier) {
		for (TableSource t : tables) {
			if (qualifier.equalsIgnoreCase(t.getTableName()) || qualifier.equalsIgnoreCase(t.getName())) {
				return t;
			}
		}
		return null;
	}

	private static void bind(Expression e, List<TableSource> tables, Hashtable<String, ResourceDefinition> schema) throws RestException {
		for (ColumnExpression c : Expressions.columns(e)) {
			ColumnInfo info = null;
			for (TableSource t : tables) {
				// A qualified column skips tables whose table name and name both differ; an
				// unqualified one tries the tables in FROM order and binds to the first that has
				// it.
				if (c.getTableName() != null && !c.getTableName().equalsIgnoreCase(t.getTableName())
						&& !c.getTableName().equalsIgnoreCase(t.getName())) {
					continue;
				}
				// Schema keys are lower-case table names; a table missing from schema counts as
				// having no columns, so its columns fall through to the error below.
				ResourceDefinition def = schema.get(t.getName().toLowerCase());
				int i = def == null ? -1 : def.indexOfColumn(c.getName());
				if (i >= 0) {
					info = new ColumnInfo(def.getColumnName(i), t.getTableName(), def.getColumnAt(i));
					break;
				}
			}
			if (info == null) {
				throw ErrorFactory.create("ExecutionException", "The column [{0}] does not exist.", c.getName());
			}
			c.setColumnInfo(info);
		}
	}
}
