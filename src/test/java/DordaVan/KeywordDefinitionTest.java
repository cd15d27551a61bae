/*
 * Checks how a KeywordDefinition built from a DefinitionFile is visited. The anonymous visitor
 * records each callback in events, offers root as the current scope and captures what
 * addDefinition receives. One test resolves "[host]" from root, and a repeated key keeps its last
 * value. The other leaves host undefined and expects the error callback between enter and leave,
 * with nothing added. A reference missing its closing bracket fails while the definition is being
 * built.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeywordDefinitionTest {
    /**
     * JUnit creates a new instance for each test, so events, root and added start empty every
     * time.
     */
    final StringBuilder events = new StringBuilder();
    final KeywordScope root = new KeywordScope();
    String description;
    KeywordScope added;

    final KeywordVisitor visitor = new KeywordVisitor() {
        public void setLine(int line) { events.append("line").append(line); }
        public void enter(Visitable item) { events.append(" enter"); }
        public void onError(Visitable item, RestException error) { events.append(" error"); }
        public void leave(Visitable item) { events.append(" leave"); }
        public KeywordScope getCurrentScope() { return root; }
        public KeywordScope createScope() { return new KeywordScope(); }
        public void addDefinition(String d, KeywordScope s, String n, String c, String l) { description = d; added = s; }
    };

    static DefinitionFile file(String name, String... keywords) {
        // The 7 given here is what setLine reports, seen as "line7" in events.
        DefinitionFile f = new DefinitionFile(name, 7);
        for (int i = 0; i < keywords.length; i += 2) {
            // Keywords arrive as name, value pairs, so the varargs are read two at a time.
            f.entries.add(new KeyValuePair(keywords[i], keywords[i + 1]));
        }
        return f;
    }

    @Test
    void definitionIsVisitedIntoAScope() throws Exception {
        root.put("host", "https://crm.example");
        DescriptionRegistry.getDescriptions().put("accounts.def", "Accounts of the CRM");
        new KeywordDefinition(file("accounts.def", "alias", "Accounts", "href", "[host]/Accounts", "limit", "10", "limit", "25")).accept(visitor);
        assertEquals("line7 enter leave", events.toString());
        assertEquals("Accounts of the CRM", description);
        assertEquals("https://crm.example/Accounts", added.get("href"));
        // "limit" is given twice and the later value, 25, is the one stored.
        assertEquals("25", added.get("limit"));
        // A lookup in the added scope also returns host, which was set only in root.
        assertEquals("https://crm.example", added.get("host"));
    }

    @Test
    void valueThatCannotBeEvaluatedEndsInDefinitionException() throws Exception {
        KeywordDefinition def = new KeywordDefinition(file("deals.def", "alias", "Deals", "href", "[host]/Deals"));
        DefinitionException e = assertThrows(DefinitionException.class, () -> def.accept(visitor));
        assertEquals("line7 enter error leave", events.toString());
        // The message names the alias in brackets.
        assertTrue(e.getMessage().contains("[Deals]"), e.getMessage());
        // added stays null, so addDefinition was never reached.
        assertNull(added);
        // an unclosed reference is refused when the definition is read
        e = assertThrows(DefinitionException.class, () -> new KeywordDefinition(file("x.def", "href", "[host")));
        assertTrue(e.getMessage().contains("Unable to parse keyword"), e.getMessage());
    }
}
