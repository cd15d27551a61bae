package DordaVan;

import java.util.List;

/**
 * What ClauseMarkers decided for a SELECT: the WHERE parts to evaluate in memory (ANDed; the
 * rest was sent to the server) and whether the ORDER BY was accepted for the server.
 */
public class ProcessingResult {
	private final List<Expression> wherePredicates;
	private final boolean orderPushed;

	public ProcessingResult(List<Expression> wherePredicates, boolean orderPushed) {
		this.wherePredicates = wherePredicates;
		this.orderPushed = orderPushed;
	}

	public List<Expression> getWherePredicates() {
		return wherePredicates;
	}

	public boolean isOrderPushed() {
		return orderPushed;
	}
}
