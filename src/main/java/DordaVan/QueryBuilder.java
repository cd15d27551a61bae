package DordaVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class that builds REST URLs given SQL query wrappers and API metadata.
 */

public class QueryBuilder {
	/**
	 * Date formatter used when converting date and timestamp values.
	 */
	private DateFormatter dateFormatter = new DateFormatter();

	/**
	 * String that holds the requested order by clause.
	 */
	private String orderBy = "";

	/**
	 * Resource definition of the resource being queried.
	 */
	private ResourceDefinition resourceDef = null;

	/**
	 * The active select query.
	 */
	private String selectQuery = "";

	/**
	 * Path parameters (column/value pairs) taken from the query.
	 */
	public ArrayList<QueryBuilder.PathParam> pathParameters = new ArrayList<PathParam>();

	/**
	 * Bindings (column/value pairs) for insert and update operations.
	 */
	public ArrayList<QueryBuilder.PathParam> bindings = new ArrayList<PathParam>();

	/**
	 * API Information corresponding to the query information specified.
	 */
	private ApiInfo apiInfo = null;

	/**
	 * The final URL corresponding to the query.
	 */
	private String href = "";

	/**
	 * Flag for JSON access mode.
	 */
	private boolean jsonMode = false;

	/**
	 * Contains list of field names to be retrieved for each reference of the base resource.
	 */
	private Vector<String[]> fieldInfo = new Vector<String[]>();

	/**
	 * Contains SQL for Subscription filter
	 */
	private String filterExpr = "";

	/**
	 * Columns (and column/operator pairs) already used in the query.
	 */
	private Hashtable<String, Integer> filterKeys = new Hashtable<String, Integer>();

	private boolean expandEnabled = true;
	private String apiName;
	private String parentHref;
	private String rootKeyColumn;
	protected ArrayList<RejectedPredicate> rejectedPredicates = new ArrayList<RejectedPredicate>();

	/**
	 * Sets the resource definition.
	 * @param resourceDef Resource definition of the resource being queried.
	 */
	public void setResourceDef(ResourceDefinition resourceDef) {
		this.resourceDef = resourceDef;
	}

	/**
	 * Loads details relating to the base path based on the specified API information.
	 * @param apiInfo API Information corresponding to the query information specified.
	 */
	public void loadApiInfo(ApiInfo apiInfo) {
		this.apiInfo = apiInfo;

		// Properties are read once here; apiName falls back to "" so that referenceOf never
		// returns null for fields without a reference attribute.
		apiName = apiInfo.getProperty("APINAME");
		parentHref = apiInfo.getProperty("PARENTHREF");

		if (apiName == null) {
			apiName = "";
		}
	}

	/**
	 * Convenience method for setting the filter expression and related properties for a subscription.
	 * @param filterExpr Expression that restricts the query results to only those that match the expression.
	 * @param isSubscription Indicates whether the expression relates to a subscription.
	 */
	public void setFilterExpr(String filterExpr, boolean isSubscription) {
		// For a subscription the filter expression is only kept when the resource defines
		// 'creationdate' and is not 'employeeresourceattachments'.
		if (!isSubscription || (resourceDef.hasColumn("creationdate", "") && !StringUtils.equalsIgnoreCase(apiInfo.getName(), "employeeresourceattachments"))) {
			// Without a subscription the expression is always kept. With one it is kept only under
			// the condition above, otherwise cleared so that buildSelectQuery applies no filter.
			this.filterExpr = filterExpr;
		} else {
			this.filterExpr = "";
		}
	}

	/**
	 * Returns the path parameters untranslated.
	 * @return The list of path parameters retrieved from the query.
	 */
	public ArrayList<QueryBuilder.PathParam> getPathParameters() {
		return pathParameters;
	}

	/**
	 * Returns the root of the relative path, depending on the JSON mode.
	 */
	public String getBasePath() {
		// jsonMode is turned on by translatePredicate when the key column is taken as a path
		// parameter, so this path depends on the predicates translated before it is called.
		if (jsonMode) {
			return "/json";
		} else {
			return "/json/items";
		}
	}

	/**
	 * Returns the HREF for the active query.
	 * @return The HREF corresponding to the active query.
	 */
	public String getHref() {
		return href;
	}

