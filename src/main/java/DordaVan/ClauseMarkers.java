package DordaVan;

import java.util.ArrayList;

/**
 * Walks the WHERE clause and the ORDER BY items of a SELECT, asks the subclass for a verdict on
 * each, and collects the markers of the parts that are to be evaluated in memory.
 */
public abstract class ClauseMarkers {
	/** The connection whose metadata the verdicts use. */
	protected ProviderConnection context;
	private final ArrayList<Expression> whereMarkers = new ArrayList<Expression>();

	/**
	 * The WHERE is offered as a whole (the subclass marks the parts it rejects; a rejected WHERE
	 * without markers is marked whole), then each ORDER BY item.
	 */
	protected ProcessingResult process(SelectStatement sts) {
		whereMarkers.clear();
		Expression where = sts.getWhere();
		if (where != null && !acceptPredicate(where) && whereMarkers.isEmpty()) {
			addMarker(where, ClauseType.Where);
		}
		boolean orderPushed = true;
		for (OrderByItem item : sts.getOrderBy()) {
			orderPushed = acceptOrderItem(item) && orderPushed;
		}
		return new ProcessingResult(new ArrayList<Expression>(whereMarkers), orderPushed);
	}

	protected abstract boolean acceptPredicate(Expression node);

	protected abstract boolean acceptOrderItem(OrderByItem item);

	/** Marks a WHERE part for evaluation in memory (the parts are ANDed, so a repeat is harmless). */
	protected void addMarker(Object value, ClauseType kind) {
		whereMarkers.add((Expression) value);
	}
}
