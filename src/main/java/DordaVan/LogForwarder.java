package DordaVan;

/**
 * Node that forwards its log calls to the connection when the connection is a log sink.
 */
public class LogForwarder extends BaseNode {
	/**
	 * Stays null when the connection is not a LogSink; every method below then does nothing.
	 */
	private LogSink log = null;

	/**
	 * Creates an instance of the class and keeps the connection as log sink if it is one.
	 * @param connection - Connection object.
	 * @param owner - An instance of owner class.
	 */
	public LogForwarder(Object connection, Object owner) {
		super(connection, owner, null);

		// The connection is kept only if it is a LogSink; otherwise all log calls are dropped
		// silently.
		if (connection instanceof LogSink) {
			log = (LogSink) connection;
		}
	}

	/**
	 * Writes an error message to the log.
	 * @param level - A verbosity level.
	 * @param text - text to be written to the log.
	 */
	@Override
	public void logError(int level, String text) {
		if (log != null) {
			log.logError(level, text);
		}
	}

	/**
	 * Writes a warning message to the log.
	 * @param level - A verbosity level.
	 * @param text - text to be written to the log.
	 */
	@Override
	public void logWarning(int level, String text) {
		if (log != null) {
			log.logWarning(level, text);
		}
	}

	/**
	 * Writes a message to the log.
	 * @param level - A verbosity level.
	 * @param text - text to be written to the log.
	 */
	@Override
	public void logMessage(int level, String text) {
		if (log != null) {
			log.logMessage(level, text);
		}
	}

	/**
	 * Writes a message of a component to the log.
	 * @param level - A verbosity level.
	 * @param component - Name of the component.
	 * @param text - text to be written to the log.
	 */
	@Override
	public void logComponentMessage(int level, String component, String text) {
		if (log != null) {
			log.logComponentMessage(level, component, text);
		}
	}

	/**
	 * Sets the log level.
	 * @param logLevel - The verbosity level.
	 */
	@Override
	public void setLogLevel(long logLevel) {
		if (log != null) {
			log.setLogLevel(logLevel);
		}
	}

	/**
	 * Sets the maximum log size.
	 * @param maxSize - The maximum size of the log.
	 */
	@Override
	public void setMaxLogSize(long maxSize) {
		if (log != null) {
			log.setMaxLogSize(maxSize);
		}
	}

	/**
	 * Passes a block of log configuration data to the log.
	 * @param logLevel - The verbosity level.
	 * @param page - The buffer holding the data.
	 * @param offset - The offset of the first byte.
	 * @param length - The number of bytes.
	 */
	@Override
	public void setLogPage(long logLevel, byte[] page, int offset, int length) {
		if (log != null) {
			log.setLogPage(logLevel, page, offset, length);
		}
	}

	/**
	 * Sets the log options.
	 * @param logOptions - A bit-set of logging options.
	 */
	@Override
	public void setLogOptions(long logOptions) {
		if (log != null) {
			log.setLogOptions(logOptions);
		}
	}

	/**
	 * Sets the log path.
	 * @param logPath - A string containing a reference to a log file.
	 */
	@Override
	public void setLogPath(String logPath) {
		if (log != null) {
			log.setLogPath(logPath);
		}
	}

	/**
	 * Passes the given log keyword data to the log.
	 */
	@Override
	public void setLogKeywords(byte[] buffer, String k, String o, String t, boolean[] e) {
		if (log != null) {
			log.setLogKeywords(buffer, k, o, t, e);
		}
	}
}
