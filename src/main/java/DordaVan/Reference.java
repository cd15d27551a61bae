package DordaVan;

/**
 * A name in a query resolved to a column of a table or of a select list.
 */
public interface Reference {
	/** The node the reference is made for. */
	Expression getNode();

	/** The expression of the column. */
	Expression getExpression();

	String getName();

	ReferenceSource getSource();

	/** The alias of the column. */
	String getInstanceAlias();

	/** The name of the table, if any. */
	String getTableName();

	QueryScope getParentQuery();

	boolean isPseudoColumn();

	/** The node holding the reference. */
	SqlNode getOwner();

	/** The reference this one was taken from, if any. */
	Reference getOrigin();

	/** True when the reference has no name. */
	boolean isEmpty();

	/** The position of the column in its source, -1 until resolved. */
	int getOrdinal();

	void applyFrom(Reference source) throws Exception;

	/** Appends the reference as SQL text. */
	StringBuilder appendTo(StringBuilder builder) throws Exception;

	void reset();
}
