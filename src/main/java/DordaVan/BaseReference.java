/*
 * Holds the state every reference shares. The constructor sets the node and expression it came
 * from, its name, source, instance alias, table name and enclosing query scope. A pseudo-column
 * flag, owner node, origin reference and ordinal start as false, null, null and -1 and are set
 * later. Subclasses supply copy.
 */
package DordaVan;

/**
 * State shared by references; the constructor takes the values a reference is made of (pseudo flag,
 * owner and origin are set separately).
 */
public abstract class BaseReference implements Reference {
	private final Expression node;
	private final Expression expression;
	private String name;
	private ReferenceSource source;
	private final String instanceAlias;
	private final String tableName;
	private final QueryScope parentQuery;
	private boolean pseudoColumn;
	private SqlNode owner;
	private Reference origin;
	/**
	 * Stays -1 until setOrdinal assigns a slot.
	 */
	private int ordinal = -1;

	/**
	 * Name and source are the only constructor values with setters; the other five stay fixed for
	 * the life of the reference.
	 */
	protected BaseReference(Expression node, Expression expression, String name, ReferenceSource source,
			String instanceAlias, String tableName, QueryScope parentQuery) {
		this.node = node;
		this.expression = expression;
		this.name = name;
		this.source = source;
		this.instanceAlias = instanceAlias;
		this.tableName = tableName;
		this.parentQuery = parentQuery;
	}

	/** Creates a copy of the reference. */
	protected abstract BaseReference copy() throws Exception;

	public Expression getNode() {
		return node;
	}

	public Expression getExpression() {
		return expression;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReferenceSource getSource() {
		return source;
	}

	public void setSource(ReferenceSource source) {
		this.source = source;
	}

	public String getInstanceAlias() {
		return instanceAlias;
	}

	public String getTableName() {
		return tableName;
	}

	public QueryScope getParentQuery() {
		return parentQuery;
	}

	public boolean isPseudoColumn() {
		return pseudoColumn;
	}

	public void setPseudoColumn(boolean pseudoColumn) {
		this.pseudoColumn = pseudoColumn;
	}

	public SqlNode getOwner() {
		return owner;
	}

	public void setOwner(SqlNode owner) {
		this.owner = owner;
	}

	public Reference getOrigin() {
		return origin;
	}

	public void setOrigin(Reference origin) {
		this.origin = origin;
	}

	/**
	 * Decided only from the name through StringUtils.isNullOrEmpty, so a later setName can change
	 * the answer.
	 */
	public boolean isEmpty() {
		return StringUtils.isNullOrEmpty(name);
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
