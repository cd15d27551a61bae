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
     * Summaries are keyed by their lower-cased name. Entries added from a describe response are
     * keyed by the name exactly as received.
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
        ResourceReader reader = new ResourceReader(connection, null);

        // the names of the resource files
        String resourceFiles[] = reader.getIndex().getNames();
        // Any failure while reading stops loading with an error.
        try {
            // A file is skipped unless it has a resource and its name ends in _internal.rsd,
            // compared without regard to case.
            for (String fileName : resourceFiles) {
                //only the _internal.rsd files hold the schema summaries
                if (reader.getResource(fileName) != null && StringUtils.endsWith(fileName, "_internal.rsd", true)) {
                    //load the schema table
                    ValueMap[] rows = reader.readRows(reader.getResource(fileName));
                    for (int i = 0; i < rows.length; i++) {
                        // Only rows whose info:type is "summary" become tables. Every other field
                        // falls back to "" when it is missing.
                        if (StringUtils.equalsIgnoreCase(rows[i].get("info:type"), "summary")) {
                            ValueBag bag = new ValueBag();
                            bag.name = rows[i].get("info:name");
                            bag.apiName = StringUtils.valueOrDefault(rows[i].get("other:apiName"), "");
                            bag.parentHref = StringUtils.valueOrDefault(rows[i].get("other:parentHref"), "");
                            bag.href = StringUtils.valueOrDefault(rows[i].get("other:href"), "");
                            bag.keyColumnName = StringUtils.valueOrDefault(rows[i].get("other:keycolumnname"), "");
                            bag.description = StringUtils.valueOrDefault(rows[i].get("info:Description"), "");
                            // A later summary with the same name, ignoring case, replaces the
                            // earlier one.
                            tables.put(bag.name.toLowerCase(), bag);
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
            keyColumnName = currentTable.keyColumnName;
            //true when the initial obj has a parent
            hasParent = !StringUtils.isNullOrEmpty(currentTable.parentHref);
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
        name - table name from _internal.rsd or the repeat element
        href, parentHref, keyColumnName and apiName
    */
    @Override
    public void addRepeatElement(ValueMap row) throws RestException {
        ValueBag bag = new ValueBag();
        // While a single table is being created, every repeat element takes that table's name.
        bag.name = currentTable != null ? currentTable.name : row.get("json:repeatElementName");

        // Only include the resource if not already known
        if (tables.containsKey(bag.name.toLowerCase()))
            return;
        // This lookup uses the name as given, not lower-cased.
        if (!creatingSchema && currentTable == null) {
            // Before adding to the tables lookup, try retrieve the record (Custom Objects are included here)
            if (tables.containsKey(bag.name))
                currentTable = tables.get(bag.name);
        }
        // The href comes from the stored summary when creating a schema, and is otherwise built
        // from the element name.
        bag.href = resolveRepeatUrl(row.get("json:repeatElementName"));
        /*
         * If the current table has no parent object, it is treated as a top-level resource.
         */
        bag.parentHref = hasParent ? currentTable.parentHref : null;
        /*
         *  Attempt to find the primary key column from finders, unless we already know the key column
         */
        bag.keyColumnName = StringUtils.isNullOrEmpty(keyColumnName) ? findPrimaryKeyAttribute(row) : keyColumnName;

        if (currentTable != null) {
            bag.apiName = currentTable.apiName;
        }

        tables.put(bag.name, bag);
    }

    // This method will insert a row into the table list
    private void writeTableRow(ValueBag bag) throws RestException {
        // Each insert starts a fresh row with no source.
        request.getRow().setExisting(false);
        request.getRow().setSource(null);

        request.put("BaseCatalogName", connection.getCatalog());
        request.put("BaseSchemaName", connection.getSchema());
        request.put("TableName", bag.name);
        request.put("OTHER:APINAME", bag.apiName);
        request.put("OTHER:HREF", bag.href);
        request.put("OTHER:PARENTHREF", bag.parentHref);
        request.put("OTHER:KEYCOLUMNNAME", bag.keyColumnName);
        request.put("Description", bag.description);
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
                    ? (hasParent ? currentTable.parentHref : currentTable.href)
                    : ("/" + appType + "/resources/latest/" + tableName);
            return hostUrl + describeUrl + "/describe" + "?include=all";

        } else {
            return hostUrl + "/" + appType + "/resources/latest" + "/describe" + "?include=all";
        }
    }

    private String buildRepeatElementXpath() {
        String basePath = "/json/Resources/";
        if (hasParent) {
            String currentHref = currentTable.href;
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
        if (creatingSchema && currentTable != null && !StringUtils.isNullOrEmpty(currentTable.href)) {
            url = currentTable.href;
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
        Enumeration<String> keys = tables.keys();
        ValueBag table = null;

        while (keys.hasMoreElements()) {
            table = tables.get(keys.nextElement());

            writeTableRow(table);
        }
    }

}
