package DordaVan;

import java.util.regex.Pattern;

/**
 * Wraps a compiled java.util.regex.Pattern, translating option bits into Pattern flags.
 */
class RegexHelper {
    /**
     * Bitwise combination of the regular expressions options.
     */
    private int flags = 0;


    /**
     * Used to match a regular expression against the source string.
     */
    private Pattern pattern = null;

    /**
     * Creates an instance of {@link RegexHelper} class for a regular expression without options.
     *
     * @param regularExpression
     *            Regular expression to match strings against.
     */
    public RegexHelper(String regularExpression) {
        this(regularExpression, 0);
    }

    /**
     * Creates an instance of {@link RegexHelper} class for a regular expression with options.
     *
     * @param regularExpression
     *            Regular expression to match strings against.
     * @param options
     *            Options to use for creating the pattern (1, 2 and 4 are mapped to pattern flags).
     */
    public RegexHelper(String regularExpression, int options) {
        this.flags = 0;
        // Option 1 maps to Pattern.DOTALL and option 2 to Pattern.MULTILINE; options 3 give both.
        if ((options & 1) == 1) {
            this.flags |= Pattern.DOTALL;
        }
        if ((options & 0x2) == 2) {
            this.flags |= Pattern.MULTILINE;
        }

        if ((options & 0x4) == 4) {
            // Option 4 maps to Pattern.CASE_INSENSITIVE and combines with either of the above.
            this.flags |= Pattern.CASE_INSENSITIVE;
        }

        this.pattern = Pattern.compile(regularExpression, this.flags);
    }

    /**
     * Checks if the source string matches the regular expression.
     *
     * @param source
     *            The string to match against the regular expression.
     * @return {@code true} if the source string is a full match to the regular expression, otherwise {@code false}.
     */
    public boolean matches(String source) {
        // matches() requires the whole string to match, not just a substring.
        return this.pattern.matcher(source).matches();
    }

    /**
     * Applies the regular expression to the supplied source.
     *
     * @param source
     *            Source string to apply the regular expression match on.
     * @return a {@link RegexMatch} that provides access to the outcome of the matching process.
     */
    public RegexMatch matcher(String source) {
        return new RegexMatch(source, pattern.matcher(source));
    }

    /**
     * Replaces the match of the regular expression in the original string.
     *
     * @param originalString
     *            The string to analyze with the regular expression.
     * @param regularExpression
     *            Regular expression to use.
     * @param replacement
     *            String to be used to replace the matched string.
     * @return The updated string, or the original string if there is no match.
     */
    public static String replaceFirstMatch(String originalString, String regularExpression, String replacement) {
        RegexHelper expression = new RegexHelper(regularExpression, 0);
        RegexMatch m = expression.matcher(originalString);
        // Only the first match is replaced; with no match, the input is returned unchanged.
        if (!m.found()) {
            return originalString;
        }
        return m.replace(replacement);
    }
}
