/*
 * Writes Atom feeds into a byte buffer through AtomFeedWriter and parses them back with a
 * namespace-aware DOM parser. The calls go readOperation once, then writeFeed for each entry, and
 * then the test closes the root element itself. The assertions check the feed title, the operation
 * element, the entry count, text escaping and the namespace each field lands in.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AtomFeedWriterTest {
    /**
     * X is the namespace in which fields without a prefix, such as Name, are expected.
     */
    static final String ATOM = "http://www.w3.org/2005/Atom", X = "http://www.feedhub.example/ns?FeedOps/v2/anonymous/";

    @Test
    void twoEntryFeedParsesBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FeedItem meta = new FeedItem();
        // The metadata item supplies the feed title and the operation name asserted below, and its
        // geo prefix mapping is what puts the first entry's geo:city in urn:geo.
        meta.setValue("rss:title", "Accounts");
        meta.setValue("_opname", "getAccounts");
        meta.getNamespaces().put("geo", "urn:geo");
        OperationResponse response = new OperationResponse(out, meta);
        response.state.operations.put("getAccounts", new OperationInfo("getAccounts"));
        AtomFeedWriter writer = new AtomFeedWriter();
        writer.readOperation(response);
        FeedItem first = new FeedItem();
        // Values containing '&' and '<' read back unchanged only if the writer escapes them.
        first.setValue("Name", "A & B");
        first.setValue("geo:city", "Paris");
        writer.writeFeed(response, first);
        FeedItem second = new FeedItem();
        second.setValue("Name", "C<D");
        second.setValue("ex:rank", "2");
        // This prefix is declared on the entry itself, not on the metadata.
        second.getNamespaces().put("ex", "urn:ex");
        writer.writeFeed(response, second);
        out.write("</feed>".getBytes()); // the writer has no end call: the stream's owner ends the feed

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        Element feed = doc.getDocumentElement();
        assertEquals(ATOM, feed.getNamespaceURI());
        assertEquals("Accounts", feed.getElementsByTagNameNS(ATOM, "title").item(0).getTextContent());
        // The operation element is matched in any namespace; only its name attribute is checked.
        assertEquals("getAccounts", ((Element) feed.getElementsByTagNameNS("*", "operation").item(0)).getAttribute("name"));
        assertEquals(2, feed.getElementsByTagNameNS(ATOM, "entry").getLength());
        // Matches come back in document order, so indexes 0 and 1 are the first and second
        // entries.
        assertEquals("A & B", feed.getElementsByTagNameNS(X, "Name").item(0).getTextContent());
        assertEquals("C<D", feed.getElementsByTagNameNS(X, "Name").item(1).getTextContent());
        assertEquals("Paris", feed.getElementsByTagNameNS("urn:geo", "city").item(0).getTextContent());
        assertEquals("2", feed.getElementsByTagNameNS("urn:ex", "rank").item(0).getTextContent());
    }

    @Test
    void responseWithoutMetadataStillGivesAFeed() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null metadata and no registered operation still give a parseable feed whose field lands
        // in X.
        OperationResponse response = new OperationResponse(out, null);
        AtomFeedWriter writer = new AtomFeedWriter();
        writer.readOperation(response);
        FeedItem item = new FeedItem();
        item.setValue("Name", "A");
        writer.writeFeed(response, item);
        out.write("</feed>".getBytes());
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("A", doc.getElementsByTagNameNS(X, "Name").item(0).getTextContent());
    }
}
