package DordaVan;

import java.util.ArrayList;

/**
 * Predicates on one column that hold together (AND).
 */
public class PredicateList extends ArrayList<Predicate> {
}