	/**
	 * Returns the select query for the active query represented as a query parameter (with optional "q" and "expand" portions).
	 * @return The select query for the active query represented as a query parameter.
	 */
	public String getSelectQuery() {
		return selectQuery;
	}

	/**
	 * Returns the bindings for the active query if the query is an insert or update operation.
	 * @return The bindings built for the active query.
	 */
	public ArrayList<QueryBuilder.PathParam> getBindings() {
		return bindings;
	}

	/**
	 * Returns whether the query builder is running in JSON mode.
	 */
	public boolean isJsonMode() {
		return jsonMode;
	}

	/**
	 * Function that returns a list of API references for which fields are contained in the user's query.
	 * @return A list of API references (fully qualified API names) for which fields are contained in the user's query.
	 */
	public Vector<String> getReferenceNames() {
		Vector<String> referenceNames = new Vector<String>();

		// Collect the distinct non-root references.
		for (int i = 0; i < fieldInfo.size(); i++) {
			// Each entry is {field name, field alias, API reference}, as added in appendFields;
			// index 2 is the reference, and "" marks the root.
			String apiRef = fieldInfo.elementAt(i)[2];
			if (!apiRef.equals("")) {
				boolean present = false;
				// Linear search keeps first-seen order and drops duplicates; fine for the small
				// number of references per query.
				for (int j = 0; j < referenceNames.size(); j++) {
					if (referenceNames.elementAt(j).equals(apiRef)) {
						present = true;
						break;
					}
				}
				if (present == false) {
					referenceNames.add(apiRef);
				}
			}
		}
		return referenceNames;
	}

	/**
	 * Returns the field names, field aliases and API references of the fields contained in the query.
	 * @return A list of entries holding field name, field alias and API reference.
	 */
	public Vector<String[]> getFieldInfo() {
		return fieldInfo;
	}

	/**
	 * Iterates the DML statement and builds path parameters, bindings and query parameters.
	 * @param sqlQuery The query statement representing the active query.
	 * @param operation The operation (SELECT, INSERT, UPDATE, DELETE) for which the query is being built for.
	 * @throws RestException Thrown if a REST specific error occurs.
	 */
	public void applyOperation(QueryStatement sqlQuery, OperationType operation) throws RestException {
		// Each branch fills different state: SELECT sets selectQuery, INSERT only bindings, UPDATE
		// both path parameters and bindings, DELETE only path parameters. href is built from that
		// state afterwards.
		if (operation == OperationType.SELECT) {
			selectQuery = buildSelectQuery((SelectStatement) sqlQuery);
		} else if (operation == OperationType.INSERT) {
			bindings = buildPathParameters(sqlQuery.getColumns());
		} else if (operation == OperationType.UPDATE) {
			// The WHERE clause runs first so key path parameters are known before the SET columns
			// are split into bindings and path parameters.
			translatePredicate(sqlQuery.getWhere(), new Hashtable<String, String>(), new Hashtable<String, String>());
			bindings = buildPathParameters(sqlQuery.getColumns());
		} else if (operation == OperationType.DELETE) {
			translatePredicate(sqlQuery.getWhere(), new Hashtable<String, String>(), new Hashtable<String, String>());
		}

		// Must run last: buildHref substitutes the path parameters collected by the branches
		// above.
		href = buildHref();
	}

