package DordaVan;

/**
 * A node that belongs to a connection and an owner. Its logging hooks do nothing here;
 * subclasses (LogForwarder) redirect them.
 */
public class BaseNode {
	BaseNode(Object connection, Object owner, Object parent) {
	}

	public void logError(int level, String text) {
	}

	public void logWarning(int level, String text) {
	}

	public void logMessage(int level, String text) {
	}

	public void logComponentMessage(int level, String component, String text) {
	}

	public void setLogLevel(long logLevel) {
	}

	public void setMaxLogSize(long maxSize) {
	}

	public void setLogPage(long logLevel, byte[] page, int offset, int length) {
	}

	public void setLogOptions(long logOptions) {
	}

	public void setLogPath(String logPath) {
	}

	public void setLogKeywords(byte[] buffer, String k, String o, String t, boolean[] e) {
	}
}
