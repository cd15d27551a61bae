package DordaVan;

/**
 * Base of every parsed SQL node. A node made from text alone carries SQL that Session.execute
 * parses and runs.
 */
public class SqlNode {
	protected String sql;
	private SqlNode parent;

	public SqlNode() {
	}

	public SqlNode(String sql) {
		this.sql = sql;
	}

	/** The SQL text this node was made from, if any. */
	public String getSql() {
		return sql;
	}

	/** The table this node names (a table source or a qualified column); null otherwise. */
	public String getTableName() {
		return null;
	}

	/** For a table source, the source it is joined to (the one before it in the FROM clause). */
	public boolean hasParent() {
		return parent != null;
	}

	public SqlNode getParent() {
		return parent;
	}

	public void setParent(SqlNode parent) {
		this.parent = parent;
	}

	/** For a table source, the join that links the next table to it; null otherwise. */
	public JoinClause getJoin() {
		return null;
	}
}
