package DordaVan;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * In-memory representation of a keyword definition file.
 */
public class KeywordDefinition implements Visitable {
    /**
     * Specification of the "alias" keyword.
     */
    static final KeywordSpec ALIAS_KEYWORD = new KeywordSpec("alias", null, null, null);

    /**
     * Alias of the definition.
     */
    private String alias = null;

    /**
     * The definition file this definition was read from.
     */
    private DefinitionFile source;

    /**
     * The keywords of the definition, by name.
     */
    protected HashMap<String, KeywordValue> elements = new HashMap<String, KeywordValue>();

    /**
     * Description looked up for the definition file.
     */
    protected String description = "";

    /**
     * Initializes an instance of the class.
     * @param definitionFile Definition file that is parsed into the in-memory representation.
     * @throws DefinitionException If a keyword cannot be parsed.
     */
    public KeywordDefinition(DefinitionFile definitionFile)
            throws DefinitionException {
        this.source = definitionFile;
        // The alias is read before parsing so the exception below can name the definition.
        this.alias = ALIAS_KEYWORD.getValue(this.source);
        // Null when the registry has no entry for the file name.
        this.description = DescriptionRegistry.getDescriptions().get(this.source.getName());

        try {
            for (Enumeration<KeyValuePair> iter = definitionFile.entries.elements(); iter.hasMoreElements();) {
                KeyValuePair nvp = iter.nextElement();
                var keyword = nvp.getName();
                var value = nvp.getValue();
                // A repeated keyword name overwrites the earlier value.
                elements.put(keyword, new KeywordValue(value, this.source));
            }
        } catch (RestException e) {
            throw new DefinitionException(this.alias, "Unable to parse keyword: " + e.getMessage(), this.source);
        }
    }

    /**
     * Triggers visit logic on the specified visitor.
     * @param visitor The visitor to execute over the active keyword.
     */
    @Override
    public void accept(KeywordVisitor visitor)
            throws RestException {
        visitor.setLine(this.source.line);
        visitor.enter(this);

        try {
            visit(this, visitor);
        } catch (RestException se) {
            // The error is reported to the visitor and rethrown. leave still runs, so enter and
            // leave always pair up.
            visitor.onError(this, se);
            throw se;
        } finally {
            visitor.leave(this);
        }
    }

    /**
     * Visits the active keyword.
     * @param keywordDefinition The definition that represents the active keyword.
     * @param visitor The visitor to execute over the keyword.
     */
    public static void visit(KeywordDefinition keywordDefinition, KeywordVisitor visitor)
            throws RestException {
        var parentScope = visitor.getCurrentScope();
        var scope = visitor.createScope();

        for (Enumeration<String> iter = StringUtils.keys(keywordDefinition.elements); iter.hasMoreElements();) {
            var key = iter.nextElement();
            // Values are evaluated in the visitor's context, within the new scope.
            scope.put(key, keywordDefinition.elements.get(key).evaluate(visitor));
        }

        // The parent is linked only after all values are filled, and the scope is then registered
        // under the description.
        scope.setParent(parentScope);
        visitor.addDefinition(keywordDefinition.description, scope, null, null, null);
    }
}
