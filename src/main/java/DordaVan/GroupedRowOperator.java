/*
 * Turns buffered input rows into computed values at this operator's ordinal, in one of three
 * modes. With no partition or sort key, every row shares one current row. With only a partition
 * key, rows are grouped in a hash map whose first row per group counts its members. With a sort
 * key, rows wait in a sorted map until collectRows replays them in key order. initialize must run
 * first, since it picks the key parameters and creates both maps, and configure feeds bufferSize,
 * reversed and offset to the getters the base class reads.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.List;

class GroupedRowOperator extends BaseOperator implements RowCollector {
  private Value fallback; // returned by lookupValue for a null row
  /**
   * Created in initialize only when a sort-key parameter exists; stays null otherwise.
   */
  private SortedRowMap<SortKey, Row> sortedRows;
  /**
   * Maps a partition key to that partition's first row, which also carries the partition's row
   * count; created only for a partition-key parameter.
   */
  private GroupMap index;
  private ColumnRef keyColumn;
  private ColumnRef sortColumn;
  /**
   * First row written when neither key is set; every later row receives a copy of its value at
   * this operator's ordinal.
   */
  private Row current;

  private int bufferSize;
  private boolean reversed;
  /**
   * Set by setRowIndex and defaults to 0; configure reads fallback from the input row at this
   * column.
   */
  private int position;
  private int offset;

  public GroupedRowOperator(OperatorSource source, ColumnRef column) {
    super(source, column);

    // Without arguments a default parameter is added
    if (source.getArguments() == null || source.getArguments().size() == 0) {
      DerivedColumn param = new DerivedColumn(DataTypes.defaultType(), this, "");
      addParameter(null, param);
    }
  }

  private static void setValue(Row row, int position, Value value) {
    row.set(position, value);
  }

  /**
   * Prepares outputRow without selecting an input and stores the values the getters return. It
   * then computes with a null row, which lookupValue answers with fallback.
   */
  private void configure(Row inputRow, 
                         Row outputRow, 
                         int bufferSize, 
                         boolean reversed, 
                         int offset) throws Exception {
    prepareRow(outputRow, this.getOrdinal(), false);
    fallback = inputRow.getValue(position);
    this.bufferSize = bufferSize;
    this.reversed = reversed;
    this.offset = offset;
    computeValue(null); 
  }

  @Override
  public Value fetchRow(Row inputRow, 
                        Row outputRow, 
                        int input) throws Exception
  {
    selectInput(input);
    prepareRow(outputRow, input, true); 
    return computeValue(inputRow);
  }

  @Override
  public void writeRow(Row row, 
                       int offset) throws Exception
  {
    // With neither key, all rows accumulate into current and each row takes current's value right
    // away.
    if (keyColumn == null && sortColumn == null) 
    {
      prepare();
      if (current == null) {
        current = row;
      }
      configure(row, current, 0, false, offset);
      setValue(row, this.getOrdinal(), current.getValue(this.getOrdinal()));
      return;
    }
    if (keyColumn != null) {
      // With only a partition key the value is computed during the write; with a sort key too,
      // computation waits for collectRows.
      boolean read = sortColumn == null;
      prepare();
      KeyValue partitionKey = (KeyValue)keyColumn.evaluate(row);
      partitionKey.setLocked(true);
      Row group = index.find(partitionKey);
      if (group == null) 
      {
        // A new partition uses this row as its group row, so the cast requires GroupRow instances;
        // its count starts at 0 and is raised to 1 just below.
        row.setCount(0);
        index.put(partitionKey, (GroupRow) row);
        if (read) {
          configure(row, row, 0, true, offset);
        }
        group = row;
      } else if (read) 
      {
        configure(row, group, 0, false, offset);
        setValue(row, this.getOrdinal(), group.getValue(this.getOrdinal()));
      }
      // We need to store the sizes of the sub-groups
      group.setCount(group.getCount()+1);
    }
    if (sortColumn != null) 
    {
      SortKey sortKey = (SortKey)sortColumn.evaluate(row);
      sortKey.setLocked(false);
      // The row is only held here; collectRows computes its value in sort-key order.
      sortedRows.put(sortKey, row);
    }
  }
 
  @Override
  public List<Row> collectRows(EvalContext context) throws Exception {
    prepare();
    int bufferSize;
    List<Row> result;
    // Without a sort key all values were computed in writeRow, so only finishing remains and the
    // method returns null rather than a row list.
    if (sortColumn == null)
    {
      if (keyColumn != null)  
      {
        for (GroupRow group : index.values()) {
          finishRow(group);
        } 
        index.clear();
      } else 
      {
        finishRow(current);
      }
      result = null;
    } else {
      result = new ArrayList<Row>(); 
      SortKey lastSortKey = null;
      GroupRow lastGroup = null;
      Row firstRow = null;
      // Starts as the total number of sorted rows and becomes a partition's count whenever the
      // partition changes.
      bufferSize = sortedRows.keys().size();
      boolean isReversed; 
      for (SortKey sortKey : sortedRows.keys())
      {
        // Stays 1 for the first row; later it is the comparison with the last distinct key, and 0
        // (a tie) reuses the previous firstRow and accumulator.
        int group = 1;
        isReversed = false;
        Row row = sortedRows.get(sortKey);
        result.add(row);
        if (lastSortKey == null) 
        {
          lastSortKey = sortKey;
          firstRow = row;
        } else 
        {
          sortKey.setLocked(true);
          try {
            group = sortKey.compareWith(lastSortKey, context);
            if (group != 0) {
              lastSortKey = sortKey;
            }
          } finally {
            sortKey.setLocked(false);
          }
        }
        if (group != 0) 
        {
          if (keyColumn != null) 
          {
              KeyValue partitionKey = (KeyValue)keyColumn.evaluate(row);
              partitionKey.setLocked(true);
              Row nextGroup = index.find(partitionKey);
              if (nextGroup != lastGroup)
              {
                lastGroup = (GroupRow)nextGroup;
                isReversed = true;
                bufferSize = nextGroup.getCount();
              }
          } 
  
          // Populate the first row and copy 
          firstRow = firstRow.copy(); 
          // The accumulator is copied before finishRow so the running total survives finishing.
          // When the partition changed it is reset, so totals restart. Example: keys k1,k2,k2 in
          // one partition give two group rows, and the third row shares the second's accumulator.
          Accumulator seed = ((Accumulator)firstRow.getValue(this.getOrdinal())).copy();
          finishRow(firstRow);
          if (isReversed) {
            seed.reset();
            group = 1;
          } 
          setValue(firstRow, this.getOrdinal(), seed);
        }
        // The comparison result fills configure's bufferSize slot and the row or partition count
        // fills its offset slot.
        configure(row, firstRow, group, isReversed, bufferSize);
        Accumulator accumulator = (Accumulator)firstRow.getValue(this.getOrdinal());
        // When not incremental, each row gets its own snapshot of the accumulator; otherwise the
        // rows of a group share one object.
        if (!isIncremental()) {
          accumulator = accumulator.copy();
        }
        setValue(row, this.getOrdinal(), accumulator);
      }
      // The loop finishes a group row only when the next group starts, so the last one is finished
      // here; it is null only when no rows were buffered.
      if (firstRow != null) {
        finishRow(firstRow);
      }
      sortedRows.clear();
    }
    return result;
  }

  @Override
  public List<Parameter> getColumns()
  {
    return super.getColumns();
  }

  @Override
  public void initialize(EvalContext context) throws Exception
  {
    super.initialize(context);
    List<Parameter> params = getParameters();
    // The last partition-key and sort-key parameters win. Every parameter is replaced with null,
    // so the loop walks a copy of the list.
    if (params != null) 
    {
      List<Parameter> source = new ArrayList<Parameter>();
      source.addAll(params);
      for (Parameter param : source) 
      {
        if (param.isPartitionKey()) 
        {
          index = new HashGroupMap(context);
          keyColumn = param;
        } else if (param.isSortKey()) 
        {
          sortedRows = new TreeSortedRowMap<SortKey, Row>(context);
          sortColumn = param;
        }
        replaceParameter(param, null);
      }
    }
    setKeyColumns(this.keyColumn, this.sortColumn);
    completeInitialization();
  }

  @Override
  protected List<Value> listValues(Row row) throws Exception
  {
    return null;
  }

  @Override
  protected Value getValue(Row row) throws Exception
  {
    return super.getValue(row);
  }

  @Override
  protected Value lookupValue(Row row) throws Exception
  {
    if (row == null) {
      return fallback;
    }
    return super.lookupValue(row);
  }

  @Override
  protected int getBufferSize() throws Exception 
  {
    return bufferSize;
  }

  @Override
  protected boolean isReversed() throws Exception {
    return reversed;
  }

  @Override
  protected int getOffset() throws Exception {
    return offset;
  }

  @Override
  public boolean isPreloaded() {
    return true;
  }

  @Override
  public boolean isSortable() {
    return false;
  }

  @Override
  public boolean isStreaming() {
    return false;
  }

  @Override
  public void setRowIndex(List<ColumnRef> ordinals) {
    // An empty list leaves position unchanged.
    if (ordinals.size() > 0) {
      position = ordinals.get(0).getOrdinal();
    }
  }
}
