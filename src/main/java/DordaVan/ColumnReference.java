package DordaVan;

/**
 * Reference to a column, written as [TABLE].[COLUMN] when a table name is set, else as [COLUMN].
 */
public class ColumnReference
        extends BaseReference {
    /**
     * Creates an instance of the class.
     * @param column The select item used to create the reference.
     * @param parentQuery The query the column belongs to.
     * @param source The source of the reference.
     */
    public ColumnReference(SelectItem column, QueryScope parentQuery, ReferenceSource source) {
        // The table name starts as null, so toString and appendTo give only [COLUMN] until it is
        // set.
        this(column, column.getExpression(), column.getName(), source, column.getAlias(), null, parentQuery);

        var columnInfo = column.getColumnInfo();
        if (columnInfo != null) {
            var field = columnInfo.getField();
            if (field != null) {
                // Only the exact text "true", ignoring case, marks a pseudo column; a missing
                // attribute leaves the default.
                this.setPseudoColumn(StringUtils.equalsIgnoreCase(field.getAttribute("IsPseudoColumn"), "true"));
            }
        }
    }

    /**
     * Returns an instance of the class initialized using specified copy.
     * @param source The instance to copy from.
     */
    protected ColumnReference(Reference source)
            throws Exception {
        this(source.getNode(), source.getExpression(), source.getName(), source.getSource(), source.getInstanceAlias(), source.getTableName(), source.getParentQuery());
        // The copy also takes over the pseudo flag, owner and origin, which the delegated
        // constructor does not set.
        this.setPseudoColumn(source.isPseudoColumn());
        this.setOwner(source.getOwner());
        this.setOrigin(source.getOrigin());
    }

    /**
     * Initializes an instance of the class.
     * @param node The node the reference is made for.
     * @param expression The expression of the column.
     * @param name The name of the column.
     * @param source The source of the reference.
     * @param instanceAlias The alias of the column.
     * @param tableName The name of the table, if any.
     * @param parentQuery Reference to the parent query.
     */
    protected ColumnReference(Expression node, Expression expression, String name, ReferenceSource source, String instanceAlias, String tableName, QueryScope parentQuery) {
        super(node, expression, name, source, instanceAlias, tableName, parentQuery);
    }

    /**
     * Takes over ordinal, name and source of the specified reference.
     * @param source The reference to take the values from.
     */
    @Override
    public void applyFrom(Reference source)
            throws Exception {
        // An empty source leaves this reference unchanged.
        if (!source.isEmpty()) {
            // Equal ordinals are reported as a conflict; the values below are taken over either
            // way.
            if (this.getOrdinal() == source.getOrdinal()) {
                ReferenceChecks.reportConflict(this.getName(), this.getSource());
            }

            this.setOrdinal(source.getOrdinal());
            this.setName(source.getName());
            this.setSource(source.getSource());
        }
    }

    /**
     * Creates a copy of the active instance.
     * @return The copied reference.
     */
    @Override
    protected BaseReference copy()
            throws Exception {
        return new ColumnReference(this);
    }

    /**
     * Returns the string representation of the column reference.
     * @return The string representation of the column reference.
     */
    @Override
    public String toString() {
        return "<" + this.getName() + ":" + this.getSource() + ":" + this.getTableName() + ">";
    }

    /**
     * Appends the bracketed table name (if any) and column name to the builder.
     * @return The builder.
     */
    @Override
    public StringBuilder appendTo(StringBuilder builder)
            throws Exception {
        if (!StringUtils.isNullOrEmpty(this.getTableName())) {
            builder = appendBracketed(builder, this.getTableName()).append(".");
        }

        return appendBracketed(builder, this.getName());
    }

    /**
     * Nothing to reset for a column reference.
     */
    @Override
    public void reset() {
    }

    /**
     * Appends the specified string to the builder, adding brackets and escaping where applicable.
     * @param builder The builder to which to append the string.
     * @param value The value to append to the builder.
     */
    public static StringBuilder appendBracketed(StringBuilder builder, String value) {
        // The value is escaped before bracketing; example: table T, column C gives "[T].[C]".
        value = IdentifierQuoter.escape(value, "[", "]");
        return builder.append("[").append(value).append("]");
    }
}
