/*
 * Works out which driver, connection string and file paths the cache uses for one provider
 * connection, and builds each cache only when it is first asked for. validate checks the cache
 * connection settings and the querycache value. getQueryCache and getDbCache each open one SQLite
 * connection taken from a single ConnectionPool that is created on first use, while getFileCache
 * wraps the provider connection directly. close shuts every cache that was built, ignoring its
 * errors, and closes the pool last.
 */
package DordaVan;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;

public class CacheManager {
  /**
   * Name appended to a directory, both for the database file path and for the Derby location in
   * getConnectionString.
   */
  public String cacheName = "cache";

  /**
   * This is the same object as ProviderConnection.syncRoot, so the file probe in getDatabaseFile
   * cannot run at the same time as code that locks on that object.
   */
  private static Object lockObject = ProviderConnection.syncRoot;

  private ProviderConnection connection = null;
  /**
   * Stays -1 when querycache is unset; otherwise validate sets it to the parsed number.
   */
  private int queryCacheLimit = -1;
  private ConnectionPool connectionPool;

  private FileCache cacheStore;
  private QueryCache queryCache;
  private DbCache dbCache;

  public CacheManager(ProviderConnection connection){
    this.connection = connection;
  }

  /**
   * Any driver other than embedded Derby needs a connection string. For example, a cachedriver
   * with no cacheconnection makes getConnectionString return null, and this throws; the alternate
   * SQLite driver id always gets "cache.db" or the location, so it passes.
   */
  public void validate() throws Exception
  {
    String driver = getDriver();
    String connString = getConnectionString();
    if(!driver.equalsIgnoreCase(defaultDriver()) ) {
      if(StringUtils.isNullOrEmpty(connString))
        throw ErrorFactory.create("ConnectionException", "The Cache Connection property was not set.");
    }

    String qCache = connection.getProperty("querycache");
    if(qCache != null && qCache.length() > 0)
    {
      queryCacheLimit = 0;
      try {
        queryCacheLimit = Integer.parseInt(qCache);
      }catch (Exception ex) {
        throw ErrorFactory.create("ConnectionException",
                "The QueryCache property requires a numeric value.");
      }
    }
  }

  /**
   * Each cache sits in its own try block, so one failing close does not stop the others. The pool
   * closes last, after the connections drawn from it, and its exception is the only one passed on.
   */
  public void close() throws Exception
  {
    if(queryCache != null) {
      try {
        queryCache.getConnection().close();
      }catch (Exception ex) {}
    }

    if(dbCache != null) {
      try{
        dbCache.getConnection().close();
      }catch (Exception ex) {}
    }

    if(cacheStore != null) {
      try{
        cacheStore.close();
      }catch (Exception ex) {}
    }

    if(connectionPool != null)
      connectionPool.close();
  }

  public QueryCache getQueryCache(boolean allowToCreate) throws Exception
  {
    if(queryCache == null && allowToCreate) {
      String cacheFile = connection.getProperty("QueryCacheLocation");
      String db = ":memory:";
      if(!StringUtils.isNullOrEmpty(cacheFile))
        db = "//" + cacheFile;

      String currentPath = "jdbc:sqlite:" + db;
      CacheConnection queryCacheConn = createConnection("org.sqlite.JDBC", currentPath);
      // The connection is opened before it is attached, so the cache is never stored with a
      // connection that failed to open.
      queryCacheConn.open();
      QueryCache qc = new QueryCache();
      qc.setConnection(queryCacheConn);
      queryCache = qc;
    }

    return queryCache;
  }

  public DbCache getDbCache() throws Exception
  {
    // The local variable shadows the field, which is assigned only after initialize, open and
    // setConnection all succeed. After a failure the field stays null, so the next call tries
    // again.
    if(dbCache == null){
      String cacheFile = resolveDbPath();
      String currentPath = "jdbc:sqlite://" + cacheFile;
      CacheConnection dbCacheConn = createConnection("org.sqlite.JDBC", currentPath);
      DbCache dbCache = new DbCache(cacheFile);
      dbCache.initialize(null, cacheFile);
      dbCacheConn.open();
      dbCache.setConnection(dbCacheConn);
      this.dbCache = dbCache;
    }
    return dbCache;
  }

  /**
   * Created once and then reused on every call.
   */
  public FileCache getFileCache()
  {
    if(cacheStore == null)
    {
      cacheStore = new FileCache(connection, null);
    }

    return cacheStore;
  }

