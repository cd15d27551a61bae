package DordaVan;

import java.util.ArrayList;

/**
 * An ordered, mutable list of SQL nodes (select items, order items, predicates).
 */
public class ExpressionList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public ExpressionList() {
	}

	public ExpressionList(java.util.Collection<? extends T> items) {
		super(items);
	}
}
