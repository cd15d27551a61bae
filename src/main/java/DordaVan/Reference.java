package DordaVan;

/**
 * A name in a query resolved to a column of a table or of a select list.
 */
public interface Reference {
	Expression getNode();

	Expression getExpression();

	String getName();

	ReferenceSource getSource();

	String getInstanceAlias();

	String getTableName();

	QueryScope getParentQuery();

	boolean isPseudoColumn();

	SqlNode getOwner();

	Reference getOrigin();

	boolean isEmpty();

	/** The position of the column in its source, -1 until resolved. */
	int getOrdinal();

	void applyFrom(Reference source) throws Exception;

	StringBuilder appendTo(StringBuilder builder) throws Exception;

	void reset();
}
