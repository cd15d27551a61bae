package DordaVan;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds the table list from the summaries in the _internal.rsd resources, can add entries from a
 * describe response, and then inserts one row for each table.
 */
public class RestSchemaLoader extends RequestProcessor implements RowListener, Operation {
    String keyColumnName = null;
    private boolean creatingSchema = false;
    private boolean hasParent = false;
    private boolean includeCustomObjects = false;
    private String appType = "";
    private String tableName = null;
    /**
     * Summaries are keyed by their lower-cased title. Entries added from a describe response are
     * keyed by the title exactly as received.
     */
    private Hashtable<String, ValueBag> tables = new Hashtable<>();
    private ValueBag currentTable = null;

    // operation handler
    @Override
    public void process(RequestParams requestParams) throws RestException {
        // Invalid parameters end the operation before anything is loaded or written.
        if (!RequestValidator.isValid(requestParams))
            return;

        // This must run first because the flags and tableName it sets decide whether a describe
        // call is made and which URL it targets.
        initialize(requestParams);

        //loads the summaries from the internal schema files
        loadSummaries();

        //we may need to make a describe call for more details
        if (creatingSchema || includeCustomObjects)
            requestDescribe();

        //write all of the tables
        writeAllTables();
    }

    //reads the operation parameters and the connection settings
    @Override
    protected void initialize(RequestParams requestParams)
            throws RestException {

        super.initialize(requestParams);

        tableName = StringUtils.isNullOrEmpty(requestParams.get("tablename")) ? "" : requestParams.get("tableName");

        // "CreatingSchema" is set when creating new tables
        creatingSchema = StringUtils.toBoolean((String) requestParams.getAttribute("CreatingSchema"), false);

        // sets the application type name for the request
        appType = StringUtils.isNullOrEmpty(connection.getProperty("applicationtype")) ? "crmRestApi" : connection.getProperty("applicationtype");
        // Should we include the custom objects in the result schema?
        // Default is false
        includeCustomObjects = StringUtils.toBoolean(connection.getProperty("IncludeCustomObjects"), false);
    }

    // This routine will load all of the summary information from the resource files.  Based on the
    // connector settings (creating schema, and whether to include custom objects), further details may be obtained.
    public void loadSummaries() throws RestException {
        ResourceReader jReader = new ResourceReader(connection, null);

        // the names of the resource files
        String resourceFiles[] = jReader.getIndex().getNames();
        // Any failure while reading stops loading with an error.
        try {
            // A file is skipped unless it has a resource and its name ends in _internal.rsd,
            // compared without regard to case.
            for (String other_rsd : resourceFiles) {
                //only the _internal.rsd files hold the schema summaries
                if (jReader.getResource(other_rsd) != null && StringUtils.endsWith(other_rsd, "_internal.rsd", true)) {
                    //load the schema table
                    ValueMap row[] = jReader.readRows(jReader.getResource(other_rsd));
                    for (int i = 0; i < row.length; i++) {
                        // Only rows whose info:type is "summary" become tables. Every other field
                        // falls back to "" when it is missing.
                        if (StringUtils.equalsIgnoreCase(row[i].get("info:type"), "summary")) {
                            ValueBag bag = new ValueBag();
                            bag.title = row[i].get("info:name");
                            bag.tag = StringUtils.valueOrDefault(row[i].get("other:apiName"), "");
                            bag.category = StringUtils.valueOrDefault(row[i].get("other:parentHref"), "");
                            bag.description = StringUtils.valueOrDefault(row[i].get("other:href"), "");
                            bag.source = StringUtils.valueOrDefault(row[i].get("other:keycolumnname"), "");
                            bag.target = StringUtils.valueOrDefault(row[i].get("info:Description"), "");
                            // A later summary with the same title, ignoring case, replaces the
                            // earlier one.
                            tables.put(bag.title.toLowerCase(), bag);
                        }
                    }
                }
            }
        } catch (RestException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RestException("SchemaError", ErrorUtils.getMessage(ex));
        }
    }

    //this routine will append the necessary info to the tables hashtable.  The describe call
    //is only made when the user is creating a schema or wants custom objects.
    private void requestDescribe() throws RestException {
        //since we have to deal with the descendents, we need to store info on the current resource
        if (creatingSchema && tables.containsKey(tableName.toLowerCase())) {
            // When a schema is created for a known table, its summary is kept here and the map is
            // emptied. Only entries from the describe response are then written.
            currentTable = tables.get(tableName.toLowerCase());
            tables.clear();
            //if a keycol is already defined then we have a cached obj and should not look for the primary key again
            keyColumnName = currentTable.source;
            //true when the initial obj has a parent
            hasParent = !StringUtils.isNullOrEmpty(currentTable.category);
        }

        // The xpath depends on hasParent and currentTable, so it has to be set after the block
        // above and before the request runs.
        config.set("repeatElementXpath", buildRepeatElementXpath());

        config.set("requesttype", "GET");
        config.set("url", buildDescribeUrl());

        // The describe response is read with this object as the row listener, so addRepeatElement
        // runs once per repeat element.
        request.execute(new RestExecutor(), config, this);
    }

