package DordaVan;

/**
 * The file store CacheManager.getFileCache creates on demand. No connection property of this driver
 * stores anything in it: table metadata goes to the DbCache (CacheMetadata), rows to the cache
 * database (AutoCache) and query results to the QueryCache.
 */
public class FileCache {
	public FileCache(ProviderConnection connection, String directory) {
	}

	public void close() {
	}
}
