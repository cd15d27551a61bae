package DordaVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The operation of a data table. SELECT is sent to the REST API as QueryBuilder translates it and
 * read page by page while the answer has more; INSERT posts the values; UPDATE and DELETE select
 * the keys of the matching rows and send one batch with a part per row, writing a result row
 * (keys, Success, Error...) per part.
 */
public class RestTableOperation extends RequestProcessor implements Operation {

	@Override
	public void process(RequestParams p) throws RestException {
		initQuery(p);
		QueryStatement statement = query.getStatement();
		OperationType op = query.getOperation();
		if (op == OperationType.SELECT) {
			select(statement);
		} else if (op == OperationType.INSERT) {
			insert(statement);
		} else {
			change(statement, op);
		}
	}

	private void select(QueryStatement statement) throws RestException {
		queryBuilder.applyOperation(statement, OperationType.SELECT);
		String href = queryBuilder.getHref();
		String url = config.get("hosturl") + href + "?" + queryBuilder.getSelectQuery();
		int pageSize = StringUtils.toInt(config.get("pagesize"), -1);
		String childRef = nestedReference(href);
		config.set("repeatElementXpath", queryBuilder.getBasePath());
		config.set("requesttype", "GET");
		int offset = 0;
		boolean more;
		do {
			config.set("url", url + (pageSize > 0 ? "&limit=" + pageSize : "") + (offset > 0 ? "&offset=" + offset : ""));
			RestExecutor executor = new RestExecutor();
			final int[] count = { 0 };
			try {
				request.execute(executor, config, row -> {
					count[0]++;
					writeItem(row, childRef);
				});
			} catch (RestException e) {
				// A key that names no item gives no rows.
				if (queryBuilder.isJsonMode() && "404".equals(e.getCode())) {
					return;
				}
				throw e;
			}
			offset += count[0];
			more = !queryBuilder.isJsonMode() && count[0] > 0 && executor.hasMore();
		} while (more);
	}

	/**
	 * The reference whose items are nested in each fetched item: when the HREF fell back to the
	 * parent collection, the child rows come as arrays inside the parent items.
	 */
	private String nestedReference(String href) {
		String parent = queryBuilder.getParentHref();
		if (StringUtils.isNullOrEmpty(parent) || !parent.equals(href)) {
			return null;
		}
		Vector<String> refs = queryBuilder.getReferenceNames();
		return refs.isEmpty() ? null : refs.get(0);
	}

	/** Writes the rows of one fetched item: one row, or one per nested child item. */
	private void writeItem(ValueMap item, String childRef) {
		if (childRef == null) {
			writeRow(item, null, null);
			return;
		}
		// The first child item is flattened without an index, later ones are numbered from 1.
		for (int i = 0;; i++) {
			String prefix = i == 0 ? childRef + "_" : childRef + "_" + i + "_";
			boolean present = false;
			for (String[] f : queryBuilder.getFieldInfo()) {
				present = present || (f[2].equals(childRef) && item.has(prefix + f[1]));
			}
			if (!present) {
				return;
			}
			writeRow(item, childRef, prefix);
		}
	}

	private void writeRow(ValueMap item, String childRef, String prefix) {
		for (QueryBuilder.PathParam pp : queryBuilder.getPathParameters()) {
			request.put(pp.column.getName(), pp.value);
		}
		// Each entry is {field name, field alias, API reference}.
		for (String[] f : queryBuilder.getFieldInfo()) {
			String key = (childRef != null && f[2].equals(childRef)) ? prefix + f[1] : f[1];
			request.put(f[0], item.get(key));
		}
		request.nextRow();
	}

	private void insert(QueryStatement statement) throws RestException {
		queryBuilder.applyOperation(statement, OperationType.INSERT);
		String body = buildJsonBody(queryBuilder.getBindings());
		RequestHelper.Response r = helper.send("POST", config.get("hosturl") + queryBuilder.getHref(), "application/json", body);
		if (r.status / 100 != 2) {
			throw ErrorFactory.create(String.valueOf(r.status), "The server answered {0}: {1}", String.valueOf(r.status), r.body.trim());
		}
		ValueMap item = RestExecutor.toRow(r.body);
		ValueMap row = request.getValues();
		for (FieldDefinition key : queryBuilder.getKeyColumns()) {
			row.set(key.getName(), item.get(StringUtils.valueOrDefault(key.getAttribute("OTHER:FIELD"), key.getName())));
		}
		Vector<ValueMap> results = new Vector<ValueMap>();
		results.add(row);
		session = connection.getSession();
		writeResults(results, null, null);
		request.setUpdateCount(1);
	}

	/**
	 * Selects the keys of the rows the WHERE matches (the user's WHERE, as parsed), adds the SET
	 * values to each, and sends one batch part per row.
	 */
	private void change(QueryStatement statement, OperationType op) throws RestException {
		FieldDefinition[] keys = queryBuilder.getKeyColumns();
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < keys.length; i++) {
			sql.append(i > 0 ? ", " : "").append('[').append(keys[i].getName()).append(']');
		}
		sql.append(" FROM [").append(statement.getTableName()).append(']');
		Expression where = statement.getWhere();
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		QueryResult cursor = openCursor(sql.toString());

		// The SET values ride along as further columns of every key row.
		ArrayList<FieldDefinition> columns = new ArrayList<FieldDefinition>(java.util.Arrays.asList(keys));
		ArrayList<String> values = new ArrayList<String>();
		if (op == OperationType.UPDATE) {
			for (SelectItem item : statement.getColumns()) {
				Operand value = new Operand();
				OperandResolver.evaluate((ValueExpression) item.getExpression(), value);
				columns.add(resourceDef.getColumn(item.getName()));
				values.add(value.value);
			}
		}
		ColumnInfo[] infos = new ColumnInfo[cursor.getColumnInfo().length + values.size()];
		System.arraycopy(cursor.getColumnInfo(), 0, infos, 0, cursor.getColumnInfo().length);
		for (int i = 0; i < values.size(); i++) {
			FieldDefinition f = columns.get(keys.length + i);
			infos[cursor.getColumnInfo().length + i] = new ColumnInfo(f.getName(), statement.getTableName(), f);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] keyRow : cursor.getRows()) {
			Object[] row = java.util.Arrays.copyOf(keyRow, infos.length);
			for (int i = 0; i < values.size(); i++) {
				row[keyRow.length + i] = values.get(i);
			}
			rows.add(row);
		}
		KeySet keySet = new KeySet(columns.toArray(new FieldDefinition[0]));

		Vector<ValueMap> results = new Vector<ValueMap>();
		String[] batch = buildBatchParts(results, new QueryResult(infos, rows), keySet, op == OperationType.UPDATE ? "update" : "delete");
		if (results.isEmpty()) {
			request.setUpdateCount(0);
			return;
		}
		RequestHelper.Response r = helper.send("POST", batch[0], "application/vnd.oracle.adf.batch+json", batch[1]);
		writeResults(results, String.valueOf(r.status), r.body);
		request.setUpdateCount(r.status / 100 == 2 ? results.size() : 0);
	}

	/** Success rows for a 2xx answer (status null: no answer to check), error rows when matchesError recognises it. */
	private void writeResults(Vector<ValueMap> results, String status, String body) throws RestException {
		try {
			if (status == null || status.startsWith("2")) {
				writeSuccess(results, session);
			} else if (matchesError(body, status)) {
				writeErrors(body, partIndexes, session, status);
			} else {
				throw ErrorFactory.create(status, "The server answered {0}: {1}", status, body.trim());
			}
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			throw new QueryExecutionException(ErrorUtils.getMessage(e));
		}
	}
}
