package DordaVan;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The response of an operation: the stream it is written to, its metadata and the state of the
 * operations that produce it.
 */
public class OperationResponse {
    /**
     * The operations of a response: the running frames (topmost last) and the known operations by name.
     */
    public static class State {
        public final Stack<OperationFrame> frames = new Stack<OperationFrame>();
        public final Hashtable<String, OperationInfo> operations = new Hashtable<String, OperationInfo>();
    }

    /**
     * The stream the response is written to; may be null.
     */
    public OutputStream out;
    public final State state = new State();
    private final FeedItem metadata;

    /**
     * @param out The response stream, or null.
     * @param metadata The top-level values of the response (e.g. its title), or null.
     */
    public OperationResponse(OutputStream out, FeedItem metadata) {
        this.out = out;
        this.metadata = metadata;
    }

    public FeedItem getMetadata() {
        return metadata;
    }
}