  /**
   * A relative data directory wins, then an absolute one. For a remote one, a path is derived
   * from the name of the jar or class folder this class was loaded from.
   */
  public String getDatabaseFile() throws RestException
  {
    String dataPath = connection.getDataPath();
    String relDir = StringUtils.getRelativeDirectory(dataPath);
    String absoluteDir = StringUtils.resolvePath(connection.getDataPath(), false);
    // A remote data path clears both candidates, which forces the code-source fallback below.
    if(StringUtils.isRemotePath(dataPath))
    {
      relDir = "";
      absoluteDir = "";
    }

    if(!StringUtils.isNullOrEmpty(relDir))
      return StringUtils.combinePath(relDir, cacheName);

    if(!StringUtils.isNullOrEmpty(absoluteDir))
      return StringUtils.combinePath(absoluteDir, cacheName);

    // fall back to the name of the jar or class folder this class was loaded from
    String baseName = "";
    try {
      // Decoding turns URL escapes such as "%20" back into characters before the path is split.
      // Any failure in this block leaves baseName empty.
      String classPath = URLDecoder.decode(getClass()
              .getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");

      // Only one leading slash or backslash is removed. For example, "/opt/app/lib/tool.jar"
      // becomes "opt/app/lib/tool.jar", and the name below becomes "tool".
      if (classPath.startsWith("\\") || classPath.startsWith("/")) {
        classPath = classPath.substring(1);
      }
      File codeSource = new File(classPath);
      baseName = codeSource.getName();
      int ext = baseName.lastIndexOf('.');
      if (ext > -1)
        baseName = baseName.substring(0,ext);
    } catch (Exception ex) {}

    String filePath = StringUtils.resolvePath(baseName, true);
    String defaultPath = filePath;
    boolean canUse = true;
    // When the file is missing, the probe creates it and deletes it at once under the shared lock,
    // so a missing file is still missing afterwards.
    synchronized (lockObject){
      File f = new File(filePath);
      if(!f.exists()) {
        try {
          canUse = f.createNewFile();
        } catch (Exception ex) {}
        finally {
          if (f.exists()) {
            try {
              f.delete();
            } catch (Exception ex) {}
          }
        }
        canUse = canUse || f.exists();
      }
      canUse =  !(!canUse && !f.canRead() && !f.canWrite());
    }
    if(!canUse)
      filePath = defaultPath;

    return filePath;
  }

  /**
   * The first non-empty value wins, in this order: cachedriver, then cacheprovider, then embedded
   * Derby. If cachedriver is empty and the connection's driver name matches the literal checked
   * here, the alternate SQLite id replaces cacheprovider.
   */
  public String getDriver()
  {
    String currentDriver = null;
    String cacheDriver = connection.getProperty("cachedriver");
    if(StringUtils.isNullOrEmpty(cacheDriver)) {
      cacheDriver = connection.getProperty("cacheprovider");
      String name = connection.getDriverInfo().getName();
      if(!StringUtils.isNullOrEmpty(name)
              && StringUtils.equalsIgnoreCase(name, "Android JDBC Driver"))
        cacheDriver = "cdata.android.sqlite";
    }
    if(cacheDriver != null && cacheDriver.length() > 0)
      currentDriver = cacheDriver;
    else
      currentDriver = defaultDriver();

    return currentDriver;
  }

  /**
   * An explicit cacheconnection is returned unchanged. For Derby, a location gives "jdbc:derby:"
   * plus that location combined with cacheName plus ";create=true", and no location gives null.
   * The alternate SQLite id gives the location, or "cache.db" if there is none. Any other driver
   * gives null.
   */
  public String getConnectionString() throws RestException
  {
    String driver = getDriver();
    String cacheConn = connection.getProperty("cacheconnection");

    if(StringUtils.isNullOrEmpty(cacheConn))
    {
      String location = getCacheLocation();
      if(driver.toLowerCase().equals(defaultDriver().toLowerCase()))
      { if(!StringUtils.isNullOrEmpty(location)) {
        try{
          // If combining fails, the location is used without cacheName.
          location = StringUtils.combinePath(location, cacheName);
        }catch (Exception ex) {}
        cacheConn = "jdbc:derby:" + location + ";create=true";
      }
      }else if(StringUtils.equalsIgnoreCase(driver, "cdata.android.sqlite"))
      { if(StringUtils.isNullOrEmpty(location)) {
        cacheConn = "cache.db";
      }else{
        cacheConn = location;
      }
      }
    }

    return cacheConn;
  }

  /**
   * Only a non-empty value is expanded; null or empty is returned as it is.
   */
  private String getCacheLocation()
  {
    String location = connection.getProperty("cachelocation");
    if(!StringUtils.isNullOrEmpty(location))
      location = StringUtils.expandPath(location);

    return location;
  }

  private ConnectionPool getPool()
  {
    if(connectionPool == null)
      connectionPool = new ConnectionPool(connection);

    return connectionPool;
  }


  /**
   * The pool receives the provider name both as an argument and inside the property table,
   * together with the owning connection's id.
   */
  private CacheConnection createConnection(String providerName, String connString)
  {
    Hashtable props = new Hashtable();
    props.put("providername", providerName);
    props.put("connectionstring", connString);
    props.put("userconnectionid", connection.getConnectionId());

    return getPool().getConnection(providerName, props);
  }

  private static String defaultDriver(){
    return "org.apache.derby.jdbc.EmbeddedDriver";
  }

  /**
   * Gives the expanded cachelocation joined with "cache.db". When cachelocation is unset, the raw
   * property value (null or empty) is returned unchanged.
   */
  private String resolveDbPath()
  {
    String path = connection.getProperty("cachelocation");
    if(!StringUtils.isNullOrEmpty(path)){
      String directory = StringUtils.expandPath(path);
      return StringUtils.combinePath(directory, "cache.db");
    }

    return path;
  }
}
