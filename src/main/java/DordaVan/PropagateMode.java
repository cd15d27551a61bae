package DordaVan;

/**
 * Which predicates a propagation carries: ValuePropagation those that carry values (a comparison with a
 * constant, or an equality between columns), Optimized every comparison; None carries nothing and is
 * refused by PredicateMap.
 */
public enum PropagateMode {
	None, ValuePropagation, Optimized
}
