package DordaVan;

import java.util.Hashtable;

/**
 * Parses "Name=Value;Name=Value" connection strings. Names keep their case and inner spaces; a
 * value may be quoted with ' or " (a doubled quote stands for one) to hold ';' or '='. Empty
 * entries (";;", a trailing ';') are skipped. When a name repeats, the last value wins.
 */
public class ConnectionStringParser {
	private ConnectionStringParser() {
	}

	public static Hashtable<String, String> parse(String connectionString) throws RestException {
		Hashtable<String, String> result = new Hashtable<String, String>();
		String s = connectionString;
		int i = 0;
		int n = s.length();
		while (i < n) {
			int eq = s.indexOf('=', i);
			int semi = s.indexOf(';', i);
			if (semi == i) {
				i++;
				continue;
			}
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				String rest = (semi < 0 ? s.substring(i) : s.substring(i, semi)).trim();
				if (rest.isEmpty()) {
					i = semi < 0 ? n : semi + 1;
					continue;
				}
				throw ErrorFactory.create("ConnectionStringException", "Missing value for the connection property \"{0}\".", rest);
			}
			String name = s.substring(i, eq).trim();
			int j = eq + 1;
			while (j < n && s.charAt(j) == ' ') {
				j++;
			}
			StringBuilder value = new StringBuilder();
			if (j < n && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
				char q = s.charAt(j++);
				boolean closed = false;
				while (j < n) {
					char c = s.charAt(j++);
					if (c == q) {
						if (j < n && s.charAt(j) == q) {
							value.append(q);
							j++;
						} else {
							closed = true;
							break;
						}
					} else {
						value.append(c);
					}
				}
				if (!closed) {
					throw ErrorFactory.create("ConnectionStringException", "Unterminated quoted value for the connection property \"{0}\".", name);
				}
				int end = s.indexOf(';', j);
				j = end < 0 ? n : end + 1;
			} else {
				int end = s.indexOf(';', j);
				value.append(end < 0 ? s.substring(j) : s.substring(j, end));
				j = end < 0 ? n : end + 1;
			}
			if (name.isEmpty()) {
				throw ErrorFactory.create("ConnectionStringException", "A connection property without a name was found before \"{0}\".", value.toString());
			}
			result.put(name, value.toString());
			i = j;
		}
		return result;
	}
}
