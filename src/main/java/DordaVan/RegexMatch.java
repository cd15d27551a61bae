package DordaVan;

import java.util.regex.Matcher;

/**
 * The outcome of applying a pattern to a source string: the first match, searched once.
 */
class RegexMatch {
	private final String source;
	private final Matcher matcher;
	private Boolean found;

	RegexMatch(String source, Matcher matcher) {
		this.source = source;
		this.matcher = matcher;
	}

	/** Whether the pattern occurs anywhere in the source. */
	boolean found() {
		if (found == null) {
			found = matcher.find();
		}
		return found;
	}

	/**
	 * The source with the first match replaced by the replacement, taken as plain text; the source
	 * itself when nothing matches.
	 */
	String replace(String replacement) {
		if (!found()) {
			return source;
		}
		return source.substring(0, matcher.start()) + replacement + source.substring(matcher.end());
	}
}
