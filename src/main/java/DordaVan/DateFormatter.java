package DordaVan;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Parses a date or timestamp given as text and writes it in a .NET-style custom format
 * ("yyyy-MM-dd'T'HH:mm:ss.fffzzzz": fff are the milliseconds, zzz(z) the offset as +hh:mm).
 */
public class DateFormatter {
	private OffsetDateTime value;

	/**
	 * Reads "yyyy-MM-dd" (its midnight), "yyyy-MM-dd HH:mm:ss[.fff]" or the ISO form with 'T' and
	 * an optional offset; a value without an offset is UTC. Every caller passes localTime false and
	 * dateOnly true.
	 */
	public static DateFormatter parse(String text, boolean localTime, boolean dateOnly) throws RestException {
		DateFormatter f = new DateFormatter();
		String s = text.trim().replace(' ', 'T');
		ZoneOffset zone = ZoneOffset.UTC;
		try {
			if (s.indexOf('T') < 0) {
				f.value = LocalDate.parse(s).atStartOfDay().atOffset(zone);
			} else {
				try {
					f.value = OffsetDateTime.parse(s);
				} catch (DateTimeParseException e) {
					f.value = LocalDateTime.parse(s).atOffset(zone);
				}
			}
		} catch (DateTimeParseException e) {
			throw ErrorFactory.create("ParseError", "The value {0} is not a valid date.", text);
		}
		return f;
	}

	/** The value written in the given .NET-style pattern. */
	public String format(String pattern) {
		StringBuilder javaPattern = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			int run = 1;
			while (i + run < pattern.length() && pattern.charAt(i + run) == c && c != '\'') {
				run++;
			}
			if (c == '\'') {
				int end = pattern.indexOf('\'', i + 1);
				javaPattern.append(pattern, i, end + 1);
				i = end + 1;
				continue;
			}
			if (c == 'f') {
				javaPattern.append("S".repeat(run));
			} else if (c == 'z') {
				javaPattern.append(run >= 3 ? "xxx" : "x");
			} else {
				javaPattern.append(String.valueOf(c).repeat(run));
			}
			i += run;
		}
		return value.format(DateTimeFormatter.ofPattern(javaPattern.toString()));
	}
}