	/**
	 * Translates the values of the given select items into bindings. Items on path parameter
	 * columns are added to the path parameters instead.
	 * @param expressionList
	 *            Collection of select items containing result columns.
	 * @return
	 *            Returns the list of bindings.
	 */
	public ArrayList<QueryBuilder.PathParam> buildPathParameters(ExpressionList<SelectItem> expressionList) throws RestException {
		ArrayList<QueryBuilder.PathParam> pathParams = new ArrayList<PathParam>();

		for (SelectItem resultItem : expressionList) {
			Operand sqlConstVal = new Operand();
			// Items that evaluate to null or an empty value are skipped and produce neither a
			// binding nor a path parameter.
			OperandResolver.evaluate((ValueExpression) resultItem.getExpression(), sqlConstVal);

			if (!StringUtils.isNullOrEmpty(sqlConstVal.value)) {
				QueryBuilder.PathParam pathParam = new QueryBuilder.PathParam();
				pathParam.column = resourceDef.getColumn(resultItem.getName());
				// Values of timestamp and date columns are reformatted into the timestamp
				// pattern before being sent, as in filters.
				if (pathParam.column.getDataType() == Types.TIMESTAMP || pathParam.column.getDataType() == Types.DATE) {
					dateFormatter = DateFormatter.parse(sqlConstVal.value, false, true);
					sqlConstVal.value = dateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
				}
				pathParam.value = sqlConstVal.value;

				String pathParamProperty = pathParam.column.getAttribute("OTHER:PATHPARAMETER");
				// A path parameter column goes to pathParameters unless an equal entry is already
				// there; otherwise it is returned as a binding.
				if (StringUtils.toBoolean(pathParamProperty, false) && !pathParameters.contains(pathParam)) {
					pathParameters.add(pathParam);
				} else {
					pathParams.add(pathParam);
				}
			}
		}

		return pathParams;
	}

	/**
	 * Translates the key values contained in the SalesCloud WHERE clauses into a URL query string.
	 * @throws RestException If an exception occurred building a select DML statement.
	 */
	private String buildSelectQuery(SelectStatement input) throws RestException {
		StringBuilder sb = new StringBuilder();
		Hashtable<String, String> params = new Hashtable<String, String>();
		Hashtable<String, String> finderParams = new Hashtable<String, String>();

		if (input.getWhere() != null) {
			// A WHERE clause takes precedence. The default timestamp filter below is used only
			// when there is neither a WHERE clause nor a subscription filter.
			translatePredicate(input.getWhere(), params, finderParams);
		} else if (StringUtils.isNullOrEmpty(filterExpr)) {

			// without any filter, apply the default filter of the first timestamp field that defines one
			for (FieldDefinition fieldDef : resourceDef.getColumns()) {
				// Only timestamp columns flagged with OTHER:DEFAULTFILTER qualify, and only
				// the first one is used. Example: alias LastUpdateDate gives the param
				// LastUpdateDate>1970-01-01T00:00:00.000, URL-encoded.
				if (fieldDef.getDataType() == Types.TIMESTAMP) {
					String propValue = fieldDef.getAttribute("OTHER:DEFAULTFILTER");
					if (StringUtils.toBoolean(propValue, false)) {
						String fieldAlias = fieldAlias(fieldDef);
						params.put(fieldAlias, StringUtils.encode(fieldAlias + ">1970-01-01T00:00:00.000"));
						break;
					}
				}
			}
		}

		if (!StringUtils.isNullOrEmpty(filterExpr)) {
			// The filter expression is wrapped in a dummy SELECT so it can be parsed, and its
			// WHERE is merged into the same params and finder maps as the query's own WHERE.
			SelectStatement filterQuery = (SelectStatement) SqlParser.parse("Select * From tmp where " + filterExpr).getStatement();
			translatePredicate(filterQuery.getWhere(), params, finderParams);
		}

		Enumeration<String> keys = params.keys();
		while (keys.hasMoreElements()) {
			// Example: params {a: x, b: y} give "q=x;y". Order follows Hashtable enumeration, not
			// insertion order.
			sb.append((sb.length() == 0) ? "q=" + params.get(keys.nextElement()) : ";" + params.get(keys.nextElement()));
		}

		// Always appended, so the string is never empty and later parts can start with "&".
		sb.append((sb.length() == 0) ? "onlyData=true" : "&onlyData=true");

		// Must follow translatePredicate: buildOrderBy consults filterKeys to skip a default sort
		// column that is already filtered on.
		orderBy = buildOrderBy(input);

		if (!StringUtils.isNullOrEmpty(orderBy)) {
			sb.append("&orderBy=" + orderBy);
		}

		appendFields(input, sb);
		// finderParams holds the binding-parameter conditions; they become finder parameters.
		appendFinder(finderParams, sb);

		return sb.toString();
	}

