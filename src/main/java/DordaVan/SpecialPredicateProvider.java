package DordaVan;

/**
 * Source of predicates a propagation adds of its own; the engine has none and passes null.
 */
public interface SpecialPredicateProvider {
}
