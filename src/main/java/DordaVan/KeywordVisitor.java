package DordaVan;

/**
 * Visits keyword definitions: enter and leave bracket each visit (leave also after an error,
 * which onError reports first), and each definition is handed over as a scope of its keyword
 * values whose parent is the scope that was current.
 */
public interface KeywordVisitor {
    /** The line of the definition file being visited. */
    void setLine(int line) throws RestException;

    void enter(Visitable item) throws RestException;

    void onError(Visitable item, RestException error) throws RestException;

    void leave(Visitable item) throws RestException;

    /** The scope values are evaluated in. */
    KeywordScope getCurrentScope() throws RestException;

    /** A new, empty scope. */
    KeywordScope createScope() throws RestException;

    /**
     * Registers a visited definition.
     * @param description The description of the definition file, or null.
     * @param scope The definition's keyword values.
     * @param name The definition's name, or null.
     * @param category The definition's category, or null.
     * @param location Where the definition was read from, or null.
     */
    void addDefinition(String description, KeywordScope scope, String name, String category, String location)
            throws RestException;
}
