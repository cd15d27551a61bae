package DordaVan;

/**
 * One side of a comparison after resolution: a column of the queried table or a constant value.
 */
public class Operand {
	/** The constant's text (null for NULL or a column). */
	public String value;
	/** The column, when the side is a column of the table. */
	public FieldDefinition column;
	OperandResolver.Kind kind = OperandResolver.Kind.UNKNOWN;
	FieldDefinition definition;

	public OperandResolver.Kind getKind() {
		return kind;
	}

	/** The definition of the column as the table's ResourceDefinition holds it. */
	public FieldDefinition getDefinition() {
		return definition;
	}
}
