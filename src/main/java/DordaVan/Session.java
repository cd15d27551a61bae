/*
 * Answers SQL for one connection. A SELECT fetches each table of its FROM through an Operation
 * chosen by table name, then filters, adds window function columns, sorts, limits and projects the
 * rows in memory. INSERT, UPDATE and DELETE run RestTableOperation and turn the rows passed to
 * writeRow into the result, and EXECUTE supports only CreateSchema. SELECT results are looked up
 * in and saved to QueryCache by query text. The cacheQuery and output fields hold state of the
 * statement being run, read by fetchTable and writeRow while it runs.
 */
package DordaVan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine session of a connection. A SELECT fetches each table of its FROM through its
 * Operation (sys_tables: RestSchemaLoader, sys_tablecolumns: RestDescribeTables, a data table:
 * RestTableOperation, which pushes what QueryBuilder can translate), then does the rest in memory:
 * join, the WHERE parts not pushed, window functions, ORDER BY unless pushed, LIMIT, projection.
 * INSERT, UPDATE and DELETE go to RestTableOperation; EXECUTE runs the stored procedures.
 */
public class Session {
	/**
	 * Names of the two virtual tables whose rows come from metadata operations rather than data;
	 * every comparison with them ignores case.
	 */
	static final String SYS_TABLES = "sys_tables";
	static final String SYS_TABLECOLUMNS = "sys_tablecolumns";

	private final ProviderConnection connection;
	/** Rows written by the DML operation being run (writeRow). */
	private List<ValueMap> output;
	/** True while a CACHE SELECT runs: its fetched rows go to the cache. */
	private boolean cacheQuery;

	public Session(ProviderConnection connection) {
		this.connection = connection;
	}

	public void open() {
	}

	public void close() {
	}

	/** The columns of a table (every caller passes column null). */
	public FieldDefinition[] getColumns(String catalog, String schema, String table, String column) throws RestException {
		// The two system tables answer from a fixed list and never reach the cache or
		// MetadataLookup.
		FieldDefinition[] all = systemColumns(table);
		if (all == null) {
			// offline, a table's columns are the cached table's
			all = connection.getBooleanProperty("Offline", false) ? CacheConnection.columns(connection, table)
					: MetadataLookup.getColumns(connection, table);
		}
		return all;
	}

	private static FieldDefinition[] systemColumns(String table) {
		if (SYS_TABLES.equalsIgnoreCase(table)) {
			// This column order is the order fetchTable gives the result columns and the order *
			// projects them in.
			return new FieldDefinition[] { column("BaseCatalogName", Types.VARCHAR), column("BaseSchemaName", Types.VARCHAR),
					column("TableName", Types.VARCHAR), column("Description", Types.VARCHAR), column("TableType", Types.VARCHAR) };
		}
		if (SYS_TABLECOLUMNS.equalsIgnoreCase(table)) {
			return new FieldDefinition[] { column("BaseCatalogName", Types.VARCHAR), column("BaseSchemaName", Types.VARCHAR),
					column("TableName", Types.VARCHAR), column("ColumnName", Types.VARCHAR), column("DataTypeName", Types.VARCHAR),
					column("Description", Types.VARCHAR), column("IsKey", Types.BOOLEAN), column("ColumnSize", Types.INTEGER),
					column("References", Types.VARCHAR), column("IsPseudoColumn", Types.BOOLEAN) };
		}
		return null;
	}

	private static FieldDefinition column(String name, int type) {
		return new FieldDefinition(name, type);
	}

	/** The plan is the request itself. */
	public PlanRequest prepare(PlanRequest request) {
		return request;
	}

	/** Runs a prepared plan. listener and paging are not used (null). */
	public QueryResult execute(PlanRequest plan, Object listener, Object paging) throws Exception {
		Query q = plan.getQuery();
		switch (q.getOperation()) {
		case SELECT:
			// A cache hit returns before cacheQuery is set, so a cached answer never calls
			// fetchTable and never writes the table cache.
			QueryResult cached = QueryCache.lookup(connection, q.getText());
			if (cached != null) {
				return cached;
			}
			// Read by fetchTable for every table this SELECT fetches, including joined and derived
			// ones; it keeps its value until the next uncached SELECT sets it.
			cacheQuery = q.isCacheQuery();
			QueryResult result = select(q.getSelect());
			QueryCache.save(connection, q.getText(), result);
			return result;
		case EXECUTE:
			return procedure(q.getStatement());
		default:
			return modify(q);
		}
	}