	/**
	 * Appends the fields (or the expand parameter) for the selected columns and the key columns of the
	 * underlying {@link ResourceDefinition} to the query.
	 * */
	private void appendFields(QueryStatement input, StringBuilder sb) throws RestException {
		Hashtable<String, StringBuilder> fields = new Hashtable<String, StringBuilder>();
		ArrayList<FieldDefinition> fieldDefinitions = new ArrayList<FieldDefinition>();
		FieldDefinition[] resourceFieldDefinitions = resourceDef.getColumns();
		boolean fetchAllFields = false;

		for (SelectItem resultItem : input.getColumns()) {
			if (resultItem instanceof AllColumnsItem) {
				fetchAllFields = true;
				// "*" takes every column and stops scanning, so explicit columns listed after it
				// are ignored.
				fieldDefinitions.addAll(Arrays.asList(resourceFieldDefinitions));
				break;
			} else if (resultItem instanceof ColumnExpression) {
				FieldDefinition fieldDefinition = resourceDef.getColumn(resultItem.getName());
				// Key columns are skipped here and added once below, so they are not listed twice.
				if (!fieldDefinition.isKey()) {
					fieldDefinitions.add(fieldDefinition);
				}					
			} else if (resultItem instanceof FunctionCall) {
				// Function calls add no fields.
			}
		}
		
		// Key columns are always requested, even when not selected, unless "*" already included
		// them.
		if (!fetchAllFields) {
			for (FieldDefinition fieldDefinition : resourceFieldDefinitions) {
				if (fieldDefinition.isKey()) {
					fieldDefinitions.add(fieldDefinition);
				}
			}
		}

		// Drop pseudo columns and columns already given as path parameters, then group the aliases by reference.
		ArrayList<FieldDefinition> visibleColumns = filterVisibleColumns(fieldDefinitions);
		for (FieldDefinition field : visibleColumns) {
			String apiRef = referenceOf(field);
			StringBuilder aliases = fields.get(apiRef);
			if (aliases == null) {
				aliases = new StringBuilder();
				aliases.append(fieldAlias(field));
			} else {
				aliases.append("," + fieldAlias(field));
			}
			fields.put(apiRef, aliases);
			// fieldInfo accumulates across calls and is never cleared here.
			fieldInfo.add(new String[] { field.getName(), fieldAlias(field), apiRef });
		}

		// With "*" and expand enabled, an expand parameter is written instead of a field list,
		// and only when APINAME is set.
		if (fetchAllFields && expandEnabled) {
			sb.append(StringUtils.isNullOrEmpty(apiInfo.getProperty("APINAME")) ? "" : ("&expand=" + apiInfo.getProperty("APINAME")));
		} else {
			// list the fields of each reference
			sb.append("&fields=");
			Enumeration<String> iterator = fields.keys();

			while (iterator.hasMoreElements()) {
				String apiRef = iterator.nextElement();
				StringBuilder aliases = fields.get(apiRef);

				// Root fields are written without a reference prefix, and only when
				// allPathParamsMatch fails for them. Note that allPathParamsMatch resets href to
				// the template.
				if (!StringUtils.isNullOrEmpty(apiRef) && !apiRef.equals("root")) {
					sb.append(";");

					// The "reference:" prefix is dropped when all non-key path parameters fit the
					// template.
					if (!isRootOnly()) {
						sb.append(apiRef).append(":");
					}
					sb.append(aliases);
				} else if (!allPathParamsMatch(aliases.toString())) {
					sb.append(";").append(aliases);
				}
			}
		}
	}

	/**
	 * Returns the given {@link FieldDefinition}s without pseudo columns and without columns
	 * that already exist as path parameters.
	 * */
	private ArrayList<FieldDefinition> filterVisibleColumns(ArrayList<FieldDefinition> fieldDefinitions) throws RestException {
		ArrayList<FieldDefinition> pathParamRemoved = new ArrayList<FieldDefinition>();

		for (FieldDefinition pathField : fieldDefinitions) {
			// Filter out all pseudo columns
			if (StringUtils.toBoolean(pathField.getAttribute("IsPseudoColumn"), false)) {
				continue;
			}

			String propValue = pathField.getAttribute("OTHER:PATHPARAMETER");
			if (StringUtils.toBoolean(propValue, false)) {
				boolean found = false;
				for (PathParam pparam : pathParameters) {
					// Columns are matched by name, so a path parameter already filled from the
					// WHERE clause is not requested again as a field.
					if (pparam.column.getName().equals(pathField.getName())) {
						found = true;
						break;
					}
				}
				if (found) {
					continue;
				}
			}
			pathParamRemoved.add(pathField);
		}
		return pathParamRemoved;
	}

