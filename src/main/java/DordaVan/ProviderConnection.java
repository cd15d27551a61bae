package DordaVan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The provider connection: the connection properties (looked up by case-insensitive name), the
 * connection's log and its caches. ConnectionFactory.open creates it from the driver's table,
 * whose keys are lowercase. It is itself a LogSink, so a LogForwarder made for it writes to its
 * log: lines go to Logfile (nothing is written when Logfile is unset), each only when its level
 * is at or under Verbosity.
 */
public class ProviderConnection implements LogSink {
	/** The lock shared by all connections of the driver. */
	public static final Object syncRoot = new Object();

	private static final AtomicInteger connectionCount = new AtomicInteger();

	private final DriverInfo driverInfo;
	private final Hashtable<String, Object> properties;
	private final String connectionId;
	private final FileLog log;
	private CacheManager cacheManager;
	private boolean closed;

	ProviderConnection(String driverName, Hashtable<String, Object> properties) {
		this.driverInfo = new DriverInfo(driverName);
		this.properties = properties;
		this.connectionId = String.valueOf(connectionCount.incrementAndGet());
		String logfile = getProperty("logfile");
		int verbosity = StringUtils.toInt(getProperty("verbosity"), 1);
		this.log = StringUtils.isNullOrEmpty(logfile) ? null : new FileLog(logfile, verbosity);
	}

	/**
	 * The property's value, found by case-insensitive name; null when it is not set.
	 */
	public String getProperty(String name) {
		Object value = properties.get(name.toLowerCase());
		return value == null ? null : value.toString();
	}

	/**
	 * "true" or "false" in any case; def when the property is unset or empty.
	 */
	public boolean getBooleanProperty(String name, boolean def) {
		String value = getProperty(name);
		return StringUtils.isNullOrEmpty(value) ? def : Boolean.parseBoolean(value.trim());
	}

	/** The catalog tables belong to. */
	public String getCatalog() {
		return "OracleSalesCloud";
	}

	/** The schema tables belong to. */
	public String getSchema() {
		return "OracleSalesCloud";
	}

	/** The log writing to Logfile; null when Logfile is not set. */
	public LogSink getLogger() {
		return log;
	}

	/**
	 * Writes fmt, with {0}-style arguments, to the log under the category when level is at or
	 * under Verbosity.
	 */
	public void log(int level, LogCategory category, String fmt, Object... args) {
		if (log != null && level <= log.level) {
			String text = (args == null || args.length == 0) ? fmt : MessageFormat.format(fmt.replace("'", "''"), args);
			log.write(category.name(), text);
		}
	}

