package DordaVan;

/**
 * [INNER|LEFT] JOIN table ON condition, hanging off the table source before it.
 */
public class JoinClause extends SqlNode {
	private final String type;
	private final TableSource table;
	private final Expression condition;

	public JoinClause(String type, TableSource table, Expression condition) {
		this.type = type;
		this.table = table;
		this.condition = condition;
	}

	/** "INNER" or "LEFT". */
	public String getType() {
		return type;
	}

	/** The joined table. */
	public TableSource getTable() {
		return table;
	}

	/** The ON condition. */
	public Expression getCondition() {
		return condition;
	}
}