	/**
	 * Helper method that builds the 'order by' clause from the query's 'order by' clause.
	 */
	private String buildOrderBy(SelectStatement input) throws RestException {
		String orderBy = "";
		ExpressionList<OrderByItem> expressionList = input.getOrderBy();

		if (expressionList.size() == 0) {
			// if order by is not specified, sort by a default column
			String defaultField = findDefaultSortColumn();
			// The default sort column is skipped if it is already used as a filter key.
			if (!filterKeys.containsKey(defaultField)) {
				// This adds to the statement's own ORDER BY list, so the input statement is
				// modified.
				expressionList.add(new OrderByItem(new ColumnExpression(defaultField), SortDirection.Asc, false, false));
			}
		}

		for (OrderByItem orderClause : expressionList) {
			// Only column expressions are used for ordering
			if (orderClause.getExpression() instanceof ColumnExpression) {
				ColumnExpression colExpression = (ColumnExpression) orderClause.getExpression();
				FieldDefinition fieldDef = null;
				try {
					fieldDef = resourceDef.getColumn(colExpression.getName());
				} catch (RestException re) {
					// Do nothing, the element was not found
				}

				if (fieldDef != null) {
					String fieldName = fieldDef.getName();
					String dir = (orderClause.getDirection() == SortDirection.Asc) ? "asc" : "desc";
					// Example: a asc, b desc gives "a:asc,b:desc".
					orderBy = orderBy + (orderBy.length() == 0 ? fieldName + ":" + dir : "," + fieldName + ":" + dir);
				}
			}
		}

		return orderBy;
	}

	/**
	 * Finds a default field on which the default sorting is applied in case 'order by' clause is missing.
	 * */
	private String findDefaultSortColumn() throws RestException {
		for (FieldDefinition fieldDef : resourceDef.getColumns()) {
			// Picks the first root-referenced column other than LastUpdateDate. It falls back to
			// the first key column, then to column 0.
			if (StringUtils.equalsIgnoreCase(fieldDef.getAttribute("other:reference"), "root") && !StringUtils.equalsIgnoreCase(fieldDef.getName(), "LastUpdateDate")) {
				return fieldDef.getName();
			}
		}

		FieldDefinition[] keys = getKeyColumns();
		for (FieldDefinition keyField : keys) {
			return keyField.getName();
		}

		return resourceDef.getColumnName(0);
	}

