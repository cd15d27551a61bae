package DordaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of a FROM with their ON criteria: turns criteria into per-column predicate maps and pushes a
 * constant known for one column of an equivalence set to the other columns of the set.
 */
public class JoinGraph {
	private final PropagationContext context = new PropagationContext();

	/**
	 * The comparisons among the AND terms of criteria (other terms are left out), one entry per column
	 * on either side, kept as the mode carries them; null when there is none. A tableIndex of -1 leaves
	 * the columns without index.
	 */
	public PredicateMap getPredicateMap(SqlNode criteria, int tableIndex, PropagateMode mode,
			SpecialPredicateProvider specialPredicateProvider) {
		List<Predicate> found = new ArrayList<Predicate>();
		collect(criteria, found);
		PredicateMap map = null;
		for (Predicate p : found) {
			if (!p.isCarried(mode)) {
				continue;
			}
			if (tableIndex >= 0) {
				p.getColumn().setTableIndex(tableIndex);
			}
			PredicateCollection collection = map == null ? null : map.get(p.getColumn());
			if (collection == null) {
				collection = new PredicateCollection(p.getColumn());
				collection.add(new PredicateList());
				if (map == null) {
					map = new PredicateMap(p.getColumn(), collection, context);
				} else {
					map.put(p.getColumn(), collection);
				}
			}
			collection.iterator().next().add(p);
		}
		return map;
	}

	private static void collect(SqlNode node, List<Predicate> found) {
		if (node instanceof LogicalPredicate && ((LogicalPredicate) node).getOperator() == LogicalOperator.And) {
			collect(((LogicalPredicate) node).getLeft(), found);
			collect(((LogicalPredicate) node).getRight(), found);
		} else if (node instanceof ComparisonPredicate) {
			ComparisonPredicate cp = (ComparisonPredicate) node;
			ColumnKey left = keyOf(cp.getLeft());
			ColumnKey right = keyOf(cp.getRight());
			if (left == null || right == null || cp.getOperator() == ComparisonOperator.LIKE) {
				return;
			}
			if (!left.isConstant()) {
				found.add(new Predicate(left, cp.getOperator(), right));
			}
			if (!right.isConstant()) {
				found.add(new Predicate(right, mirror(cp.getOperator()), left));
			}
		}
	}

	private static ColumnKey keyOf(Expression e) {
		if (e instanceof ColumnExpression) {
			return new ColumnKey(((ColumnExpression) e).getTableName(), (ColumnExpression) e);
		}
		return e instanceof LiteralExpression ? new ColumnKey((LiteralExpression) e) : null;
	}

	/** The operator seen from the right operand: a < b is b > a. */
	private static ComparisonOperator mirror(ComparisonOperator op) {
		switch (op) {
			case BIGGER: return ComparisonOperator.SMALLER;
			case SMALLER: return ComparisonOperator.BIGGER;
			case BIGGER_EQUAL: return ComparisonOperator.SMALLER_EQUAL;
			case SMALLER_EQUAL: return ComparisonOperator.BIGGER_EQUAL;
			default: return op;
		}
	}

	/**
	 * The constant comparisons to add to each table's own query (one list per table source of the FROM,
	 * in order, each joined to the one before): a constant a WHERE AND term sets for a column holds for
	 * every column of its equivalence set in the ON criteria. Nothing is pushed while
	 * OptimizerSettings.propagationDisabled is set.
	 */
	public static List<List<Expression>> propagate(List<? extends SqlNode> tables, Expression where) throws Exception {
		List<List<Expression>> pushed = new ArrayList<List<Expression>>();
		for (int i = 0; i < tables.size(); i++) {
			pushed.add(new ArrayList<Expression>());
		}
		JoinGraph graph = new JoinGraph();
		// The last table reaches the ON criteria of every join before it through its parents.
		List<SqlNode> criteria = new ArrayList<SqlNode>();
		criteria.add(tables.get(tables.size() - 1));
		EquivalenceSets sets = new PropagationList(criteria, graph, null).getPropagation();
		PredicateMap known = where == null ? null : graph.getPredicateMap(where, -1, PropagateMode.ValuePropagation, null);
		if (sets == null || known == null) {
			return pushed;
		}
		PredicateMap moved = null;
		for (java.util.HashSet<ColumnKey> set : sets) {
			for (ColumnKey column : set) {
				PredicateCollection given = known.get(column);
				for (ColumnKey other : set) {
					if (given == null || given.size() != 1 || other.compareTo(column) == 0) {
						continue;
					}
					// the constant comparisons of column, made for other
					PredicateList to = new PredicateList();
					for (Predicate p : given.iterator().next()) {
						if (p.getOtherColumn().isConstant()) {
							to.add(new Predicate(other, p.getOperator(), p.getOtherColumn()));
						}
					}
					if (to.isEmpty()) {
						continue;
					}
					PredicateCollection copy = new PredicateCollection(other);
					copy.add(to);
					PredicateMap one = new PredicateMap(other, copy, graph.context);
					moved = moved == null ? one : moved.propagateForward(one, PropagateMode.ValuePropagation, null);
				}
			}
		}
		if (moved == null) {
			return pushed;
		}
		for (int i = 0; i < tables.size(); i++) {
			moved.setTableIndex(tables.get(i), i);
		}
		for (PredicateCollection collection : moved.values()) {
			int index = collection.getColumnKey().getTableIndex();
			// Alternatives (OR) are not pushed; AND criteria give a single list.
			if (index < 0 || collection.size() != 1) {
				continue;
			}
			for (Predicate p : collection.iterator().next()) {
				ColumnKey key = p.getColumn();
				pushed.get(index).add(new ComparisonPredicate(new ColumnExpression(key.getTableName(), key.getColumn().getName()),
						p.getOperator(), p.getOtherColumn().getConstant()));
			}
		}
		return pushed;
	}
}
