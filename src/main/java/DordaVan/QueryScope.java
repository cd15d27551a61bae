package DordaVan;

/**
 * The query a reference belongs to.
 */
public class QueryScope {
}