	/**
	 * Recursive method that translates WHERE clause values to REST URL key values.
	 */
	public boolean translatePredicate(Expression input, Hashtable<String, String> params, Hashtable<String, String> binds) throws RestException {
		boolean result = false;

		if (input instanceof LogicalPredicate) {
			LogicalPredicate lp = (LogicalPredicate) input;
			// Only AND is translated. Any other logical operator falls through with result false
			// and is recorded as rejected.
			if (lp.getOperator() == LogicalOperator.And) {
				boolean rl = translatePredicate(lp.getLeft(), params, binds);
				boolean rr = translatePredicate(lp.getRight(), params, binds);
				// Both sides are always translated, even when the left side fails, so every
				// rejection is recorded.
				return rl && rr;
			}
		} else if (input instanceof ComparisonPredicate) {
			ComparisonPredicate cp = (ComparisonPredicate) input;
			ComparisonOperator op = cp.getOperator();
			if (!isComparisonOperator(op)) {
				rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
				return false;
			}

			Operand lhsNode = new Operand();
			Operand rhsNode = new Operand();

			OperandResolver.resolve(cp, lhsNode, rhsNode, resourceDef, op, null);
			// Unresolvable operands reject the predicate without further checks.
			if (lhsNode.getKind() == OperandResolver.Kind.UNKNOWN || rhsNode.getKind() == OperandResolver.Kind.UNKNOWN) {
				rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
				return false;
			}

			// An empty right-hand value, or a column with OTHER:QUERYABLE false, leaves result
			// false; the predicate is then rejected at the end.
			if (!StringUtils.isNullOrEmpty(rhsNode.value)) {
				if (lhsNode.column != null && StringUtils.toBoolean(lhsNode.column.getAttribute("OTHER:QUERYABLE"), true)) {
					String propValue = lhsNode.column.getAttribute("OTHER:PATHPARAMETER");
					if (StringUtils.toBoolean(propValue, false)) {
						// A path parameter accepts only a single equality. markFilterKey runs
						// first, so a second condition on the same column is rejected even when
						// its operator is "=".
						if (markFilterKey(lhsNode.column.getName()) || op != ComparisonOperator.EQUAL) {
							rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
							return false;
						}
						QueryBuilder.PathParam pathParam = new QueryBuilder.PathParam();
						pathParam.value = rhsNode.value;
						pathParam.column = lhsNode.column;
						pathParameters.add(pathParam);
						if (!jsonMode) {
							// Switch to JSON mode when the key column is taken as a path parameter
							jsonMode = lhsNode.column.isKey() && StringUtils.equalsIgnoreCase(lhsNode.column.getName(), apiInfo.getProperty("KEYCOLUMNNAME"));
						}
					} else {
						String apiRef = referenceOf(lhsNode.column);
						// This reads the definition's attribute, not the column's.
						boolean bindingParams = StringUtils.toBoolean(lhsNode.getDefinition().getAttribute("other:bindingParameter"), false);

						// Conditions on fields of other references are only accepted as binding parameters.
						if (!apiRef.equals("") && !bindingParams) {
							rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
							return false;
						}

						String fieldName = fieldAlias(lhsNode.column);
						String sqlOp = operatorSymbol(op);
						String fieldValue = rhsNode.value;

						int fieldType = lhsNode.column.getDataType();
						if (fieldType == Types.TIMESTAMP || fieldType == Types.DATE) {
							dateFormatter = DateFormatter.parse(fieldValue, false, true);
							fieldValue = dateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
						}

						// The key is the alias plus the operator, so a>1 and a<5 both pass, but a
						// repeated a>1 is rejected.
						if (markFilterKey(fieldName + op)) {
							rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
							return false;
						} else {
							if (bindingParams) {
								// Binding parameters go to the finder map and return directly,
								// skipping the query-string encoding.
								binds.put(fieldName, fieldValue);
								return true;
							}

							String existing = params.put(fieldName, StringUtils.encode(fieldName + sqlOp + fieldValue));
							if (existing != null) {
								// A second condition on the same alias, with another operator,
								// joins the first in the API's form: "a>1 and <5".
								params.put(fieldName, existing + StringUtils.encode(" and " + sqlOp + fieldValue));
							}
						}
					}
					result = true;
				}
			}
		}

		if (result == false) {
			rejectedPredicates.add(new RejectedPredicate(input, ClauseType.Where));
		}

		return result;
	}

	/**
	 * Marks a WHERE clause as already having been seen. Used to determine when there are duplicate values for the same field,
	 * which would result in an invalid REST call.
	 */
	private boolean markFilterKey(String columnName) {
		// Returns true for a duplicate. The first call records the key and returns false.
		if (filterKeys.containsKey(columnName)) {
			return true;
		}

		filterKeys.put(columnName, 0);

		return false;
	}

	/**
	 * Generates the link to the actual resource based on the path parameters. The key column value is
	 * appended to the path, other path parameters replace their placeholders.
	 *
	 * @throws RestException Thrown if a REST specific error occurs.
	 */
	public String buildHref() throws RestException {
		// Always restarts from the template, so repeated calls do not append the key twice.
		href = apiInfo.getProperty("HREF");

		for (QueryBuilder.PathParam pathParam : pathParameters) {
			if (pathParam.column.isKey() && StringUtils.equalsIgnoreCase(pathParam.column.getName(), apiInfo.getProperty("KEYCOLUMNNAME"))) {
				// The key column value is appended as a trailing path segment; other path
				// parameters fill their {Name} placeholders.
				href = href + "/" + pathParam.value;
			} else {
				href = href.replace("{" + pathParam.column.getName() + "}", pathParam.value);
			}
		}
		// Any placeholder left unfilled makes the method fall back to PARENTHREF. The unresolved
		// href is reported first when in JSON mode or when there is no parent href.
		if (href.indexOf("{") != -1 && href.indexOf("}") != -1) {
			if (jsonMode || StringUtils.isNullOrEmpty(apiInfo.getProperty("PARENTHREF"))) {
				OperandResolver.reportUnresolved(new String[] { href });
			}

			href = apiInfo.getProperty("PARENTHREF");
		}

		return href;
	}

