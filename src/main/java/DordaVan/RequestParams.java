package DordaVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The context of one operation run: its input values and settings, its attributes
 * ("connection", "query", "CreatingSchema"), and the rows it writes out.
 */
public class RequestParams {
	private final ValueMap inputs;
	private final ValueMap settings = new ValueMap();
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private final ArrayList<ValueMap> rows = new ArrayList<ValueMap>();
	private Row row = new Row();
	private int updateCount = -1;

	/** The output row being written (rows written here are always new and have no source). */
	public static class Row {
		private final ValueMap values = new ValueMap();

		public void setExisting(boolean existing) {
		}

		public void setSource(Object source) {
		}
	}

	public RequestParams(ProviderConnection connection, Query query, ValueMap inputs) {
		this.inputs = inputs == null ? new ValueMap() : inputs;
		attributes.put("connection", connection);
		if (query != null) {
			attributes.put("query", query);
		}
	}

	/** A fresh copy of the input values on each call. */
	public ValueMap getValues() {
		return inputs.copy();
	}

	/** The settings applied to the request configuration before the connection's. */
	public ValueMap getSettingsSource() {
		return settings;
	}

	/** An input value, by name without regard to case. */
	public String get(String name) {
		return inputs.get(name);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/** Runs an HTTP request described by config and hands each repeat element to the listener. */
	public void execute(RestExecutor executor, ValueMap config, RowListener listener) throws RestException {
		executor.execute(this, config, listener);
	}

	/** The output row being written. */
	public Row getRow() {
		return row;
	}

	/** Sets a column of the output row. */
	public void put(String column, String value) {
		row.values.set(column, value);
	}

	/** Ends the output row and starts the next. */
	public void nextRow() {
		rows.add(row.values);
		row = new Row();
	}

	/** The rows written so far. */
	public List<ValueMap> getRows() {
		return rows;
	}

	/** The rows a data-changing operation changed; -1 when it changes none by nature (SELECT). */
	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}
}
