package DordaVan;

/**
 * Something a KeywordVisitor visits.
 */
public interface Visitable {
    void accept(KeywordVisitor visitor) throws RestException;
}
