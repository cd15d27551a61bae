package DordaVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns a parsed SQL statement and request settings into batch JSON parts, then writes per-row
 * success or error results.
 */
public class RequestProcessor
{    
	protected ProviderConnection connection = null;	
	protected RequestParams request = null;
	protected RequestHelper helper = null;
	protected ValueMap config = null;
	protected QueryBuilder paramsBuilder = new QueryBuilder();
	protected Query query = null;
	protected ApiInfo filterQuery = null;
	protected ResourceDefinition sqlQuery = null;
	protected ArrayList<Integer> partIndexes = new ArrayList<Integer>();
	protected Session session;

	public class FieldInfo
	{
		//native name
		public String		name = "";
		//data type name
		public String		dataType = "";
		//description of the field
		public String		description = "";
		//name of the column this field references
		public String		references = "";
		//key column
		public boolean		isKey = false;
		//may be used in a filter
		public boolean		queryable;
		//taken from the resource path
		public boolean		pathParameter = false;
		//maximum length
		public int			columnSize = -1;	

		//input-only field
		public boolean      pseudoColumn = false;

		//attributes
		public Hashtable<String, String> attributes = new Hashtable<String, String>();

		public FieldInfo(){}

		public FieldInfo(String name){
			this.name = name;
		}

		public FieldInfo(String name, String dataType,
				String description, boolean isKey, boolean queryable, boolean pathParameter){
			this.name = name;
			this.dataType = dataType;
			this.description = description;
			this.isKey = isKey;
			this.queryable = queryable;
			this.pathParameter = pathParameter;
		}

	}

	public class ValueBag
	{
		public String name = ""; 
		public String href = "";
		public String parentHref = "";
		public String apiName = "";
		public String keyColumnName = "";
		public String description = "";
	}

	/**
	 * Order matters here: settings are applied to config before ConfigMerger sees the connection,
	 * and the helper is created last.
	 */
	protected void initialize(RequestParams p) throws RestException
	{
		request = p;
		config = p.getValues();

		StringUtils.applySettings(p.getSettingsSource(), config, false);

		connection = (ProviderConnection)p.getAttribute("connection");

		ConfigMerger.merge(config, connection);

		helper = RequestHelperFactory.create(p);
	}

	/**
	 * Requires a "query" attribute. When it is absent, a 500 error is raised after initialize()
	 * has already run.
	 */
	protected void initQuery(RequestParams p) throws RestException
	{
		initialize(p);

		query = (Query)p.getAttribute("query");
		if (query != null){
			String rawSQL = query.getStatement().getSql();

			sqlQuery = QueryUtils.parseResource(p, rawSQL);
			paramsBuilder.setResourceDef(sqlQuery);

			filterQuery = QueryUtils.parseApiInfo(p, rawSQL, true);
			paramsBuilder.loadApiInfo(filterQuery);
			paramsBuilder.setFilterExpr(config.get("filter"),
					StringUtils.toBoolean(config.get("defFilter"), false));
			paramsBuilder.setExpandEnabled(connection.getBooleanProperty("ExpandFields", true));
		}else{
			throw ErrorFactory.create("500", "The SQL statement must not be empty.");
		}
	}


	public String buildJsonBody(ArrayList<QueryBuilder.PathParam> params) throws RestException {
		JsonBuilder json = new JsonBuilder();
		for(int i = 0; i < params.size(); i++)
		{
			QueryBuilder.PathParam param = params.get(i);
			String name = param.column.getName();
			String value = formatValue(param.value, param.column.getDataType());
			int nodeType = jsonTypeOf(param.column.getDataType());
			json.set("/JSON/" + name, value, nodeType);
		}
		return json.toString();  
	}

	/**
	 * The numbers are java.sql.Types codes: 16 BOOLEAN, 3 DECIMAL, 8 DOUBLE, 6 FLOAT, 4 INTEGER,
	 * -5 BIGINT. Every other type is sent as a string.
	 */
	private int jsonTypeOf(int columnType)
	{
		int nodeType;
		if(columnType == 16){
			nodeType = JsonNodeType.BOOLEAN;
		}else if(columnType == 3
				|| columnType == 8
				|| columnType == 6
				|| columnType == 4
				|| columnType == -5){
			nodeType = JsonNodeType.NUMBER;
		}else {
			nodeType = JsonNodeType.STRING;
		}

		return nodeType;
	}

	/**
	 * Type 91 is java.sql.Types.DATE; the value is reformatted into an ISO-like timestamp.
	 * Booleans are normalised to "true" or "false", with anything unparsable becoming false.
	 */
	private String formatValue(String val, int columnType) throws RestException
	{
		if (columnType == 91) {
			DateFormatter targetFormat = DateFormatter.parse(val, false, true);
			return targetFormat.format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
		}else if (columnType == 16) {
			return (StringUtils.toBoolean(val, false)) ? "true" : "false";
		}else{
			return val;
		}

	}


