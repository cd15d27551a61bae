package DordaVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the aggregate operators (SUM, COUNT, AVG, MIN, MAX): holds the parameters, the output slot
 * (getOrdinal) and the accumulator a row is being evaluated into.
 */
abstract class BaseOperator {
	private final OperatorSource source;
	private final ColumnRef column;
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private List<Parameter> columns = new ArrayList<Parameter>();
	private EvalContext context;
	private String function;
	private Accumulator target;
	private int input;

	protected BaseOperator(OperatorSource source, ColumnRef column) {
		this.source = source;
		this.column = column;
		if (source.getArguments() != null) {
			parameters.addAll(source.getArguments());
		}
	}

	/** The slot of the operator's value in every row. */
	public int getOrdinal() {
		return column.getOrdinal();
	}

	/** Inserts param before the given parameter, or appends it when before is null. */
	protected void addParameter(Parameter before, Parameter param) {
		int at = before == null ? -1 : parameters.indexOf(before);
		parameters.add(at < 0 ? parameters.size() : at, param);
	}

	/** Puts replacement in the place of param; a null replacement removes param. */
	protected void replaceParameter(Parameter param, Parameter replacement) {
		int at = parameters.indexOf(param);
		if (replacement == null) {
			parameters.remove(at);
		} else {
			parameters.set(at, replacement);
		}
	}

	/** The live parameter list. */
	protected List<Parameter> getParameters() {
		return parameters;
	}

	/** The argument columns the operator reads, whose positions setRowIndex receives. */
	public List<Parameter> getColumns() {
		return columns;
	}

	/**
	 * Takes the context and the arguments, then adds the window's partition and sort keys to the
	 * parameters.
	 */
	public void initialize(EvalContext context) throws Exception {
		this.context = context;
		columns = new ArrayList<Parameter>(parameters);
		if (source.getPartition() != null) {
			parameters.add(source.getPartition());
		}
		if (source.getOrder() != null) {
			parameters.add(source.getOrder());
		}
	}

	/** With both keys, the sort key orders by the partition first. */
	protected void setKeyColumns(ColumnRef keyColumn, ColumnRef sortColumn) {
		if (keyColumn != null && sortColumn instanceof Parameter) {
			((Parameter) sortColumn).setPartition(keyColumn);
		}
	}

	/** Resolves the aggregate the source names. */
	protected void completeInitialization() {
		function = source.getName().toUpperCase(Locale.ROOT);
		new Accumulator(function, context); // an unknown name fails here, before any row
	}

	/** Forgets the accumulator and input of the last evaluation. */
	protected void prepare() {
		target = null;
		input = 0;
	}

	/**
	 * Makes the accumulator in the row's slot the one computeValue adds to: a new one when fresh is true
	 * or the slot holds none, else the one already there.
	 */
	public void prepareRow(Row row, int slot, boolean fresh) {
		Value v = row.getValue(slot);
		if (fresh || !(v instanceof Accumulator)) {
			v = new Accumulator(function, context);
			row.set(slot, v);
		}
		target = (Accumulator) v;
	}

	/** Selects the argument lookupValue reads. */
	protected void selectInput(int input) {
		this.input = input;
	}

	/**
	 * Adds the row's input value (lookupValue) to the prepared accumulator; a row that starts a partition
	 * (isReversed) starts the accumulation anew.
	 */
	protected Value computeValue(Row row) throws Exception {
		if (isReversed()) {
			target.reset();
		}
		target.add(lookupValue(row));
		return target;
	}

	/** Finishes the accumulator in the row's slot; null when no row was written. */
	protected void finishRow(Row row) {
		if (row != null) {
			((Accumulator) row.getValue(getOrdinal())).finish();
		}
	}

	/**
	 * Whether rows may share the running accumulator of their peer group: true for these aggregates,
	 * whose value is the same for all peers.
	 */
	protected boolean isIncremental() {
		return true;
	}

	/** The operator's value in the row. */
	protected Value getValue(Row row) throws Exception {
		return row.getValue(getOrdinal());
	}

	/** The selected argument's value in the row. */
	protected Value lookupValue(Row row) throws Exception {
		return columns.get(input).evaluate(row);
	}

	/** Evaluates the operator for one input row into a fresh accumulator of the output row. */
	public abstract Value fetchRow(Row inputRow, Row outputRow, int input) throws Exception;

	protected abstract List<Value> listValues(Row row) throws Exception;

	/** Window position hooks: rows in the partition, start of a partition, offset of the row. */
	protected abstract int getBufferSize() throws Exception;

	protected abstract boolean isReversed() throws Exception;

	protected abstract int getOffset() throws Exception;

	/** Planner hints: whether all rows must be written before results come. */
	public abstract boolean isPreloaded();

	public abstract boolean isSortable();

	public abstract boolean isStreaming();
}
