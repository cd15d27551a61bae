/*
 * Writes the same four resource entries as an OData service document for versions 2, 3 and 4 and
 * parses each output with Gson. Only two sets are expected, so the function import and the entry
 * with an empty name are left out. Version 2 gives a plain list of URL-encoded names under
 * d.EntitySets. Versions 3 and 4 give objects under value, plus a metadata link whose key differs
 * by version, and only version 4 includes kind.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ODataMetadataWriterTest {
    @Test
    void serviceDocumentParsesBackForVersions2To4() throws Exception {
        String[][] entries = {{"Accounts", "EntitySet"}, {"Run", "FunctionImport"}, {"", "EntitySet"}, {"My \"Deals\"", "EntitySet"}};
        for (int v = 2; v <= 4; v++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The base URL gets "$metadata" appended to form the context link.
            ResponseContext rs = new ResponseContext(out, v, "http://h/odata/");
            ODataMetadataWriter writer = new ODataMetadataWriter();
            for (String[] e : entries) {
                ResourceEntry entry = new ResourceEntry();
                entry.setAttribute("odata:name", e[0]);
                entry.setAttribute("odata:kind", e[1]);
                writer.writeEntry(rs, entry);
            }
            writer.close(rs);
            JsonObject doc = JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray sets = v == 2 ? doc.getAsJsonObject("d").getAsJsonArray("EntitySets") : doc.getAsJsonArray("value");
            assertEquals(2, sets.size());
            if (v == 2) {
                // Index 1 is the quoted name, encoded with %20 for the space and %22 for each
                // quote.
                assertEquals("My%20%22Deals%22", sets.get(1).getAsString());
                continue;
            }
            assertEquals("http://h/odata/$metadata", doc.get(v == 3 ? "odata.metadata" : "@odata.context").getAsString());
            JsonObject deals = sets.get(1).getAsJsonObject();
            assertEquals("My \"Deals\"", deals.get("name").getAsString());
            assertEquals("My%20%22Deals%22", deals.get("url").getAsString());
            assertEquals(v == 4, deals.has("kind"));
        }
    }
}