	/**
	 * Resets the HREF to the template and checks the path parameters that are not the key column:
	 * returns true if all their placeholders are in the HREF and, unless the given names are empty,
	 * one path parameter matches the given names.
	 */
	private boolean allPathParamsMatch(String fieldNames) {
		// Side effect: href is reset to the unsubstituted template.
		href = apiInfo.getProperty("HREF");

		boolean matchRoot = false;
		boolean matchingAll = false;
		boolean firstPathParam = true;
		for (QueryBuilder.PathParam pathParam : pathParameters) {
			// The name comparison is case-insensitive; matchRoot becomes true when any path
			// parameter, key or not, has the given name.
			matchRoot = matchRoot || (StringUtils.equalsIgnoreCase(pathParam.column.getName(), fieldNames) ? true : false);
			if (pathParam.column.isKey() && StringUtils.equalsIgnoreCase(pathParam.column.getName(), apiInfo.getProperty("KEYCOLUMNNAME"))) {
				continue;
			} else if (firstPathParam) {
				// The first non-key parameter seeds the result and later ones are ANDed into it.
				// With no non-key parameters, matchingAll stays false.
				matchingAll = (href.contains("{" + pathParam.column.getName() + "}") == true);
			} else {
				matchingAll = matchingAll && (href.contains("{" + pathParam.column.getName() + "}") == true);
			}
			firstPathParam = false;
		}

		// An empty name skips the matchRoot check.
		return StringUtils.isNullOrEmpty(fieldNames) ? matchingAll : (matchRoot && matchingAll);
	}

	/**
	 * Function that returns whether all non-key path parameters are part of the HREF.
	 * @return True when the HREF contains placeholders for all non-key path parameters.
	 */
	private boolean isRootOnly() {
		return allPathParamsMatch("");
	}