    /* This is a callback for a new repeatelement.  We need to fill in the following info
        table_name
        title - table title from _internal.rsd
        description - table desc from summary.restsd
    */
    @Override
    public void addRepeatElement(ValueMap row) throws RestException {
        ValueBag bag = new ValueBag();
        // While a single table is being created, every repeat element takes that table's title.
        bag.title = currentTable != null ? currentTable.title : row.get("json:repeatElementName");

        // Only include the resource if not already known
        if (tables.containsKey(bag.title.toLowerCase()))
            return;
        // This lookup uses the title as given, not lower-cased.
        if (!creatingSchema && currentTable == null) {
            // Before adding to the tables lookup, try retrieve the record (Custom Objects are included here)
            if (tables.containsKey(bag.title))
                currentTable = tables.get(bag.title);
        }
        // The href comes from the stored summary when creating a schema, and is otherwise built
        // from the element name.
        bag.description = resolveRepeatUrl(row.get("json:repeatElementName"));
        /*
         * If the current table has no parent object, it is treated as a top-level resource.
         */
        bag.category = hasParent ? currentTable.category : null;
        /*
         *  Attempt to find the primary key column from finders, unless we already know the key column
         */
        bag.source = StringUtils.isNullOrEmpty(keyColumnName) ? findPrimaryKeyAttribute(row) : keyColumnName;

        if (currentTable != null) {
            bag.tag = currentTable.tag;
        }

        tables.put(bag.title, bag);
    }

    // This method will insert a row into the drd
    private void writeTableRow(ValueBag bag) throws RestException {
        // Each insert starts a fresh row with no source.
        request.getRow().setExisting(false);
        request.getRow().setSource(null);

        request.put("BaseCatalogName", connection.getCatalog());
        request.put("BaseSchemaName", connection.getSchema());
        request.put("TableName", bag.title);
        request.put("OTHER:APINAME", bag.tag);
        request.put("OTHER:HREF", bag.description);
        request.put("OTHER:PARENTHREF", bag.category);
        request.put("OTHER:KEYCOLUMNNAME", bag.source);
        request.put("Description", bag.target);
        request.put("TableType", "TABLE");
        // Submit the "insert" request
        request.nextRow();
    }

    private String buildDescribeUrl() throws RestException {
        String hostUrl = config.get("HOSTURL");

        // For example, when tableName is "accounts" and appType is "crmRestApi", this yields
        // {host}/crmRestApi/resources/latest/accounts/describe?include=all.
        if (creatingSchema) {
            String describeUrl = currentTable != null
                    ? (hasParent ? currentTable.category : currentTable.description)
                    : ("/" + appType + "/resources/latest/" + tableName);
            return hostUrl + describeUrl + "/describe" + "?include=all";

        } else {
            return hostUrl + "/" + appType + "/resources/latest" + "/describe" + "?include=all";
        }
    }

    private String buildRepeatElementXpath() {
        String basePath = "/json/Resources/";
        if (hasParent) {
            String currentHref = currentTable.description;
            // The +7 skips past "latest/". For example, ".../latest/accounts/{id}/child/contacts"
            // becomes "accounts/{id}/child/contacts", then "accounts/child/contacts", and the base
            // path becomes "/json/Resources/accounts/children/contacts/".
            String currentPath = currentHref.substring(currentHref.indexOf("latest/") + 7);

            //fix up the current path so that we remove the {id} stuff and make everything nice
            currentPath = StringUtils.replaceAll(currentPath, "\\/\\{[a-zA-z0-9)]+\\}", "");
            currentPath = StringUtils.replace(currentPath, "/child/", "/children/");
            basePath += (currentPath + "/");
        } else {
            //there is no parent currentPath, so we can just search for everything
            basePath += "*";
        }

        return basePath;
    }

    private String resolveRepeatUrl(String repeatElementName) {
        String url;
        if (creatingSchema && currentTable != null && !StringUtils.isNullOrEmpty(currentTable.description)) {
            url = currentTable.description;
        } else {
            url = "/" + appType + "/resources/latest/" + repeatElementName;
        }
        return url;
    }

    @Override
    public String getBaseSegment() {
        return "";
    }

    /**
     * Find the primary key name for the REPEAT_ELEMENT.
     */
    private String findPrimaryKeyAttribute(ValueMap row) throws RestException {
        // The first finder is flattened without an index, and later finders are numbered from 1.
        if (StringUtils.equalsIgnoreCase(row.get("collection_finders_name"), "PrimaryKey")) {
            // It was the first attributes
            return row.get("collection_finders_attributes_name");
        } else {
            // Sometimes there could be more finders that may include PK
            // Keep reading until we don't find any more collection finders
            for (int f = 1; f > 0; f++) {
                String finder = "collection_finders_" + f + "_name";
                // if no more finders exist no more results in loop
                if (StringUtils.isNullOrEmpty(row.get(finder))) {
                    break;
                } else if (StringUtils.equalsIgnoreCase(row.get(finder), "PrimaryKey")) {
                    return row.get("collection_finders_" + f + "_attributes_name");
                }

            }

            // Returns null when no finder is named PrimaryKey.
            return null;
        }
    }

    /*
     *  This will write any tables that currently exist in the hashtable.
     */
    protected void writeAllTables() throws RestException {
        // Rows are written in the Hashtable's enumeration order, which does not follow insertion
        // order.
        Enumeration keys = tables.keys();
        ValueBag operation = null;

        while (keys.hasMoreElements()) {
            operation = tables.get((String) keys.nextElement());

            writeTableRow(operation);
        }
    }

}
