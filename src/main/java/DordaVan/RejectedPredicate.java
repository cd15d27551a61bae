package DordaVan;

/**
 * A part of a statement that is not sent to the server and is evaluated in memory instead.
 */
public class RejectedPredicate {
	public ClauseType kind;
	public Object value;

	public RejectedPredicate(Expression predicate, ClauseType kind) {
		this.value = predicate;
		this.kind = kind;
	}
}
