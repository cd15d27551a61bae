package DordaVan;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Parses a date or timestamp given as text and writes it in a .NET-style custom format
 * ("yyyy-MM-dd'T'HH:mm:ss.fffzzzz": fff are the milliseconds, zzz(z) the offset as +hh:mm).
 */
public class DateFormatter {
	private OffsetDateTime value;

	public DateFormatter() {
	}

	/**
	 * Reads "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss[.fff]" or the ISO form with 'T' and an optional
	 * offset. A value without an offset is in the local zone when localTime is set, otherwise UTC;
	 * with dateOnly set a date alone is taken as its midnight.
	 */
	public static DateFormatter parse(String text, boolean localTime, boolean dateOnly) throws RestException {
		DateFormatter f = new DateFormatter();
		String s = text.trim().replace(' ', 'T');
		ZoneOffset zone = localTime ? ZoneId.systemDefault().getRules().getOffset(java.time.Instant.now()) : ZoneOffset.UTC;
		try {
			if (s.indexOf('T') < 0) {
				if (!dateOnly) {
					throw ErrorFactory.create("ParseError", "The value {0} is not a valid timestamp.", text);
				}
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