	/**
	 * True for a property named in HideProperties (a comma list), whose value is then left out of
	 * the log.
	 */
	public boolean isHiddenProperty(String name) {
		String hidden = getProperty("hideproperties");
		if (StringUtils.isNullOrEmpty(hidden)) {
			return false;
		}
		String key = name.replace(" ", "").replace("_", "");
		for (String h : hidden.split(",")) {
			if (h.trim().replace(" ", "").replace("_", "").equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The value of Other ("name=value" entries separated by ';' or line breaks) with the values of
	 * secret names masked as StringUtils.maskValue does.
	 */
	public String maskOther(String other) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		for (int i = 0; i <= other.length(); i++) {
			if (i == other.length() || other.charAt(i) == ';' || other.charAt(i) == '\n') {
				String part = other.substring(start, i);
				int eq = part.indexOf('=');
				if (eq > 0) {
					part = part.substring(0, eq + 1) + StringUtils.maskValue(part.substring(0, eq).trim(), part.substring(eq + 1), ProductInfo.getSettings());
				}
				sb.append(part);
				if (i < other.length()) {
					sb.append(other.charAt(i));
				}
				start = i + 1;
			}
		}
		return sb.toString();
	}

	/** The folder of the connection's data files: its CacheLocation, expanded. */
	public String getDataPath() throws RestException {
		return StringUtils.expandPath(getProperty("cachelocation"));
	}

	/** The driver that opened the connection. */
	public DriverInfo getDriverInfo() {
		return driverInfo;
	}

	/** An id unique among this process's connections. */
	public String getConnectionId() {
		return connectionId;
	}

	/** The connection's caches, created on first use. */
	public synchronized CacheManager getCacheManager() {
		if (cacheManager == null) {
			cacheManager = new CacheManager(this);
		}
		return cacheManager;
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	/**
	 * Closes the caches; a second call does nothing.
	 */
	public synchronized void close() throws SQLException {
		if (closed) {
			return;
		}
		closed = true;
		if (cacheManager != null) {
			try {
				cacheManager.close();
			} catch (Exception e) {
				throw new SQLException(ErrorUtils.getMessage(e), e);
			}
		}
	}

	// LogSink: forwards to the Logfile log (nothing happens without Logfile).

	@Override
	public void logError(int level, String text) {
		if (log != null) {
			log.logError(level, text);
		}
	}

	@Override
	public void logWarning(int level, String text) {
		if (log != null) {
			log.logWarning(level, text);
		}
	}

	@Override
	public void logMessage(int level, String text) {
		if (log != null) {
			log.logMessage(level, text);
		}
	}

	@Override
	public void logComponentMessage(int level, String component, String text) {
		if (log != null) {
			log.logComponentMessage(level, component, text);
		}
	}

	@Override
	public void setLogLevel(long logLevel) {
		if (log != null) {
			log.setLogLevel(logLevel);
		}
	}

	@Override
	public void setMaxLogSize(long maxSize) {
		if (log != null) {
			log.setMaxLogSize(maxSize);
		}
	}

	@Override
	public void setLogPage(long logLevel, byte[] page, int offset, int length) {
		if (log != null) {
			log.setLogPage(logLevel, page, offset, length);
		}
	}

	@Override
	public void setLogOptions(long logOptions) {
		if (log != null) {
			log.setLogOptions(logOptions);
		}
	}

	@Override
	public void setLogPath(String logPath) {
		if (log != null) {
			log.setLogPath(logPath);
		}
	}

	@Override
	public void setLogKeywords(byte[] buffer, String k, String o, String t, boolean[] e) {
		if (log != null) {
			log.setLogKeywords(buffer, k, o, t, e);
		}
	}

	/**
	 * What getDriverInfo tells: the name of the driver that opened the connection.
	 */
	public static class DriverInfo {
		private final String name;

		DriverInfo(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * The log behind getLogger: appends lines "time [TAG] text" to a file.
	 */
	static class FileLog implements LogSink {
		/** Option bit: write lines without the time stamp. */
		static final long OPTION_NO_TIMESTAMP = 1;

		private String path;
		private volatile long level;
		private long maxSize;
		private long options;
		private final List<String> keywords = new ArrayList<String>();

		FileLog(String path, long level) {
			this.path = path;
			this.level = level;
		}

		synchronized void write(String tag, String text) {
			String line = text == null ? "" : text;
			for (String keyword : keywords) {
				line = line.replace(keyword, "********");
			}
			if ((options & OPTION_NO_TIMESTAMP) == 0) {
				line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " [" + tag + "] " + line;
			} else {
				line = "[" + tag + "] " + line;
			}
			try {
				File file = new File(path);
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				if (maxSize > 0 && file.exists() && file.length() >= maxSize) {
					Files.move(file.toPath(), new File(path + ".1").toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				Files.write(file.toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				// a log that cannot be written does not fail the connection
			}
		}

		private void writeAt(int lineLevel, String tag, String text) {
			if (lineLevel <= level) {
				write(tag, text);
			}
		}

		@Override
		public void logError(int lineLevel, String text) {
			writeAt(lineLevel, "ERROR", text);
		}

		@Override
		public void logWarning(int lineLevel, String text) {
			writeAt(lineLevel, "WARNING", text);
		}

		@Override
		public void logMessage(int lineLevel, String text) {
			writeAt(lineLevel, "INFO", text);
		}

		@Override
		public void logComponentMessage(int lineLevel, String component, String text) {
			writeAt(lineLevel, component, text);
		}

		@Override
		public void setLogLevel(long logLevel) {
			level = logLevel;
		}

		/** Before a line is written, a file of at least maxSize bytes is moved to "file.1". */
		@Override
		public synchronized void setMaxLogSize(long size) {
			maxSize = size;
		}

		/** The bytes are UTF-8 text, written line by line. */
		@Override
		public void setLogPage(long logLevel, byte[] page, int offset, int length) {
			if (logLevel <= level) {
				for (String line : new String(page, offset, length, StandardCharsets.UTF_8).split("\r?\n")) {
					write("INFO", line);
				}
			}
		}

		@Override
		public synchronized void setLogOptions(long logOptions) {
			options = logOptions;
		}

		@Override
		public synchronized void setLogPath(String logPath) {
			path = logPath;
		}

		/**
		 * The keywords are k, o and t, and the buffer's UTF-8 text as a comma list; empty ones are
		 * ignored. e is not used.
		 */
		@Override
		public synchronized void setLogKeywords(byte[] buffer, String k, String o, String t, boolean[] e) {
			keywords.clear();
			List<String> all = new ArrayList<String>();
			all.add(k);
			all.add(o);
			all.add(t);
			if (buffer != null) {
				for (String b : new String(buffer, StandardCharsets.UTF_8).split(",")) {
					all.add(b);
				}
			}
			for (String word : all) {
				if (!StringUtils.isNullOrEmpty(word)) {
					keywords.add(word);
				}
			}
		}
	}

	// engine members
	private Session session;
	private final ConnectionSettings settings = new ConnectionSettings();
	private final QueryLog queryLog = new QueryLog(this);

	/** The engine session of this connection (made on first use). */
	public synchronized Session getSession() {
		if (session == null) {
			session = new Session(this);
		}
		return session;
	}

	/** shared: the connection's own session; otherwise a new one. */
	public Session openSession(boolean shared) {
		return shared ? getSession() : new Session(this);
	}

	/** The paging settings statements respect. */
	public ConnectionSettings getSettings() {
		return settings;
	}

	/** Capabilities: 128 = cache queries (CACHE SELECT). */
	public boolean supports(int capability) {
		return capability == 128;
	}

	/** Where executed queries are logged. */
	public QueryLog getQueryLog() {
		return queryLog;
	}
}
