/*
 * Base for handling a request. initialize loads the settings and the provider connection, and
 * initQuery also requires a "query" attribute, whose SQL sets up the shared queryBuilder.
 * buildBatchParts turns each cursor row into a JSON batch part and records its index. writeSuccess
 * and writeErrors write one result row per part with the key columns. initQuery must run first,
 * because the other methods use connection, config, request and queryBuilder.
 */
package DordaVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RequestProcessor
{    
	protected ProviderConnection connection = null;	
	protected RequestParams request = null;
	protected RequestHelper helper = null;
	protected ValueMap config = null;
	protected QueryBuilder queryBuilder = new QueryBuilder();
	protected Query query = null;
	protected ApiInfo apiInfo = null;
	protected ResourceDefinition resourceDef = null;
	/**
	 * Indexes of the parts added by buildBatchParts; they build up across calls because nothing
	 * here clears them.
	 */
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
	 * The connection has to be read before ConfigMerger runs, since the merge takes it. Settings
	 * are applied to config before that merge.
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
	 * Without a "query" attribute, this throws a "500" error after initialize has already run.
	 */
	protected void initQuery(RequestParams p) throws RestException
	{
		initialize(p);

		query = (Query)p.getAttribute("query");
		if (query != null){
			String rawSQL = query.getStatement().getSql();

			resourceDef = QueryUtils.parseResource(p, rawSQL);
			queryBuilder.setResourceDef(resourceDef);

			apiInfo = QueryUtils.parseApiInfo(p, rawSQL, true);
			queryBuilder.loadApiInfo(apiInfo);
			queryBuilder.setFilterExpr(config.get("filter"),
					StringUtils.toBoolean(config.get("defFilter"), false));
			queryBuilder.setExpandEnabled(connection.getBooleanProperty("ExpandFields", true));
		}else{
			throw ErrorFactory.create("500", "The SQL statement must not be empty.");
		}
	}


	/**
	 * Each path parameter becomes one member under "/JSON/", with a formatted value and a typed
	 * node; for example, an INTEGER column becomes a number node and a VARCHAR column a string
	 * node.
	 */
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
	 * Every type other than these java.sql.Types codes is sent as a string.
	 */
	private int jsonTypeOf(int columnType)
	{
		int nodeType;
		if(columnType == Types.BOOLEAN){
			nodeType = JsonNodeType.BOOLEAN;
		}else if(columnType == Types.DECIMAL
				|| columnType == Types.DOUBLE
				|| columnType == Types.FLOAT
				|| columnType == Types.INTEGER
				|| columnType == Types.BIGINT){
			nodeType = JsonNodeType.NUMBER;
		}else {
			nodeType = JsonNodeType.STRING;
		}

		return nodeType;
	}

	/**
	 * A date is reformatted into an ISO-like timestamp.
	 * Booleans are normalised to "true" or "false", with anything unparsable becoming false.
	 */
	private String formatValue(String val, int columnType) throws RestException
	{
		// Only Types.DATE is reformatted; TIMESTAMP and TIME values pass through unchanged.
		if (columnType == Types.DATE) {
			return DateFormatter.parse(val, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
		}else if (columnType == Types.BOOLEAN) {
			return (StringUtils.toBoolean(val, false)) ? "true" : "false";
		}else{
			return val;
		}

	}


	/**
	 * The session field is set even when the query is empty; in that case no statement runs and
	 * the cursor returned is null.
	 */
	protected QueryResult openCursor(String query) throws RestException{
		session = connection.getSession();
		QueryResult cursor = null;
		try {
			if (!StringUtils.isNullOrEmpty(query))
				cursor = session.execute(new SqlNode(query));
		}catch (Exception ex){
			// Any execution failure is rethrown as QueryExecutionException carrying its message.
			throw new QueryExecutionException(ErrorUtils.getMessage(ex));
		}

		return cursor;
	}


	/**
	 * names and columns are read as parallel arrays: names locate the cursor value, and the
	 * matching column name is the key in the row and in the predicate. Each non-empty key value
	 * becomes a string equality that drives the part's path. Returns the host URL followed by the
	 * JSON; with no rows, batchUri stays {"",""}, so the URL is just hosturl.
	 */
	protected String[] buildBatchParts(Vector<ValueMap> results, QueryResult cursor, KeySet columns, String opType)  throws RestException
	{
		String[] keys = columns.names;
		FieldDefinition[] keyColumns = columns.columns;
		JsonBuilder json = new JsonBuilder();
		String hostUrl = "";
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

			// Clearing first stops path parameters from the previous row leaking into this part.
			queryBuilder.pathParameters.clear();
			queryBuilder.bindings = queryBuilder.buildPathParameters(andPredicates);
			batchUri = queryBuilder.getLatestUrlParts();

			//set the path of the part
			json.set("/json/parts[" + idx + "]/path", batchUri[0], JsonNodeType.STRING);

			//set the json body with the given values if optype is not delete
			if(!StringUtils.equalsIgnoreCase(opType, "delete" ))
				json.set("/json/parts[" + idx + "]/payload", buildJsonBody(queryBuilder.bindings), JsonNodeType.OBJECT);
			// For example, two cursor rows produce parts 0 and 1 and add 0 and 1 here.
			partIndexes.add(idx);
			idx++;
		}
		queryBuilder.buildHref();
		hostUrl = config.get("hosturl") + batchUri[1];
		return new String[] {hostUrl, json.toString()};
	}

	/**
	 * Every row is marked as succeeded before the rows are written with the key columns.
	 */
	protected void writeSuccess(Vector<ValueMap> data, Session writer) throws Exception
	{  
		FieldDefinition[] cols = queryBuilder.getKeyColumns();
		for(ValueMap row : data)
			row.set("Success", "true");

		QueryUtils.writeRows(cols, writer, data);
	}

	/**
	 * Each line is expected to be an id, a space and then the message. For example, "3 Not Found"
	 * is stored under key "3" with the message "Not Found".
	 */
	protected void writeErrors(String errorFlags, ArrayList<Integer> ids,
			Session writer, String statusCode) throws Exception
	{  
		// each line is "<part id> <message>"
		Hashtable<String, String> messages = new Hashtable<String, String>();
		String[] msgLines = StringUtils.split(errorFlags, "\n");
		for(int i = 0; i < msgLines.length; i++){
			String[] parts = StringUtils.split(msgLines[i], " ");
			messages.put(parts[0], msgLines[i].substring(parts[0].length() + 1));
		}

		FieldDefinition[] cols = queryBuilder.getKeyColumns();
		Vector<ValueMap> data = new Vector<ValueMap>();
		// One row is written for each id; every row gets Success set to false, and rows that have
		// a message also get the error fields.
		for(int idx = 0; idx < ids.size(); idx++){
			ValueMap row = request.getValues();
			if(messages.containsKey(ids.get(idx) + "")){
				row.set("ErrorMessage", messages.get("" + idx));	  
				row.set("ErrorStatusCode", statusCode);	 
				row.set("ErrorDescription", messages.get("" + idx));	  
				row.set("Success", "false");
			}else
				row.set("Success", "false");

			data.add(row);
		}
		QueryUtils.writeRows(cols, writer, data);	  
	}

	/**
	 * Only the status code is compared ignoring case; the text match is case-sensitive. For
	 * example, "Item Not Found" with status "500" matches, while "not found" does not.
	 */
	public boolean matchesError(String errorFlags, String statusCode){
		if((StringUtils.equalsIgnoreCase(statusCode, "500") && errorFlags.contains("Not Found"))
				|| (StringUtils.equalsIgnoreCase(statusCode, "400") && (errorFlags.contains("failed")))){
			return true;
		}
		return false;	  
	}

}
