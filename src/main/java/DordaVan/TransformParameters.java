package DordaVan;

/**
 * What JsonTransformer pairs: the original select list, the rewritten one the plan fetched, the
 * result metadata (may be null) and the columns of the fetched result.
 */
public class TransformParameters {
	private final ExpressionList<SelectItem> originalItems;
	private final ExpressionList<SelectItem> rewrittenItems;
	private final FieldDefinition[] metadata;
	private final ColumnInfo[] columns;

	public TransformParameters(ExpressionList<SelectItem> originalItems, ExpressionList<SelectItem> rewrittenItems,
			FieldDefinition[] metadata, ColumnInfo[] columns) {
		this.originalItems = originalItems;
		this.rewrittenItems = rewrittenItems;
		this.metadata = metadata;
		this.columns = columns;
	}

	public ExpressionList<SelectItem> getOriginalItems() {
		return originalItems;
	}

	public ExpressionList<SelectItem> getRewrittenItems() {
		return rewrittenItems;
	}

	public FieldDefinition[] getMetadata() {
		return metadata;
	}

	public ColumnInfo[] getColumns() {
		return columns;
	}
}
