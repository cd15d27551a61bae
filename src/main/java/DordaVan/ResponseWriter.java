package DordaVan;

/**
 * Writes the items of an operation to a response. A writer streams: it has no end call, so
 * whoever owns the stream writes the document's closing text after the last item.
 */
public interface ResponseWriter {
    /**
     * Writes one item of the response.
     * @param response The response being written.
     * @param headers The values of the item.
     */
    void writeFeed(OperationResponse response, FeedItem headers) throws RestException;

    /**
     * Takes the operation the response belongs to, before the first item is written.
     * @param response The response being written.
     */
    void readOperation(OperationResponse response) throws RestException;
}
