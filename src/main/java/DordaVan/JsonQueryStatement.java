/*
 * Runs a parsed query through a session, sending SELECT statements down a JSON plan and everything
 * else to a directly prepared plan. The JSON path loads column metadata for each referenced table
 * and matches the query to that schema. It then replaces JSON functions in the select list by
 * their arguments and adds a limit and alias wrapper. Finally it executes the query and transforms
 * the rows using both the matched and the rewritten column lists. The session is the one given to
 * setSession, or else one opened in open and closed in close. Results are recorded in the
 * connection's query log after post-processing.
 */
package DordaVan;

import java.util.Hashtable;

public class JsonQueryStatement extends BaseStatement {


    protected static final DbFactory dbFactory = new JsonDbFactory();
    /**
     * Matched case-insensitively by rewriteJsonAggregates, which replaces a call to any of these
     * names with its SelectItem parameters.
     */
    public static final String[] JSON_FUNCTION_NAMES = {"JSON_EXTRACT", "JSON_AVG", "JSON_COUNT", "JSON_MAX", "JSON_MIN", "JSON_SUM", "XML_EXTRACT", "EXPR"};

    private ConnectionSettings connectionInfo;
    private Session ownSession;
    private Session externalSession;
    private Query schemaQuery;
    /**
     * Filled once by loadSchemaMap and then reused. Keys are lower-cased table names, and tables
     * that return no columns are left out.
     */
    private Hashtable<String, ResourceDefinition> schemaCache;

    // when set, the result metadata is built from the matched schema
    private boolean fetchMetadata = true;

    /**
     * A session set here takes precedence over the owned one in currentSession, and this class
     * neither opens nor closes it.
     */
    public void setSession(Session session) {
        this.externalSession = session;
    }

    @Override
    public void close() throws Exception {
        if (ownSession != null) {
            ownSession.close();
        }
        ownSession = null;

        super.close();
    }

    @Override
    protected Hashtable<String, ResourceDefinition> loadSchemaMap() throws Exception {
        if (schemaCache == null) {
            Hashtable<String, ResourceDefinition> schemaMap = new Hashtable<String, ResourceDefinition>();

            for (TableSource tn : TableRefs.collect(query.getSource())) {
                // A table reference without its own catalog or schema falls back to the
                // connection's defaults.
                String catalog = (tn.getCatalog() == null) ? connection.getCatalog() : tn.getCatalog();
                String schema = (tn.getSchema() == null) ? connection.getSchema() : tn.getSchema();
                String tableName = tn.getName();

                FieldDefinition[] metadata = currentSession()
                        .getColumns(catalog, schema, tableName, null);
                if (metadata != null && metadata.length > 0) {
                    schemaMap.put(tn.getName().toLowerCase(), new ResourceDefinition(metadata));
                }
            }
            schemaCache = schemaMap;
        }
        return schemaCache;
    }

    @Override
    protected void validate() throws Exception {
        super.validate();

        if (cacheQuery && !connection.supports(128)) {
            throw ErrorFactory.create("CacheQueryStatement",
                    "The provider does not allow the \"{0}\" operation.",
                    new Object[]{"CACHE QUERY"});
        }

        if (query == null) {
            throw ErrorFactory.create("ExecutionException",
                    "Invalid query [{0}].",
                    new Object[]{"<NULL>"});
        }
        // A SELECT with no source is rejected here because loadSchemaMap collects its table
        // references from that source.
        if (query.getOperation() == OperationType.SELECT && query.getSource() == null) {
            throw ErrorFactory.create("ExecutionException",
                    "Invalid query [{0}].",
                    new Object[]{query.getText()});
        }
    }

    @Override
    protected void open() throws Exception {
        connectionInfo = connection.getSettings();

        // A session is opened only when none was supplied and none is already open, so repeated
        // calls reuse the same one.
        if (externalSession == null && ownSession == null) {
            ownSession = connection.openSession(true);
            ownSession.open();
        }
    }

    @Override
    protected QueryResult executeQuery() throws Exception {
        if (query.getStatement() instanceof SelectStatement) {
            return buildJsonPlan();
        } else {
            return buildDirectPlan();
        }
    }

    @Override
    protected QueryResult postProcess(QueryResult r) throws Exception {
        QueryResult result = super.postProcess(r);

        connection.getQueryLog().record(getId(),
                query,
                result);
        return result;
    }

    private QueryResult buildDirectPlan() throws Exception {

        data = currentSession().prepare(new PlanRequest(query,
                mode,
                null, null));

        return currentSession().execute(data, listener, paging);
    }

