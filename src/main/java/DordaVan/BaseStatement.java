package DordaVan;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A statement run in steps: validate, open, executeQuery, postProcess; close at the end.
 */
public abstract class BaseStatement implements AutoCloseable {
	private static final AtomicInteger ids = new AtomicInteger();

	private final int id = ids.incrementAndGet();
	protected ProviderConnection connection;
	protected Query query;
	/** 1 = read a select plan, 2 = a statement that may change data. */
	protected int mode;
	/** True for CACHE SELECT. */
	protected boolean cacheQuery;
	/** The plan the session prepared. */
	protected PlanRequest data;
	/** Receives rows as they arrive; this driver passes none (null). */
	protected Object listener;
	/** Paging state between calls; this driver passes none (null). */
	protected Object paging;

	/** Sets what the statement runs. */
	public void setQuery(ProviderConnection connection, Query query, int mode) {
		this.connection = connection;
		this.query = query;
		this.mode = mode;
		this.cacheQuery = query.isCacheQuery();
	}

	public int getId() {
		return id;
	}

	/** Runs the steps and returns the result. */
	public QueryResult run() throws Exception {
		validate();
		open();
		return postProcess(executeQuery());
	}

	protected abstract Hashtable<String, ResourceDefinition> loadSchemaMap() throws Exception;

	/** Checks that the statement's connection is open. */
	protected void validate() throws Exception {
		if (connection.isClosed()) {
			throw ErrorFactory.create("ExecutionException", "The connection is closed.");
		}
	}

	protected abstract void open() throws Exception;

	protected abstract QueryResult executeQuery() throws Exception;

	/** Puts the result's cursor before its first row. */
	protected QueryResult postProcess(QueryResult r) throws Exception {
		r.reset();
		return r;
	}

	@Override
	public void close() throws Exception {
	}
}
