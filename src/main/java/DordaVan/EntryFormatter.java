package DordaVan;

import java.util.Hashtable;

/**
 * Renders the values of a FeedItem as feed XML, one element per visible name: "rss:" names
 * become the feed format's own elements (rss:generator gives generator), names without a prefix
 * go to the x (anonymous) namespace, other prefixed names are written as they are. A prefix
 * missing from the namespace table is declared on the element itself.
 */
public class EntryFormatter {
    private static final String ANONYMOUS_NS = "http://www.feedhub.example/ns?FeedOps/v2/anonymous/";

    /**
     * Whether the item is an Atom entry (entry element) rather than an RSS item (item element).
     */
    public boolean atomMode = false;
    /**
     * Whether the elements are wrapped in an entry; false writes them as feed-level elements.
     */
    public boolean asEntry = true;

    private final Hashtable namespaces;
    private final boolean escaped;
    private final FeedItem item;

    /**
     * @param namespaces The declarations in scope, by prefix.
     * @param escaped Whether the item's values are XML already; false escapes them.
     * @param item The values to render; may be null.
     */
    public EntryFormatter(Hashtable namespaces, boolean escaped, FeedItem item) {
        this.namespaces = namespaces;
        this.escaped = escaped;
        this.item = item;
    }

    public String render() {
        StringBuilder sb = new StringBuilder();
        String wrapper = atomMode ? "entry" : "item";
        if (asEntry) {
            sb.append('<').append(wrapper).append('>');
        }
        if (item != null) {
            for (String name : item.getNames(null, false)) {
                String value = item.getValue(name, false);
                if (value == null) {
                    value = "";
                } else if (!escaped) {
                    value = FeedUtil.escapeXml(value);
                }
                String element = name.startsWith("rss:") ? name.substring(4) : name.indexOf(':') < 0 ? "x:" + name : name;
                String declaration = "";
                int colon = element.indexOf(':');
                if (colon > 0) {
                    String prefix = element.substring(0, colon);
                    if (namespaces.get(prefix) == null) {
                        String uri = item.getNamespace(prefix);
                        declaration = " xmlns:" + prefix + "=\"" + FeedUtil.escapeXml(uri == null ? ANONYMOUS_NS : uri) + "\"";
                    }
                }
                sb.append('<').append(element).append(declaration).append('>').append(value)
                        .append("</").append(element).append('>');
            }
        }
        if (asEntry) {
            sb.append("</").append(wrapper).append('>');
        }
        return sb.toString();
    }
}
