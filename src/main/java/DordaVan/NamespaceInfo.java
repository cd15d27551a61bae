package DordaVan;

/**
 * Builds the XML declaration of a namespace prefix.
 */
public class NamespaceInfo {
    /**
     * The declaration made by the last parse, e.g. xmlns:dc="http://purl.org/dc/elements/1.1/".
     */
    public String declaration = "";

    /**
     * Makes the declaration of a prefix.
     * @param prefix The namespace prefix.
     * @param value The namespace URI.
     */
    public void parse(String prefix, String value) {
        declaration = "xmlns:" + prefix + "=\"" + FeedUtil.escapeXml(value) + "\"";
    }
}
