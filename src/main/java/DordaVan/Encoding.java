/*
 * Converts a Java string to its UTF-8 byte encoding through one static helper.
 */
package DordaVan;

import java.nio.charset.StandardCharsets;

/**
 * Text encoding helpers.
 */
public class Encoding {
    private Encoding() {
    }

    public static byte[] toUtf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
