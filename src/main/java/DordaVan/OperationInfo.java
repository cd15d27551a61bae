package DordaVan;

/**
 * The operation a response belongs to; written into the feed as its payload.
 */
public class OperationInfo {
    private final String name;

    public OperationInfo(String name) {
        this.name = name;
    }

    /**
     * The operation as an rsb:operation element.
     */
    public String toXml() {
        return "<rsb:operation name=\"" + FeedUtil.escapeXml(name) + "\"/>";
    }
}