	/** Runs the key SELECT of a DML statement: always fetched, never answered by the query cache. */
	public QueryResult execute(SqlNode node) throws Exception {
		return select(SqlParser.parse(node.getSql()).getSelect());
	}

	/** A result row of the DML statement being run (key columns, Success, Error*). */
	public void writeRow(ValueMap row) {
		// Outside modify output is null and the row is dropped.
		if (output != null) {
			output.add(row);
		}
	}

	private QueryResult select(SelectStatement s) throws Exception {
		// Only the first table decides the path: a derived table recurses into its inner SELECT
		// with filter still the outer WHERE, a lone table may push work to its operation, and a
		// join fetches each table separately.
		TableSource first = s.getTable();
		QueryResult rows;
		Expression filter = s.getWhere();
		boolean ordered = false;
		if (first.getType() == TableSource.DERIVED) {
			rows = select(first.getQuery().getSelect());
		} else if (first.getJoin() == null) {
			// single is true here, so the table statement also carries the ORDER BY, which with
			// one table can be pushed whole.
			SelectStatement ts = tableStatement(s, first, s.getWhere(), true);
			// offline nothing is pushed: the whole WHERE and ORDER BY run in memory
			if (systemColumns(first.getName()) == null && !connection.getBooleanProperty("Offline", false)) {
				// The verdict says which WHERE terms stay and whether the ORDER BY was pushed;
				// filter becomes the AND of the returned predicates, which run in memory below.
				SecurityRuleFilter rules = new SecurityRuleFilter();
				rules.context = connection;
				ProcessingResult verdict = rules.process(ts);
				filter = Expressions.and(verdict.getWherePredicates());
				ordered = verdict.isOrderPushed();
				// An ORDER BY that cannot be pushed is removed from the table statement; ordered
				// stays false, so it is sorted in memory later.
				if (!ordered) {
					ts.getOrderBy().clear();
				}
			}
			rows = fetchTable(first, ts);
		} else {
			List<TableSource> tables = new ArrayList<TableSource>();
			// Flattens the join chain into a list from the first table through each join's
			// right-hand table.
			for (TableSource t = first; t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
				tables.add(t);
			}
			// pushed holds, per table index, extra predicates JoinGraph derives for that table
			// from the WHERE.
			List<List<Expression>> pushed = JoinGraph.propagate(tables, s.getWhere());
			rows = null;
			for (int i = 0; i < tables.size(); i++) {
				TableSource t = tables.get(i);
				List<Expression> own = new ArrayList<Expression>();
				// A WHERE term goes to a table only when every column in it is qualified by that
				// table; unqualified or mixed terms are not pushed, and the whole WHERE still runs
				// as filter below.
				for (Expression part : Expressions.conjuncts(s.getWhere())) {
					if (belongsTo(part, t)) {
						own.add(part);
					}
				}
				own.addAll(pushed.get(i));
				QueryResult r = fetchTable(t, tableStatement(s, t, Expressions.and(own), false));
				// The first table starts the result; each later table is joined with the clause
				// held by the table before it, so tables.get(i - 1) always exists once rows is
				// set.
				rows = (rows == null) ? r : joinRows(rows, r, tables.get(i - 1).getJoin());
			}
		}
		// Only rows whose filter gives exactly TRUE stay; FALSE and null both drop the row.
		if (filter != null) {
			List<Object[]> kept = new ArrayList<Object[]>();
			for (Object[] row : rows.getRows()) {
				if (Boolean.TRUE.equals(filter.evaluate(new ResultRow(rows.getColumnInfo(), row)))) {
					kept.add(row);
				}
			}
			rows = new QueryResult(rows.getColumnInfo(), kept);
		}
		// base marks where the table columns end; window values are appended after it and project
		// relies on this boundary.
		int base = rows.getColumnInfo().length;
		List<FunctionCall> windows = new ArrayList<FunctionCall>();
		for (SelectItem item : s.getColumns()) {
			if (item instanceof FunctionCall && ((FunctionCall) item).getOver() != null) {
				windows.add((FunctionCall) item);
			}
		}
		if (!windows.isEmpty()) {
			rows = applyWindowFunctions(rows, windows);
		}
		// Skipped when the operation already returned the rows in ORDER BY order.
		if (!ordered && !s.getOrderBy().isEmpty()) {
			sort(rows, s);
		}
		List<Object[]> list = rows.getRows();
		// A LIMIT count of zero or less means no limit; it is applied after sorting, so LIMIT 2
		// over five sorted rows keeps the first two in ORDER BY order.
		if (s.getLimit() != null && s.getLimit().getCount() > 0 && list.size() > s.getLimit().getCount()) {
			list = new ArrayList<Object[]>(list.subList(0, s.getLimit().getCount()));
		}
		return project(s, new QueryResult(rows.getColumnInfo(), list), base);
	}

