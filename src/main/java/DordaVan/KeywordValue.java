package DordaVan;

import java.util.Vector;

/**
 * The value of a keyword: text in which [name] stands for the value of name in the visitor's
 * current scope.
 */
public class KeywordValue {
    /** Literal text and reference names, alternating; starts with text. */
    private final Vector<String> parts = new Vector<String>();
    private final DefinitionFile source;

    /**
     * Parses a value.
     * @throws RestException If a reference is not closed.
     */
    public KeywordValue(String value, DefinitionFile source) throws RestException {
        this.source = source;
        int pos = 0;
        while (true) {
            int open = value.indexOf('[', pos);
            if (open < 0) {
                parts.add(value.substring(pos));
                break;
            }
            int close = value.indexOf(']', open);
            if (close < 0) {
                throw ErrorFactory.create("keyword_value", "The reference at {0} in \"{1}\" is not closed.", open, value);
            }
            parts.add(value.substring(pos, open));
            parts.add(value.substring(open + 1, close));
            pos = close + 1;
        }
    }

    /**
     * The value with its references replaced.
     * @throws DefinitionException If a referenced name has no value in the visitor's current scope.
     */
    public String evaluate(KeywordVisitor visitor) throws RestException {
        StringBuilder sb = new StringBuilder(parts.get(0));
        KeywordScope scope = visitor.getCurrentScope();
        for (int i = 1; i < parts.size(); i += 2) {
            String name = parts.get(i);
            String value = scope == null ? null : scope.get(name);
            if (value == null) {
                throw new DefinitionException(KeywordDefinition.ALIAS_KEYWORD.getValue(source),
                        "The value cannot be evaluated: [" + name + "] is not defined.", source);
            }
            sb.append(value).append(parts.get(i + 1));
        }
        return sb.toString();
    }
}