	/**
	 * Returns null without executing when the query is null or empty. Any execution failure is
	 * rethrown as QueryExecutionException.
	 */
	protected QueryResult openCursor(String query) throws RestException{
		session = connection.getSession();
		QueryResult cursor = null;
		try {
			if (!StringUtils.isNullOrEmpty(query))
				cursor = session.execute(new SqlNode(query));
		}catch (Exception ex){
			throw new QueryExecutionException(ErrorUtils.getMessage(ex));
		}

		return cursor;
	}


	/**
	 * Builds one part per cursor row, with id, operation, path and, except for deletes, a payload.
	 * Returns {hostUrl, jsonPayload}.
	 */
	protected String[] buildBatchParts(Vector<ValueMap> results, QueryResult cursor, KeySet columns, String opType)  throws RestException
	{
		String[] keys = columns.names;
		FieldDefinition[] keyColumns = columns.columns;
		JsonBuilder json = new JsonBuilder();
		String batchUrl = "";
		String hostUrl = "";
		// After the loop this holds the URL parts of the last row only. With zero rows it stays
		// empty, so hostUrl becomes just the configured host.
		String[] batchUri = {"",""};
		int idx = 0;
		while(cursor.next()){
			//set part id for operation
			json.set("/json/parts[" + idx + "]/id", idx+"", JsonNodeType.STRING);
			//set the operation type
			json.set("/json/parts[" + idx + "]/operation", opType, JsonNodeType.STRING);
			ExpressionList andPredicates = new ExpressionList();
			ValueMap row = request.getValues();
			for(int col = 0; col < keys.length; col++){
				//skip columns without a value
				if(!cursor.hasValue(cursor.getColumnIndex(keys[col])))
					continue;
				String key = keyColumns[col].getName();
				String value = cursor.getString(cursor.getColumnIndex(keys[col]));
				row.set(key , value);
				LiteralExpression literalEx = new LiteralExpression( new Literal(LiteralType.STRING, value));
				andPredicates.add(new EqualsExpression(key, literalEx ));
			}
			results.add(row);

			// Path parameters are cleared on every row so bindings from the previous row do not
			// carry over.
			paramsBuilder.pathParameters.clear();
			paramsBuilder.bindings = paramsBuilder.buildPathParameters(andPredicates);
			batchUri = paramsBuilder.getLatestUrlParts();

			//set the path of the part
			json.set("/json/parts[" + idx + "]/path", batchUri[0], JsonNodeType.STRING);

			//set the json body with the given values if optype is not delete
			if(!StringUtils.equalsIgnoreCase(opType, "delete" ))
				json.set("/json/parts[" + idx + "]/payload", buildJsonBody(paramsBuilder.bindings), JsonNodeType.OBJECT);
			// The part index is recorded for later matching of error lines by part id.
			partIndexes.add(idx);
			idx++;
		}
		paramsBuilder.buildHref();
		batchUrl = batchUri[1];
		hostUrl = config.get("hosturl") + batchUrl;
		String payLoad = json.toString();
		String[] rslt = {hostUrl, payLoad};
		return rslt;
	}

	/**
	 * Marks every row as successful before writing it out with the key columns.
	 */
	protected void writeSuccess(Vector<ValueMap> data, Session writer) throws Exception
	{  
		FieldDefinition[] cols = paramsBuilder.getKeyColumns();
		for(ValueMap row : data)
			row.set("Success", "true");

		QueryUtils.writeRows(cols, writer, data);
	}

	/**
	 * errorFlags is split on newlines. For example, "2 Row not found" maps the id "2" to the
	 * message "Row not found".
	 */
	protected void writeErrors(String errorFlags, ArrayList<Integer> ids,
			Session writer, String statusCode) throws Exception
	{  
		// each line is "<part id> <message>"
		Hashtable ht = new Hashtable();
		String[] msgLines = StringUtils.split(errorFlags, "\n");
		for(int i = 0; i < msgLines.length; i++){
			String[] id = StringUtils.split(msgLines[i], " ");
			// A line with no space after its id makes substring() go past the end and throw.
			ht.put(id[0], msgLines[i].substring(id[0].length() + 1));
		}

		FieldDefinition[] cols = paramsBuilder.getKeyColumns();
		Vector<ValueMap> data = new Vector<ValueMap>();
		// One output row is produced per id; ids with no message line still get Success=false.
		for(int idx = 0; idx < ids.size(); idx++){
			ValueMap row = request.getValues();
			if(ht.containsKey(ids.get(idx) + "")){
				row.set("ErrorMessage", (String) ht.get("" + idx));	  
				row.set("ErrorStatusCode", statusCode);	 
				row.set("ErrorDescription", (String) ht.get("" + idx));	  
				row.set("Success", "false");
			}else
				row.set("Success", "false");

			data.add(row);
		}
		QueryUtils.writeRows(cols, writer, data);	  
	}

	/**
	 * Treats a 500 status containing "Not Found", or a 400 status containing "failed", as a
	 * matching error. The status comparison ignores case.
	 */
	public boolean matchesError(String errorFlags, String statusCode){
		if((StringUtils.equalsIgnoreCase(statusCode, "500") && errorFlags.contains("Not Found"))
				|| (StringUtils.equalsIgnoreCase(statusCode, "400") && (errorFlags.contains("failed")))){
			return true;
		}
		return false;	  
	}

}