	/**
	 * Helper method that checks if the active operator is a known/supported comparison operator.
	 */
	private boolean isComparisonOperator(ComparisonOperator op) {
		if (op != ComparisonOperator.BIGGER && op != ComparisonOperator.SMALLER && op != ComparisonOperator.BIGGER_EQUAL && op != ComparisonOperator.SMALLER_EQUAL
				&& op != ComparisonOperator.EQUAL && op != ComparisonOperator.NOT_EQUAL && op != ComparisonOperator.LIKE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Determines the local alias of a specified field.
	 */
	private String fieldAlias(FieldDefinition fld) {
		String alias = fld.getAttribute("OTHER:FIELD");

		if (!StringUtils.isNullOrEmpty(alias)) {
			return alias;
		} else {
			return fld.getName();
		}
	}

	/**
	 * Returns the API reference root for the specified field.
	 */
	private String referenceOf(FieldDefinition fld) {
		String reference = fld.getAttribute("other:reference");

		if (reference == null) {
			return apiName;
		} else if (reference.equals("root")) {
			return "";
		} else {
			return reference;
		}
	}

	/**
	 * Helper method that returns the comparison operator as a REST URL string.
	 */
	private String operatorSymbol(ComparisonOperator op) {
		if (ComparisonOperator.EQUAL == op) {
			return "=";
		} else if (ComparisonOperator.BIGGER_EQUAL == op) {
			return ">=";
		} else if (ComparisonOperator.BIGGER == op) {
			return ">";
		} else if (ComparisonOperator.SMALLER_EQUAL == op) {
			return "<=";
		} else if (ComparisonOperator.SMALLER == op) {
			return "<";
		} else if (ComparisonOperator.NOT_EQUAL == op) {
			return "!=";
		} else if (ComparisonOperator.LIKE == op) {
			// LIKE is spaced as a word so it separates from the field name and value in the q
			// expression.
			return " LIKE ";
		} else {
			// Unreachable for the operators accepted by isComparisonOperator.
			return null;
		}
	}

	/**
	 * Builds the HREF and splits it at "/latest".
	 * @return A two-element string array - the second part of the split, and the first part followed by "/latest".
	 * @throws RestException
	 */
	public String[] getLatestUrlParts() throws RestException {
		buildHref();
		// Example: ".../resources/latest/accounts" gives {"/accounts", ".../resources/latest"}.
		String[] parts = StringUtils.splitAt(href, "/latest");
		String newBase = parts[1];
		String latestPath = parts[0] + "/latest";

		return new String[] { newBase, latestPath };
	}

	/**
	 * Sets whether to use the 'expand' parameter where possible.
	 * @param expandEnabled - Used to set whether or not to use the 'expand' parameter where possible.
	 */
	public void setExpandEnabled(boolean expandEnabled) {
		this.expandEnabled = expandEnabled;
	}

	protected FieldDefinition[] getKeyColumns() {
		Vector<FieldDefinition> keys = new Vector<FieldDefinition>();

		for (FieldDefinition fieldDef : resourceDef.getColumns()) {
			if (fieldDef.isKey()) {
				keys.add(fieldDef);
			}
		}

		FieldDefinition[] keyarray = new FieldDefinition[keys.size()];

		for (int i = 0; i < keys.size(); i++) {
			keyarray[i] = keys.elementAt(i);
		}

		return keyarray;
	}

	/**
	 * Looks for the key column of the root resource. 
	 * @return Key column of the root resource
	 */
	public String getRootKeyColumn() {
		// The result is cached after the first lookup. The last key column with reference root
		// wins; with none, the method stays null and rescans every call.
		if (StringUtils.isNullOrEmpty(rootKeyColumn)) {
			for (FieldDefinition fieldDef : resourceDef.getColumns()) {
				if (fieldDef.isKey() && StringUtils.equalsIgnoreCase(fieldDef.getAttribute("other:reference"), "root")) {
					rootKeyColumn = fieldDef.getName();
				}
			}
		}

		return rootKeyColumn;
	}

	/**
	 * Appends the finder operation and parameters to the query path.
	 * 
	 * @param params Hashtable containing finder parameter names and values
	 * @param sb The query StringBuilder
	 * @throws RestException
	 */
	public void appendFinder(Hashtable<String, String> params, StringBuilder sb) throws RestException {
		String finder;

		// without finder parameters there is nothing to append
		if (params.size() == 0) {
			return;
		}

		// if a finder parameter was specified in query, set it to the finder operation
		if (params.containsKey("Finder")) {
			finder = params.get("Finder");
			// "Finder" is removed so it is not repeated as a finder parameter below.
			params.remove("Finder");
		} else {
			// otherwise use the default finder operation
			if (!resourceDef.hasColumn("Finder", "Finder")) {
				return;
			}
			FieldDefinition finderColumn = resourceDef.getColumnAt(resourceDef.indexOfColumn("Finder"));
			if (StringUtils.isNullOrEmpty(finderColumn.getAttribute("other:default"))) {
				return;
			}

			finder = finderColumn.getAttribute("other:default");
		}

		// append the finder to the query
		sb.append("&finder=" + finder);

		// append finder params
		Enumeration<String> names = params.keys();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Example: finder F with {Id: 5} gives "&finder=F;Id=5".
			sb.append(";" + name + "=" + params.get(name));
		}
	}

	/**
	 * Returns the list of rejected predicates.
	 * @return The list of predicates rejected during query translation.
	 */
	public ArrayList<RejectedPredicate> getRejectedPredicates() {
		return rejectedPredicates;
	}

	public String getParentHref() {
		return this.parentHref;
	}

	/**
	 * A path parameter packaged as a pair of field definition and value.
	 */
	public class PathParam {
		public FieldDefinition column = null;
		public String value = "";

		// Entries of the same column are equal, so pathParameters holds a column once.
		@Override
		public boolean equals(Object other) {
			return other instanceof PathParam && ((PathParam) other).column.getName().equals(column.getName());
		}

		@Override
		public int hashCode() {
			return column.getName().hashCode();
		}
	}
}
