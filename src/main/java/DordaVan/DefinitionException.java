package DordaVan;

/**
 * A definition that cannot be read or evaluated; the message names the file, its line and the
 * definition's alias.
 */
public class DefinitionException extends RestException {
    public DefinitionException(String alias, String message, DefinitionFile file) {
        super("definition", (file == null ? "" : file.getName() + " (line " + file.line + ") ")
                + (alias == null ? "" : "[" + alias + "] ") + message);
    }
}
