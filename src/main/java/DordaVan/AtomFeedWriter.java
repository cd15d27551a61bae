package DordaVan;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the items of an operation to the response stream as an ATOM feed.
 * The feed header is written once, before the first item.
 */
public class AtomFeedWriter implements ResponseWriter {
    private StringBuffer output = new StringBuffer();
    private boolean headerWritten = false;
    private FeedItem feedMetadata = null;

    public OutputStream outputStream = null;
    public boolean autoFlush = true;

    private NamespaceInfo namespaceInfo = new NamespaceInfo();
    private Hashtable namespaces = new Hashtable();

    private OperationInfo payload = null;

    /**
     * writes out the header for the atom feed and processing statements
     */
    private void writeHeader(OperationResponse response, FeedItem headers) {
        // The header is written only once per writer, and the flag is set before any part of it is
        // built.
        headerWritten = true;

        output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        output.append(
                "<feed xmlns=\"http://www.w3.org/2005/Atom\" "
                        + "xmlns:rsb=\"http://www.feedhub.example/ns?FeedOps/v2/\" "
                        + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
        );

        // Each prefix written into the root tag is recorded, so that later declarations of it are
        // skipped.
        namespaces.put("rsb", "xmlns:rsb=\"http://www.feedhub.example/ns?FeedOps/v2/\"");
        output.append("xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\" ");
        namespaces.put("x", "xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\"");

        namespaces.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

        // Metadata already taken in readOperation is kept.
        if (response != null && feedMetadata == null) {
            // first check the response metadata for any top level contents
            feedMetadata = response.getMetadata();
        }

        // add the agent and any other meta data the user may have specified
        if (feedMetadata != null) {

            // add generator details as rss:generator
            feedMetadata.setValue("rss:generator", FeedUtil.escapeXml("FeedHub - http://www.feedhub.example"));

            // extract Namespace info and add any namespaces to feed
            HashMap namespaceMap = feedMetadata.getNamespaces();

            Enumeration nsKeys = StringUtils.keys(namespaceMap);

            // Add namespaces to feed root
            while (nsKeys.hasMoreElements()) {
                String key = (String) nsKeys.nextElement();
                String value = (String) namespaceMap.get(key);
                namespaceInfo.parse(key, value);

                // Only a prefix that is not yet declared is added to the root tag.
                if (namespaces.get(key) == null) {
                    namespaces.put(key, namespaceInfo.declaration);
                    output.append(" " + namespaceInfo.declaration);
                }
            }

            // add namespace declarations to root
            writeNamespaces(feedMetadata);
        }

        if (headers != null) {
            // add any extra details to root
            writeNamespaces(headers);
        }

        // finalize root tag
        output.append(">");

        // include the payload if one exists
        if (payload != null) {
            output.append(payload.toXml());
        }

        // add the generator last to ATOM elements
        if (feedMetadata != null) {
            EntryFormatter formatter = new EntryFormatter(namespaces, true, feedMetadata);
            formatter.atomMode = true;
            formatter.asEntry = false;
            output.append(formatter.render());

        } else {
            // go with hard-coded inline details
            output.append("<generator uri=\"http://www.feedhub.example\" version=\"v2\">"
                    + FeedUtil.escapeXml("FeedHub - http://www.feedhub.example") + "</generator>");
        }

    }

    /**
     * writes the namespaces provided by the data
     */
    private void writeNamespaces(FeedItem item) {

        // we should add in any foreign namespaces
        Vector names = item.getNames(null, false);
        String elementName = null;
        String nameSpaceID = null;

        for (int i = 0; i < names.size(); i++) {
            elementName = (String) names.elementAt(i);

            int colonIdx = 0;
            if ((colonIdx = elementName.indexOf(':')) != -1) {
                nameSpaceID = elementName.substring(0, colonIdx);

                // The rss prefix never gets a declaration.
                if (nameSpaceID.equals("rss")) {
                    // the rss prefix is not declared

                } else if (namespaces.get(nameSpaceID) == null) {
                    // looks like there's a declaration in the header
                    String namespaceValue = item.getNamespace(nameSpaceID);
                    if (namespaceValue != null) {
                        // we found a declared namespace in the header, use it
                        namespaceInfo.parse(nameSpaceID, namespaceValue);
                        namespaces.put(nameSpaceID, namespaceInfo.declaration);
                        output.append(" " + namespaceInfo.declaration);
                    } else {
                        // dynamic namespace
                        namespaces.put(nameSpaceID, "xmlns:" + nameSpaceID + "=\"" + "http://www.feedhub.example/ns?FeedOps/v2/anonymous/" + "\"");
                        output.append(" xmlns:" + nameSpaceID + "=\"" + "http://www.feedhub.example/ns?FeedOps/v2/anonymous/" + "\"");
                    }
                }
            } else {
                // A name without a prefix needs the x namespace declared.
                if (namespaces.get("x") == null) {
                    namespaces.put("x", "xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\"");
                    output.append(" xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\"");
                }
            }
        }
    }

    @Override
    public void writeFeed(OperationResponse response, FeedItem headers)
            throws RestException {

        // The header goes out with the first item only.
        if (!headerWritten) {
            writeHeader(response, headers);
            headerWritten = true;
        }

        // build the entry
        EntryFormatter formatter = new EntryFormatter(namespaces, false, headers);
        formatter.atomMode = true;
        // write the entry
        output.append(formatter.render());

        // write the buffer to the stream
        flushOutput(response);
    }

    private void flushOutput(OperationResponse response)
            throws RestException {

        try {
            // write any output to the writer
            byte[] msgData = Encoding.toUtf8(output.toString());
            // An explicitly set outputStream is used in preference to the response stream. If
            // neither is set, the data is dropped.
            OutputStream targetStream = outputStream;

            if (targetStream == null && response.out != null) {
                targetStream = response.out;
            }

            if (targetStream != null) {
                targetStream.write(msgData);
                targetStream.flush();
            }
            // The buffer is cleared only after a successful write. After a failure its content
            // remains.
            output = new StringBuffer(); // Clear the buffer now that we flushed
        } catch (Exception t) {
            throw new RestException("rsb:atom_repsonse",
                    "Unable to write an ATOM feed to the response stream." +
                            "The write failed because of the following error." +
                            ErrorUtils.getMessage(t));
        }
    }

    @Override
    public void readOperation(OperationResponse response)
            throws RestException {

        // first check the response metadata for any top level contents
        if (feedMetadata == null) {
            feedMetadata = response.getMetadata();
        }

        // The operation of the topmost frame is preferred. Otherwise, when there is metadata, the
        // operation is looked up by its _opname value.
        if (response.state.frames.size() > 0) {
            // store the operation of the current frame
            OperationFrame frame = response.state.frames.peek();
            if (frame != null) {
                payload = frame.getOperation();
            }
        } else if (feedMetadata != null) {
            String operationName = feedMetadata.getValue("_opname", false);
            if (operationName != null) {
                payload = response.state.operations.get(operationName);
            }
        }
    }


}
