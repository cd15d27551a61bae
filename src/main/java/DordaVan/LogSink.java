package DordaVan;

/**
 * Something that takes log output: a connection's log. LogForwarder passes its calls on to one.
 */
public interface LogSink {
	/** Writes an error line at the given verbosity level. */
	void logError(int level, String text);

	/** Writes a warning line at the given verbosity level. */
	void logWarning(int level, String text);

	/** Writes an information line at the given verbosity level. */
	void logMessage(int level, String text);

	/** Writes a line tagged with the component's name at the given verbosity level. */
	void logComponentMessage(int level, String component, String text);

	/** Sets the verbosity: lines above it are not written. */
	void setLogLevel(long logLevel);

	/** Sets the size in bytes at which the log file is rolled over (0 or less: no limit). */
	void setMaxLogSize(long maxSize);

	/** Writes a block of bytes (text in UTF-8) to the log at the given verbosity level. */
	void setLogPage(long logLevel, byte[] page, int offset, int length);

	/** Sets the bit-set of logging options. */
	void setLogOptions(long logOptions);

	/** Sets the log file the following lines go to. */
	void setLogPath(String logPath);

	/** Sets the keywords that are masked in every later line. */
	void setLogKeywords(byte[] buffer, String k, String o, String t, boolean[] e);
}