	/** True when every column of part is qualified by t (and there is at least one). */
	private static boolean belongsTo(Expression part, TableSource t) {
		// A term with no columns, such as 1 = 1, belongs to no table and is not pushed.
		List<ColumnExpression> cols = Expressions.columns(part);
		for (ColumnExpression c : cols) {
			if (c.getTableName() == null || !c.getTableName().equalsIgnoreCase(t.getTableName())) {
				return false;
			}
		}
		return !cols.isEmpty();
	}

	/**
	 * The single-table SELECT a table's operation runs: the columns the statement uses from t (or
	 * *), the given WHERE and, for a statement of one table, its ORDER BY. Its text names the table
	 * only; the statement object carries the rest.
	 */
	private SelectStatement tableStatement(SelectStatement s, TableSource t, Expression where, boolean single) throws RestException {
		// Catalog, schema, name and alias are copied so the operation sees the same table and
		// qualifier as the outer query.
		SelectStatement ts = new SelectStatement("SELECT * FROM [" + t.getName() + "]");
		TableSource table = new TableSource();
		table.setCatalog(t.getCatalog());
		table.setSchema(t.getSchema());
		table.setName(t.getName());
		table.setAlias(t.getAlias());
		ts.setTable(table);
		ts.setWhere(where);
		boolean all = false;
		// Any * that is unqualified or qualified by this table asks the operation for all columns,
		// and the column search below is skipped.
		for (SelectItem item : s.getColumns()) {
			if (item instanceof AllColumnsItem && (item.getTableName() == null || item.getTableName().equalsIgnoreCase(t.getTableName()))) {
				all = true;
			}
		}
		if (all) {
			ts.getColumns().add(new AllColumnsItem(null));
		} else {
			// Gathers every column the statement mentions anywhere (select list, ORDER BY, WHERE,
			// ON), so columns needed for sorting, filtering or joining are fetched even when not
			// selected.
			List<ColumnExpression> used = new ArrayList<ColumnExpression>();
			for (SelectItem item : s.getColumns()) {
				used.addAll(Expressions.columns(item));
			}
			for (OrderByItem o : s.getOrderBy()) {
				used.addAll(Expressions.columns(orderExpression(o, s)));
			}
			used.addAll(Expressions.columns(s.getWhere()));
			for (TableSource j = s.getTable(); j != null && j.getJoin() != null; j = j.getJoin().getTable()) {
				used.addAll(Expressions.columns(j.getJoin().getCondition()));
			}
			FieldDefinition[] defs = getColumns(t.getCatalog(), t.getSchema(), t.getName(), null);
			for (ColumnExpression c : used) {
				// An unqualified column is claimed when this table's metadata has that name, so a
				// name several tables have is requested from each; a qualified one only when its
				// qualifier equals t.getTableName(), ignoring case.
				boolean mine = (c.getTableName() == null) ? has(defs, c.getName()) : c.getTableName().equalsIgnoreCase(t.getTableName());
				boolean seen = false;
				// A name already in the list is not added again, ignoring case.
				for (SelectItem i : ts.getColumns()) {
					seen |= i.getName().equalsIgnoreCase(c.getName());
				}
				if (mine && !seen) {
					ts.getColumns().add(new ColumnExpression(c.getName()));
				}
			}
		}
		if (single) {
			// Aliases are replaced by their select items, so the operation gets the underlying
			// expression instead of an output name.
			for (OrderByItem o : s.getOrderBy()) {
				ts.getOrderBy().add(new OrderByItem(orderExpression(o, s), o.getDirection(), false, false));
			}
		}
		return ts;
	}

