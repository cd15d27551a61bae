/*
 * Produces one metadata row per column of a single table. initialize resolves the table, and
 * loadInternalColumns reads columns from a "<table>_internal.rsd" resource. When that resource is
 * missing, fails to read, or custom fields are included, fetchDescribe sends a GET to the table's
 * describe URL, and each described field reaches addRepeatElement. writeColumns then emits the
 * collected columns through request. columnNames is shared by both loaders so a name is added
 * once.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

public class RestDescribeTables extends RequestProcessor implements RowListener, Operation {

  private ApiInfo tableInfo = null;
  private boolean includeCustomFields = false;
  private boolean creatingSchema = false;
  private boolean sortResults = false;
  /**
   * Set when any column is collected; writeColumns throws if it is still false.
   */
  private boolean found = false;
  private ArrayList<RequestProcessor.FieldInfo> columns;
  /**
   * Names already taken; path parameters and internal columns registered here are skipped when
   * describe returns the same name.
   */
  private ArrayList<String> columnNames;

  public RestDescribeTables() {
    tableInfo = null;

    columns = new ArrayList<FieldInfo>();
    columnNames = new ArrayList<String>();
  }

  @Override
  public void process(RequestParams param) throws RestException {
    initialize(param);

   // false means describe is still needed: no internal resource, an error while reading it, or
   // custom fields included.
   if (!loadInternalColumns()) {
      // Load the dynamic columns
      sortResults = true;
      fetchDescribe();
    }
    writeColumns();
  }

  @Override
  protected void initialize(RequestParams param) throws RestException {
    super.initialize(param);
    // CreatingSchema defaults to false and IncludeCustomFields to true when absent.
    creatingSchema = StringUtils.toBoolean((String)param.getAttribute("CreatingSchema"), false);
    String value = connection.getProperty("IncludeCustomFields");
    includeCustomFields = StringUtils.toBoolean(value, true);
    tableInfo = MetadataLookup.findApiInfo(param, config.get(("TableName".toLowerCase())), true);
  } 

  private String buildResourcePath(String name) {
    // Keeps what follows "/latest/"; if that marker is absent, indexOf gives -1 and the cut starts
    // at index 7.
    String startXpath = "/json/Resources/" + name.substring(name.indexOf("/latest/") + 8, name.length());

    // Each path parameter becomes a column of its own
    while (startXpath.indexOf("{") != -1) {
      // Example: "/json/Resources/things/{id}/child/parts" yields id as a string column, drops
      // "/{id}", and ends as "/json/Resources/things/children/parts/attributes".
      String param = startXpath.substring(startXpath.indexOf('{') + 1, startXpath.indexOf('}'));

      startXpath = startXpath.replace("/{" + param + "}", "");

      FieldInfo field = new FieldInfo(param, "string", "", false, true, true);
      field.attributes.put("other:reference", "root");

      if (!columnNames.contains(field.name)) {
        columns.add(field);
        columnNames.add(field.name);
      }
    }
    // Each "child" segment of the path becomes "children".
    startXpath = startXpath.replace("/child/", "/children/");
    startXpath += "/attributes";

    return startXpath;
  }

  @Override
  public void addRepeatElement(ValueMap attribute) throws RestException {
    // Skip columns that have already been added
    if (columnNames.contains(attribute.get("name"))) {
      return;
    }
    found = true;

    RequestProcessor.FieldInfo field = new RequestProcessor.FieldInfo();

    field.name = attribute.get("name");
    // Key columns are always queryable and taken as path parameters.
    field.isKey = StringUtils.equalsIgnoreCase(field.name, this.tableInfo.getProperty("KEYCOLUMNNAME"));
    field.dataType = mapDataType(attribute);
    field.description = attribute.get("annotations_description");
    field.queryable = (field.isKey || StringUtils.toBoolean(attribute.get("queryable"), false));
    field.pathParameter = field.isKey;

    columns.add(field);
  }

  private void writeColumns() throws RestException {
    if(!found) {
      throw ErrorFactory.create("ListTables", "A table could not be found that matches {0}.", new Object[] {this.tableInfo.getName()});
    }

    // Set only when describe ran; internal and described columns are then sorted together by
    // case-sensitive String.compareTo on the name.
    if (sortResults) {
      Comparator comparator = new Comparator() {
        public int compareFields(RequestProcessor.FieldInfo field, 
                                 RequestProcessor.FieldInfo other) {
          return field.name.compareTo(other.name);
        }

        @Override
        public int compare(Object o1, Object o2) {
          return compareFields((FieldInfo)o1, (FieldInfo)o2);
        }
      };
      Collections.sort(columns, comparator);
    }
    for (FieldInfo fld: columns) {
      // Every row repeats catalog, schema and table name, and booleans and sizes are written as
      // strings through concatenation.
      request.put("BaseCatalogName", this.connection.getCatalog());
      request.put("BaseSchemaName", this.connection.getSchema());
      request.put("ColumnName", fld.name);
      request.put("DataTypeName", fld.dataType);
      request.put("Description", fld.description);
      request.put("TableName", config.get("tablename"));

      request.put("IsKey", fld.isKey + "");
      request.put("OTHER:QUERYABLE", fld.queryable + "");
      request.put("OTHER:PATHPARAMETER", fld.pathParameter + "");
      request.put("OTHER:FIELD", fld.name);
      request.put("References", fld.references);
      request.put("ColumnSize", fld.columnSize + "");
      request.put("IsPseudoColumn", fld.pseudoColumn + "");

      // Extra attributes, such as other:reference from path parameters or other:* entries from the
      // internal resource, follow the fixed keys.
      Enumeration<String> enumeration = fld.attributes.keys();

      while (enumeration.hasMoreElements()) {
        String key = enumeration.nextElement();
        request.put(key, fld.attributes.get(key));
      }

      request.nextRow();
    }
  }

  private String mapDataType(ValueMap attribute) throws RestException {
    String dataType = attribute.get("type");
    String precision = attribute.get("precision");
    String scale = attribute.get("scale");
    String currency = attribute.get("currencyCode");

    // integer becomes long when precision is above 10 or missing (default 11), so "9" stays
    // integer. number becomes decimal when scale is positive or a currency code is set, otherwise
    // double. attachment becomes string, and other types pass through.
    if (StringUtils.equalsIgnoreCase(dataType, "integer")) {
      if (StringUtils.toInt(precision, 11) > 10) {
        dataType = "long";
      }
    } else if (StringUtils.equalsIgnoreCase(dataType, "number")) {
      if (StringUtils.toInt(scale, 0) > 0 || !StringUtils.isNullOrEmpty(currency)) {
        dataType = "decimal";
      } else {
        dataType = "double";
      }
    } else if (StringUtils.equalsIgnoreCase(dataType, "attachment")) {
      dataType = "string";
    }
    return dataType;
  }

  public void fetchDescribe() throws RestException {
    // The repeat XPath always comes from HREF, while the request URL uses PARENTHREF when that
    // property is set.
    String href = this.tableInfo.getProperty("HREF");

    config.set("repeatElementXpath", buildResourcePath(href));

    if (!StringUtils.isNullOrEmpty(this.tableInfo.getProperty("PARENTHREF"))) {
      href = this.tableInfo.getProperty("PARENTHREF");
    }

    String url = config.get("HOSTURL") + href + "/describe";
    config.set("url", url);

    config.set("requesttype", "GET");

    request.execute(new RestExecutor(), config, this);
  }

  public boolean loadInternalColumns() throws RestException {
    ResourceReader reader = new ResourceReader(this.connection, null);
    String fileName = this.tableInfo.getName() + "_internal.rsd";

    try {
      // A missing resource returns false so describe runs; any exception while reading also
      // returns false below.
      if (reader.getResource(fileName) == null) {
        return false;
      }
      for (ValueMap field : reader.readRows(reader.getResource(fileName))) {
        String dataType = field.get("info:type");
        if (dataType != null && ((dataType.equalsIgnoreCase("data")) || dataType.equalsIgnoreCase("input"))) {
          // While creating a schema no internal column is added, so found depends on describe
          // alone.
          if (!this.creatingSchema) {
            found = true;

            if (this.creatingSchema || this.includeCustomFields) {
              // Names listed here are skipped by addRepeatElement, so the internal definition takes
              // precedence over the described one.
              columnNames.add(field.get("info:name"));
            }
            FieldInfo fldInfo = new FieldInfo(field.get("info:name"));
            fillColumn(field, fldInfo);
            columns.add(fldInfo);
          }
        }
      }
      if (this.creatingSchema || this.includeCustomFields) {
        return false;
      }
      return true;
    } catch (Exception except) {
      return false;
    }
  }

  public FieldInfo fillColumn(ValueMap field, FieldInfo data) throws RestException {
    data.isKey = StringUtils.toBoolean(field.get("info:iskey"), false);
    data.dataType = StringUtils.valueOrDefault(field.get("info:datatype"), "string");
    data.description = StringUtils.valueOrDefault(field.get("info:description"), "");
    data.queryable = StringUtils.toBoolean(field.get("info:filterable"), true);
    data.pathParameter = StringUtils.toBoolean(field.get("other:pathparameter"), false);
    // Column size defaults to -1 and is forced back to -1 for long; pseudoColumn is true for input
    // rows, since only data rows are regular columns.
    data.columnSize = StringUtils.toInt(field.get("info:columnsize"), -1);
    data.references = StringUtils.valueOrDefault(field.get("info:references"), "");
    data.pseudoColumn = !StringUtils.equalsIgnoreCase(field.get("info:type"), "data");

    // Copies each other:* entry unchanged into attributes, which writeColumns emits as extra keys.
    String[] attr = field.getNames("other:*");
    for (String att: attr) {
      data.attributes.put(att, field.get(att));
    }

    if (StringUtils.equalsIgnoreCase(data.dataType, "long")) {
      data.columnSize = -1;
    }
    return data;
  }

  @Override
  public String getName() {
    return null;
  }
}
