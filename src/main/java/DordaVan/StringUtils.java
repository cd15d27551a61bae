package DordaVan;

/**
 * Static text and path helpers shared by the driver and the engine.
 */
public class StringUtils {
	private StringUtils() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** A Java system property, or the default when it is unset. */
	public static String getSystemProperty(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

	/** The value as text: null stays null, any other object gives String.valueOf (a stream is not read). */
	public static String asString(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * The value to show in a log for a property: "********" when the normalized name is one of the
	 * settings' MaskedProperties and the value is not empty, otherwise the value.
	 */
	public static String maskValue(String key, String value, ProductSettings settings) {
		if (isNullOrEmpty(value)) {
			return value;
		}
		String name = key.replace(" ", "").replace("_", "").toLowerCase();
		for (String masked : String.valueOf(settings.get(SettingKey.MaskedProperties)).split(",")) {
			if (masked.trim().equalsIgnoreCase(name)) {
				return "********";
			}
		}
		return value;
	}

	/**
	 * Expands %NAME% placeholders from the environment (%APPDATA% falls back to the user's home
	 * folder where it is unset) and turns '\\' and '/' into the platform's separator.
	 */
	public static String expandPath(String path) {
		if (path == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < path.length()) {
			int start = path.indexOf('%', i);
			int end = start < 0 ? -1 : path.indexOf('%', start + 1);
			if (end < 0) {
				sb.append(path.substring(i));
				break;
			}
			String name = path.substring(start + 1, end);
			String value = System.getenv(name);
			if (value == null && name.equalsIgnoreCase("APPDATA")) {
				value = System.getProperty("user.home");
			}
			sb.append(path, i, start).append(value == null ? path.substring(start, end + 1) : value);
			i = end + 1;
		}
		return sb.toString().replace('\\', java.io.File.separatorChar).replace('/', java.io.File.separatorChar);
	}

	/** The path of name inside directory (name alone when directory is empty). */
	public static String combinePath(String directory, String name) {
		if (isNullOrEmpty(directory)) {
			return name;
		}
		return new java.io.File(directory, name).getPath();
	}

	/** path when it is a relative path, else "" (also for null or empty). */
	public static String getRelativeDirectory(String path) {
		return isNullOrEmpty(path) || new java.io.File(path).isAbsolute() ? "" : path;
	}

	/**
	 * An absolute path as it is; a relative one resolved against the default data folder (the
	 * default CacheLocation, expanded) when inDataFolder, else against the working directory.
	 */
	public static String resolvePath(String path, boolean inDataFolder) {
		if (new java.io.File(path).isAbsolute()) {
			return path;
		}
		String folder = System.getProperty("user.dir");
		for (PropertyReader row = ProductProperties.forProduct(ProductProperties.ALIASES[0]); inDataFolder && row.next();) {
			if (row.get(0).equalsIgnoreCase("CacheLocation")) {
				folder = expandPath(row.get(3));
			}
		}
		return new java.io.File(folder, path).getPath();
	}

	/** True when path is a URL with a scheme (name://...). */
	public static boolean isRemotePath(String path) {
		return path != null && path.matches("(?s)[A-Za-z][A-Za-z0-9+.-]+://.*");
	}

	/** The keys of a map, as an Enumeration (the map's iteration order). */
	public static <K> java.util.Enumeration<K> keys(java.util.Map<K, ?> map) {
		return java.util.Collections.enumeration(map.keySet());
	}

	/** Percent-encodes a URL path segment: UTF-8 bytes, letters, digits and -._~ kept. */
	public static String encodeUrl(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xFF);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/** True for "true"/"yes"/"1" and false for "false"/"no"/"0" in any case; otherwise the default.  */
	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("1")) {
			return true;
		}
		if (v.equals("false") || v.equals("no") || v.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	/** The value as an int, or the default when it is missing or not a number.  */
	public static int toInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The value, or the default when the value is null or empty.  */
	public static String valueOrDefault(String value, String defaultValue) {
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	/** URL-encodes a query parameter value (UTF-8, space as '+').  */
	public static String encode(String s) {
		return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Splits at the first occurrence of sep, which is dropped: {before, after}; {s, ""} when sep is absent.  */
	public static String[] splitAt(String s, String sep) {
		int i = s.indexOf(sep);
		return i < 0 ? new String[] { s, "" } : new String[] { s.substring(0, i), s.substring(i + sep.length()) };
	}

	/** Splits at every occurrence of the literal separator; empty parts are dropped.  */
	public static String[] split(String s, String sep) {
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		return parts.toArray(new String[0]);
	}

	/** Copies the settings into target; an existing value is replaced only when overwrite is true.  */
	public static void applySettings(ValueMap settings, ValueMap target, boolean overwrite) {
		if (settings == null) {
			return;
		}
		for (String name : settings.getNames()) {
			if (overwrite || !target.has(name)) {
				target.set(name, settings.get(name));
			}
		}
	}

	/** Whether s ends with suffix, optionally ignoring case.  */
	public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
		return s != null && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/** Replaces every match of the regular expression.  */
	public static String replaceAll(String s, String regex, String replacement) {
		return s.replaceAll(regex, replacement);
	}

	/** Replaces every occurrence of the literal text.  */
	public static String replace(String s, String literal, String replacement) {
		return s.replace(literal, replacement);
	}
}