	private static boolean has(FieldDefinition[] defs, String name) {
		for (FieldDefinition f : defs) {
			if (f.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** An ORDER BY item's expression, with a select item's alias replaced by the item. */
	private static Expression orderExpression(OrderByItem o, SelectStatement s) {
		Expression e = o.getExpression();
		// A computed column stands for a select item, and that item is what gets evaluated.
		if (e instanceof ComputedColumnExpression) {
			return ((ComputedColumnExpression) e).getItem();
		}
		// Only an unqualified name can be an alias; the first item whose alias matches, ignoring
		// case, is taken.
		if (e instanceof ColumnExpression && e.getTableName() == null) {
			for (SelectItem item : s.getColumns()) {
				if (((ColumnExpression) e).getName().equalsIgnoreCase(item.getAlias())) {
					return item;
				}
			}
		}
		return e;
	}

	/** Fetches the rows of one table of a FROM clause through its operation. */
	QueryResult fetchTable(TableSource t, SelectStatement ts) throws Exception {
		String name = t.getName();
		// The result columns follow these metadata fields in their order, not the column list of
		// ts; each row value is read by field name.
		FieldDefinition[] fields = getColumns(t.getCatalog(), t.getSchema(), name, null);
		List<ValueMap> rows = new ArrayList<ValueMap>();
		Query query = new Query(ts.getSql(), ts, OperationType.SELECT);
		if (SYS_TABLES.equalsIgnoreCase(name)) {
			rows.addAll(run(new RestSchemaLoader(), query, null));
		} else if (SYS_TABLECOLUMNS.equalsIgnoreCase(name)) {
			// A TableName = 'x' term limits the describe to that table; otherwise each table
			// MetadataLookup names gets its own operation run.
			String table = tableNameOf(ts.getWhere());
			String[] tables = (table != null) ? new String[] { table } : MetadataLookup.getTableNames(connection);
			for (String one : tables) {
				ValueMap inputs = new ValueMap();
				inputs.set("tablename", one);
				rows.addAll(run(new RestDescribeTables(), query, inputs));
			}
		} else if (connection.getBooleanProperty("Offline", false)) {
			// Offline a data table's rows come from the cache and ts is not used, so the whole
			// WHERE and ORDER BY run in memory.
			rows.addAll(CacheConnection.load(connection, name));
		} else {
			rows.addAll(run(new RestTableOperation(), query, null));
			// The stored rows are what the operation returned for ts, so with a pushed WHERE only
			// the matching rows are stored.
			if (cacheQuery || connection.getBooleanProperty("AutoCache", false)) {
				CacheConnection.store(connection, name, fields, rows);
			}
		}
		ColumnInfo[] columns = new ColumnInfo[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// Each column is qualified by t.getTableName(), the qualifier ResultRow and project
			// match qualified names against.
			columns[i] = new ColumnInfo(fields[i].getName(), t.getTableName(), fields[i]);
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (ValueMap row : rows) {
			Object[] v = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				v[i] = convert(row.get(fields[i].getName()), fields[i].getDataType());
			}
			values.add(v);
		}
		return new QueryResult(columns, values);
	}

	private List<ValueMap> run(Operation op, Query query, ValueMap inputs) throws RestException {
		// Each run gets fresh RequestParams, and the rows the operation leaves there are the
		// result.
		RequestParams p = new RequestParams(connection, query, inputs);
		op.process(p);
		return p.getRows();
	}

	/** The value of a TableName = 'x' term among the top-level ANDs of where; null if none. */
	private static String tableNameOf(Expression where) {
		// Only top-level AND terms are searched; a TableName comparison inside an OR is not found,
		// so every table is described.
		for (Expression part : Expressions.conjuncts(where)) {
			if (part instanceof ComparisonPredicate && ((ComparisonPredicate) part).getOperator() == ComparisonOperator.EQUAL) {
				Expression l = ((ComparisonPredicate) part).getLeft();
				Expression r = ((ComparisonPredicate) part).getRight();
				// Swapping puts the column on the left, so 'x' = TableName matches as well as
				// TableName = 'x'.
				if (r instanceof ColumnExpression) {
					Expression x = l;
					l = r;
					r = x;
				}
				if (l instanceof ColumnExpression && ((ColumnExpression) l).getName().equalsIgnoreCase("TableName")
						&& r instanceof LiteralExpression && ((LiteralExpression) r).getValue() != null) {
					return ((LiteralExpression) r).getValue().toString();
				}
			}
		}
		return null;
	}

	/** A fetched text value as the Java value of its java.sql.Types code (left as text if it does not parse). */
	static Object convert(String value, int type) {
		// Null stays null for every type.
		if (value == null) {
			return null;
		}
		try {
			switch (type) {
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Integer types become Long after trimming; text such as 12.5 throws
				// NumberFormatException and is returned unchanged.
				return Long.valueOf(value.trim());
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				// BigDecimal keeps the text's exact digits and scale, so 0.10 keeps scale 2.
				return new BigDecimal(value.trim());
			case Types.BOOLEAN:
			case Types.BIT:
				// Only true or false, in any case, become Boolean; 1 or yes stays text.
				if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
					return Boolean.valueOf(value);
				}
				return value;
			default:
				return value;
			}
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** Sorts rows by the ORDER BY of s: NULL first ascending, last descending. */
	private void sort(QueryResult rows, SelectStatement s) throws RestException {
		ColumnInfo[] cols = rows.getColumnInfo();
		List<Object[]> list = rows.getRows();
		// Sort keys are evaluated once per row and kept in a map keyed by the row array; arrays
		// use identity equality, so rows with equal values still keep separate keys.
		Map<Object[], Object[]> keys = new LinkedHashMap<Object[], Object[]>();
		ExpressionList<OrderByItem> order = s.getOrderBy();
		for (Object[] row : list) {
			Object[] k = new Object[order.size()];
			for (int i = 0; i < k.length; i++) {
				k[i] = orderExpression(order.get(i), s).evaluate(new ResultRow(cols, row));
			}
			keys.put(row, k);
		}
		// Collections.sort is stable, so rows with equal keys keep their fetched order.
		Collections.sort(list, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				Object[] ka = keys.get(a);
				Object[] kb = keys.get(b);
				for (int i = 0; i < ka.length; i++) {
					OrderByItem o = order.get(i);
					if (ka[i] == null || kb[i] == null) {
						// c is -1 when only a's key is null and 1 when only b's is; ascending puts
						// null first and Desc flips it to last, and two nulls tie and move on to
						// the next key.
						int c = ka[i] == null ? (kb[i] == null ? 0 : -1) : 1;
						boolean last = o.getDirection() == SortDirection.Desc;
						if (c != 0) {
							return last ? -c : c;
						}
					} else {
						// Non-null keys compare with ComparisonPredicate.compare, negated for
						// Desc.
						int c = ComparisonPredicate.compare(ka[i], kb[i]);
						if (c != 0) {
							return o.getDirection() == SortDirection.Desc ? -c : c;
						}
					}
				}
				return 0;
			}
		});
	}

	/**
	 * The select list of s over rows: * gives the table columns (the first base ones), a column
	 * its value under its label, a window call the column applyWindowFunctions added for it.
	 */
	private QueryResult project(SelectStatement s, QueryResult rows, int base) throws RestException {
		ColumnInfo[] in = rows.getColumnInfo();
		List<ColumnInfo> out = new ArrayList<ColumnInfo>();
		List<Integer> from = new ArrayList<Integer>();
		// window walks the appended columns in order; this matches applyWindowFunctions, which
		// appends one column per window call in select-list order.
		int window = base;
		for (SelectItem item : s.getColumns()) {
			if (item instanceof AllColumnsItem) {
				for (int i = 0; i < base; i++) {
					if (item.getTableName() == null || item.getTableName().equalsIgnoreCase(in[i].getTableName())) {
						// A column with no source gets the * item as its source; one that already
						// has a source keeps it.
						out.add(in[i].getSource() != null ? in[i] : new ColumnInfo(in[i].getName(), in[i].getTableName(), in[i].getField(), item));
						from.add(i);
					}
				}
			} else if (item instanceof FunctionCall && ((FunctionCall) item).getOver() != null) {
				out.add(new ColumnInfo(item.getLabel(), null, in[window].getField(), item));
				from.add(window++);
			} else if (item instanceof ColumnExpression) {
				int i = ResultRow.indexOf(in, item.getTableName(), item.getName());
				// A name found only among the appended window columns (index at or past base) is
				// refused, so a plain select item names a table column.
				if (i < 0 || i >= base) {
					throw ErrorFactory.create("ExecutionException", "The column [{0}] does not exist.", item.getName());
				}
				out.add(new ColumnInfo(item.getLabel(), in[i].getTableName(), in[i].getField(), item));
				from.add(i);
			} else {
				// Any other kind of select item is refused.
				throw ErrorFactory.create("ExecutionException", "The function [{0}] is not supported here.", item.getName());
			}
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (Object[] row : rows.getRows()) {
			Object[] v = new Object[from.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = row[from.get(i)];
			}
			values.add(v);
		}
		return new QueryResult(out.toArray(new ColumnInfo[0]), values);
	}

	/**
	 * The rows of left joined with right by join (INNER or LEFT): the columns of left then of
	 * right, with the rows whose values satisfy the ON condition.
	 */
	QueryResult joinRows(QueryResult left, QueryResult right, JoinClause join) throws Exception {
		// Nested loop: every left row is paired with every right row, so the work is the left row
		// count times the right row count.
		ColumnInfo[] cols = new ColumnInfo[left.getColumnInfo().length + right.getColumnInfo().length];
		System.arraycopy(left.getColumnInfo(), 0, cols, 0, left.getColumnInfo().length);
		System.arraycopy(right.getColumnInfo(), 0, cols, left.getColumnInfo().length, right.getColumnInfo().length);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] l : left.getRows()) {
			boolean matched = false;
			for (Object[] r : right.getRows()) {
				Object[] row = new Object[cols.length];
				System.arraycopy(l, 0, row, 0, l.length);
				System.arraycopy(r, 0, row, l.length, r.length);
				// Only exactly TRUE matches; a null result of the ON condition counts as no match.
				if (Boolean.TRUE.equals(join.getCondition().evaluate(new ResultRow(cols, row)))) {
					rows.add(row);
					matched = true;
				}
			}
			// A LEFT join keeps an unmatched left row once, with the right columns null; any other
			// join type drops it.
			if (!matched && "LEFT".equals(join.getType())) {
				Object[] row = new Object[cols.length];
				System.arraycopy(l, 0, row, 0, l.length);
				rows.add(row);
			}
		}
		return new QueryResult(cols, rows);
	}

	/**
	 * The rows (same order) with one column appended per window call, holding its value for the
	 * row, computed by a GroupedRowOperator per call.
	 */
	QueryResult applyWindowFunctions(QueryResult rows, List<FunctionCall> calls) throws Exception {
		ColumnInfo[] in = rows.getColumnInfo();
		// The output columns are the input ones plus one per call, call k at index in.length + k.
		ColumnInfo[] cols = java.util.Arrays.copyOf(in, in.length + calls.size());
		java.util.List<GroupRow> work = new java.util.ArrayList<GroupRow>();
		for (Object[] r : rows.getRows()) {
			Value[] v = new Value[cols.length];
			for (int i = 0; i < in.length; i++) {
				// numeric columns become BigDecimal so they sort and add by value
				int t = in[i].getField() == null ? java.sql.Types.VARCHAR : in[i].getField().getDataType();
				boolean num = t == java.sql.Types.INTEGER || t == java.sql.Types.BIGINT || t == java.sql.Types.DECIMAL
						|| t == java.sql.Types.DOUBLE || t == java.sql.Types.FLOAT || t == java.sql.Types.NUMERIC;
				// Numeric values go through toString, so a Long 5 becomes BigDecimal 5; a null
				// value leaves the slot null instead of holding a Value.
				v[i] = r[i] == null ? null : new Value(num ? new java.math.BigDecimal(r[i].toString().trim()) : r[i]);
			}
			work.add(new GroupRow(v));
		}
		// slot maps a plain column reference to its input index, ignoring case; any other
		// expression, or a name the input lacks, throws.
		java.util.function.ToIntFunction<Expression> slot = e -> {
			for (int i = 0; e instanceof ColumnExpression && i < in.length; i++) {
				String q = ((ColumnExpression) e).getTableName();
				if (in[i].getName().equalsIgnoreCase(((ColumnExpression) e).getName()) && (q == null || q.equalsIgnoreCase(in[i].getTableName()))) {
					return i;
				}
			}
			throw new IllegalArgumentException("A window function takes columns of its table, not: " + e);
		};
		EvalContext context = new EvalContext();
		for (int k = 0; k < calls.size(); k++) {
			FunctionCall call = calls.get(k);
			WindowSpec over = call.getOver();
			// The operator takes a single partition parameter and a single order parameter, so
			// longer PARTITION BY or ORDER BY lists are refused.
			if (over.getPartitionBy().size() > 1 || over.getOrderBy().size() > 1) {
				throw ErrorFactory.create("ParseError", "A window takes at most one PARTITION BY and one ORDER BY expression: {0}", call);
			}
			java.util.List<Parameter> args = new java.util.ArrayList<Parameter>();
			for (Expression e : call.getParameters()) {
				if (!(e instanceof AllColumnsItem)) { // COUNT(*) has no argument
					args.add(new Parameter(slot.applyAsInt(e), false, false, false));
				}
			}
			Parameter partition = over.getPartitionBy().isEmpty() ? null
					: new Parameter(slot.applyAsInt(over.getPartitionBy().get(0)), true, false, false);
			OrderByItem sort = over.getOrderBy().isEmpty() ? null : over.getOrderBy().get(0);
			Parameter order = sort == null ? null
					: new Parameter(slot.applyAsInt(sort.getExpression()), false, true, sort.getDirection() == SortDirection.Desc);
			// The operator writes call k's value into slot in.length + k of each work row.
			GroupedRowOperator op = new GroupedRowOperator(new OperatorSource(call.getName(), args, partition, order),
					new ColumnRef(in.length + k));
			op.initialize(context);
			op.setRowIndex(new java.util.ArrayList<ColumnRef>(op.getColumns()));
			// Rows go in result order with their index as offset; after collectRows the values are
			// read from the work rows in that same order.
			for (int i = 0; i < work.size(); i++) {
				op.prepareRow(work.get(i), op.getOrdinal(), true);
				op.writeRow(work.get(i), i);
			}
			op.collectRows(context);
			String fn = call.getName().toUpperCase();
			// COUNT gives BIGINT; a name starting with M takes its argument column's type when
			// that column has a field; anything else gives DECIMAL.
			int type = fn.equals("COUNT") ? java.sql.Types.BIGINT : fn.startsWith("M") && in[args.get(0).getOrdinal()].getField() != null
					? in[args.get(0).getOrdinal()].getField().getDataType() : java.sql.Types.DECIMAL;
			cols[in.length + k] = new ColumnInfo(call.getLabel(), null, new FieldDefinition(call.getLabel(), type));
		}
		java.util.List<Object[]> out = new java.util.ArrayList<Object[]>();
		for (int i = 0; i < work.size(); i++) {
			// The original row arrays are copied and extended, so input values keep their fetched
			// Java types and only the window values come from the work rows.
			Object[] row = java.util.Arrays.copyOf(rows.getRows().get(i), cols.length);
			for (int k = in.length; k < cols.length; k++) {
				Value v = work.get(i).getValue(k);
				row[k] = v == null ? null : v.getObject();
			}
			out.add(row);
		}
		return new QueryResult(cols, out);
	}

	/** INSERT, UPDATE or DELETE through the table's operation; the rows it writes are the result. */
	private QueryResult modify(Query q) throws Exception {
		// output is saved and restored in finally, so a nested modify leaves the outer collection
		// intact even when the operation throws.
		List<ValueMap> previous = output;
		output = new ArrayList<ValueMap>();
		try {
			RequestParams p = new RequestParams(connection, q, null);
			new RestTableOperation().process(p);
			// The result columns come from the rows passed to writeRow, the update count from the
			// operation.
			QueryResult r = fromRows(output);
			r.setUpdateCount(p.getUpdateCount());
			return r;
		} finally {
			output = previous;
		}
	}

	/** A result of text columns from rows of values (the columns in the order they first appear). */
	private static QueryResult fromRows(List<ValueMap> rows) {
		// Names are merged across rows ignoring case, in first-seen order: rows with Id, Success
		// and Id, Error give Id, Success, Error.
		List<String> names = new ArrayList<String>();
		for (ValueMap row : rows) {
			for (String n : row.getNames()) {
				boolean seen = false;
				for (String m : names) {
					seen |= m.equalsIgnoreCase(n);
				}
				if (!seen) {
					names.add(n);
				}
			}
		}
		ColumnInfo[] cols = new ColumnInfo[names.size()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = new ColumnInfo(names.get(i), null, new FieldDefinition(names.get(i), Types.VARCHAR));
		}
		List<Object[]> values = new ArrayList<Object[]>();
		for (ValueMap row : rows) {
			Object[] v = new Object[cols.length];
			for (int i = 0; i < v.length; i++) {
				v[i] = row.get(names.get(i));
			}
			values.add(v);
		}
		return new QueryResult(cols, values);
	}

	/**
	 * EXECUTE CreateSchema TableName='X' [, FileName='path']: writes the table's schema file (its
	 * summary row and column rows, as the creating-schema branches of RestSchemaLoader and
	 * RestDescribeTables give them) to FileName or Location/X_internal.rsd, and returns a row with
	 * the file and the result.
	 */
	private QueryResult procedure(QueryStatement st) throws Exception {
		// The procedure name is held as the statement's table name, and CreateSchema is the only
		// one accepted.
		if (!"CreateSchema".equalsIgnoreCase(st.getTableName())) {
			throw ErrorFactory.create("ExecutionException", "The stored procedure [{0}] does not exist.", st.getTableName());
		}
		String table = null;
		String file = null;
		for (SelectItem p : st.getColumns()) {
			// Each parameter value is evaluated with a null row.
			Object v = p.getExpression().evaluate(null);
			if (p.getName().equalsIgnoreCase("TableName")) {
				table = v == null ? null : v.toString();
			} else if (p.getName().equalsIgnoreCase("FileName")) {
				file = v == null ? null : v.toString();
			}
		}
		if (table == null || table.isEmpty()) {
			throw ErrorFactory.create("ExecutionException", "The parameter [{0}] is required.", "TableName");
		}
		if (file == null || file.isEmpty()) {
			String location = connection.getProperty("Location");
			if (location == null || location.isEmpty()) {
				throw ErrorFactory.create("ExecutionException", "Set the Location property or the parameter [{0}].", "FileName");
			}
			// The default file is the expanded Location folder plus the table name and
			// _internal.rsd, so table Orders gives Orders_internal.rsd.
			file = StringUtils.combinePath(StringUtils.expandPath(location), table + "_internal.rsd");
		}
		ValueMap inputs = new ValueMap();
		inputs.set("tablename", table);
		ValueMap summary = null;
		// The first loader row is the fallback; any row whose TableName matches, ignoring case,
		// replaces it, so the last match wins.
		for (ValueMap row : createSchema(new RestSchemaLoader(), inputs)) {
			if (summary == null || table.equalsIgnoreCase(row.get("TableName"))) {
				summary = row;
			}
		}
		List<ValueMap> columns = createSchema(new RestDescribeTables(), inputs);
		writeSchemaFile(new File(file), table, summary, columns);
		ColumnInfo[] cols = { new ColumnInfo("FileName", null, new FieldDefinition("FileName", Types.VARCHAR)),
				new ColumnInfo("Result", null, new FieldDefinition("Result", Types.VARCHAR)) };
		List<Object[]> rows = new ArrayList<Object[]>();
		// The result always reports Success; a failure ends the call with an exception instead.
		rows.add(new Object[] { new File(file).getAbsolutePath(), "Success" });
		return new QueryResult(cols, rows);
	}

	private List<ValueMap> createSchema(Operation op, ValueMap inputs) throws RestException {
		RequestParams p = new RequestParams(connection, null, inputs);
		// CreatingSchema selects the operations' creating-schema branch, which gives schema rows.
		p.setAttribute("CreatingSchema", "true");
		op.process(p);
		return p.getRows();
	}

	private static void writeSchemaFile(File file, String table, ValueMap summary, List<ValueMap> columns) throws Exception {
		// Missing parent folders are created; the mkdirs result is ignored, so a failure shows
		// when the file is opened.
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<schema xmlns:info=\"urn:schema:info\" xmlns:other=\"urn:schema:other\">\n");
		// attr leaves out any attribute whose value is null or empty.
		sb.append("  <row info:type=\"summary\"").append(attr("info:name", table));
		if (summary != null) {
			sb.append(attr("other:apiName", summary.get("OTHER:APINAME"))).append(attr("other:href", summary.get("OTHER:HREF")))
					.append(attr("other:parentHref", summary.get("OTHER:PARENTHREF")))
					.append(attr("other:keycolumnname", summary.get("OTHER:KEYCOLUMNNAME")))
					.append(attr("info:Description", summary.get("Description")));
		}
		sb.append("/>\n");
		for (ValueMap c : columns) {
			// A pseudo column is written as an input row, any other column as a data row.
			sb.append("  <row").append(attr("info:type", StringUtils.toBoolean(c.get("IsPseudoColumn"), false) ? "input" : "data"))
					.append(attr("info:name", c.get("ColumnName"))).append(attr("info:datatype", c.get("DataTypeName")))
					.append(attr("info:iskey", c.get("IsKey")));
			// Column size is written only when it parses as a positive int.
			if (StringUtils.toInt(c.get("ColumnSize"), -1) > 0) {
				sb.append(attr("info:columnsize", c.get("ColumnSize")));
			}
			sb.append(attr("info:references", c.get("References"))).append(attr("info:description", c.get("Description")));
			for (String n : c.getNames()) {
				// Each value whose name starts with OTHER: in any case is written under other:
				// plus the rest of the name as it stands, so OTHER:FIELD becomes other:FIELD.
				if (n.regionMatches(true, 0, "OTHER:", 0, 6)) {
					sb.append(attr("other:" + n.substring(6), c.get(n)));
				}
			}
			sb.append("/>\n");
		}
		sb.append("</schema>\n");
		// Written as UTF-8, matching the XML declaration; an existing file is overwritten.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			w.write(sb.toString());
		}
	}

	/** name="value" with the value escaped; nothing for an empty value. */
	private static String attr(String name, String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		// & is replaced first so the entities added after it are not escaped twice: a<b&c becomes
		// a&lt;b&amp;c.
		String v = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return " " + name + "=\"" + v + "\"";
	}
}