    private QueryResult buildJsonPlan() throws Exception {

        // Get Schema from the session
        loadSchemaMap();
        // An empty map means none of the referenced tables returned columns, so there is nothing
        // to match the query against.
        if (schemaCache == null || schemaCache.size() == 0) {
            throw ErrorFactory.create("ExecutionException",
                    "Unable to get schema.",
                    new Object[]{});
        }

        // perform schema matching
        schemaQuery = SchemaMatcher.match(query, schemaCache, null);

        // looks for expansions that need more than just schema matching
        Query.expand(schemaQuery,
                connection,
                new FunctionResolver(connection),
                NameSet.of(new String[]{"FormulaAlias"}));

        // Cloning keeps rewritten unchanged for TransformParameters, which pairs its columns with
        // the matched query's columns, while the copy receives the limit and alias.
        Query rewritten = rewriteJsonAggregates(schemaQuery);
        Query modifiedQuery = (Query) rewritten.clone();
        modifiedQuery = wrapWithAlias(addLimit(modifiedQuery, connectionInfo.batchSize, connectionInfo.partialResults), connection.getSchema());

        // create the data plan which will be used to fetch dataset of nested elements
        data = currentSession().prepare(new PlanRequest(modifiedQuery, 1, null, null));

        QueryResult queryResult = currentSession().execute(data, listener, paging);

        // generate a dedicated schema (metadata) for this session's state
        FieldDefinition[] finalMetadata = null;
        // Any failure while building metadata is swallowed, which leaves finalMetadata null for
        // the transform.
        if (fetchMetadata) {
            try {
                MetadataBuilder builder = new MetadataBuilder(connection, schemaQuery.getSelect());
                finalMetadata = builder.getFields().toArray(new FieldDefinition[0]);
            } catch (Exception e) {
            }
        }

        // do the json transform
        ResultAdapter adapter = new ResultAdapter();
        TransformParameters parameters = new TransformParameters(schemaQuery.getSelect().getColumns(),
                rewritten.getSelect().getColumns(),
                finalMetadata,
                queryResult.getColumnInfo());

        JsonTransformer json = new JsonTransformer(connection, queryResult);
        return json.transform(adapter, parameters, schemaQuery.getSelect(), true).getResult();

    }

    private Session currentSession() {
        return (externalSession == null) ? ownSession : externalSession;
    }

    // replaces the JSON functions in the select list by their parameters
    private static Query rewriteJsonAggregates(Query q) throws Exception {
        ExpressionList<SelectItem> items = new ExpressionList<SelectItem>();

        // For example, a select list of JSON_EXTRACT(doc, path), id becomes doc, path, id. Only
        // parameters that are SelectItems are added, and all other items keep their order.
        for (SelectItem si : q.getSelect().getColumns()) {
            if (si instanceof FunctionCall) {
                FunctionCall qf = (FunctionCall) si;
                String name = qf.getName();
                ExpressionList<? extends Expression> parms = qf.getParameters();
                boolean keep = true;

                for (int i = 0; i < JSON_FUNCTION_NAMES.length; i++) {
                    if (StringUtils.equalsIgnoreCase(JSON_FUNCTION_NAMES[i], name)) {
                        for (Expression param : parms) {
                            if (param instanceof SelectItem) {
                                items.add((SelectItem) param);
                            }
                        }
                        keep = false;
                    }
                }

                if (keep) {
                    items.add(si);
                }
            } else {
                items.add(si);
            }
        }

        // The clone gets the new columns so the caller's query keeps its original select list.
        Query copy = (Query) q.clone();
        copy.getSelect().setColumns(items);
        return copy;

    }

    private static Query addLimit(Query q,
                                  int batchSize,
                                  boolean partial) throws Exception {
        // respect paging globals
        if (batchSize > 0 || !partial) {
            q = (Query) q.clone();
            LimitClause lim = new LimitClause();
            lim.setCount(batchSize);
            lim.setStrict(!partial);
            lim.attachTo(q);
        }
        return q;
    }

    private static Query wrapWithAlias(Query q,
                                       String alias) throws Exception {
        // A null or empty alias leaves the query as it is. Otherwise a clone gets a nameless
        // derived table source carrying that alias.
        if (!StringUtils.isNullOrEmpty(alias)) {
            q = (Query) q.clone();
            TableSource derived = new TableSource();
            derived.setType(TableSource.DERIVED);
            derived.setName(null);
            derived.setAlias(alias);
            derived.attachTo(q);
        }
        return q;
    }

}
