/*
 * Registers a JDBC driver that accepts oraclesalescloud URLs, optionally led by a product alias,
 * and turns such a URL plus a Properties object into an opened provider connection. connect strips
 * the URL prefix and normalises each supplied property name, then checks it against known-name
 * lists. It fills defaults either from the alias's property table or from a fixed fallback list,
 * and lets name=value pairs in the URL override what was supplied. It then opens the connection
 * through the factory and wraps it. getPropertyInfo reports the settable properties with
 * descriptions, defaults and choices, taking each value from the URL first and the supplied
 * Properties second. A static RTK string set through setRTK is shared by every instance and fills
 * the rtk property when a connection supplies none.
 */
package cdata.jdbc.oraclesalescloud;

import DordaVan.ConnectionFactory;
import DordaVan.ConnectionStringParser;
import DordaVan.DriverBase;
import DordaVan.DriverUtils;
import DordaVan.LicenseManager;
import DordaVan.Localization;
import DordaVan.LogCategory;
import DordaVan.ProductInfo;
import DordaVan.ProductProperties;
import DordaVan.ProductSettings;
import DordaVan.PropertyReader;
import DordaVan.ProviderConnection;
import DordaVan.SettingKey;
import DordaVan.StringUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleSalesCloudDriver extends DriverBase implements Driver {
	/**
	 * The loops in acceptsURL, connect and getPropertyInfo all start at index 1, so entry 0 is
	 * never tried as a URL prefix. Each later entry is tried in the form alias + ":" + prefix, for
	 * example "x:jdbc:oraclesalescloud:" for an alias "x".
	 */
	private static final String[] productAliases = ProductProperties.ALIASES;
	
	/**
	 * Static, so one value serves every driver instance and every later connect call in this class
	 * loader. It stays null until setRTK is called, and connect reads it at connection time rather
	 * than caching it per instance.
	 */
	private static String rtk;
	
	static {
		// Runs once when the class initialises, and before the self-registration below, so the
		// language is already set when DriverManager can first hand this driver a URL.
		Localization.setLanguage("en"); //$NON-NLS-1$
		try {
			// Registering an instance during class initialisation makes the driver visible to
			// DriverManager as soon as the class is loaded. Any exception here is caught and
			// dropped, so loading the class still succeeds.
			DriverManager.registerDriver(new OracleSalesCloudDriver());
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Holds no state of its own. getRTK creates a throwaway instance only to hand its class to the
	 * license lookup.
	 */
	public OracleSalesCloudDriver() throws SQLException {
	}
	
	/**
	 * The new value affects only connections opened after this call, since connect reads the field
	 * each time. Passing null makes getRTK fall back to LicenseManager and stops connect from
	 * injecting a value.
	 */
	public static void setRTK(String rtkIn) {
		rtk = rtkIn;
	}
	
	/**
	 * Returns the static value when one was set; otherwise it asks LicenseManager for a key using
	 * the driver's class. It never returns null: a missing key comes back as an empty string, so
	 * callers can test isEmpty instead of null.
	 */
	public static String getRTK() throws Exception {
		String licenseString = rtk;
		if (licenseString == null) {
			// The one-element int array is created fresh for this call and is not read afterwards
			// here; only the returned string is used.
			licenseString = LicenseManager.getKey(13, new OracleSalesCloudDriver().getClass(), new int[1]);
		}
		// Maps a null result from either source to "", so a caller cannot tell an unset key apart
		// from an empty one.
		return (licenseString == null) ? "" : licenseString;
	}

  	/**
  	 * Gives true only when LicenseManager.check returns exactly 0; every other return code,
  	 * negative or positive, gives false. The class argument is null here, unlike getRTK, which
  	 * passes the driver class.
  	 */
  	public static boolean checkRTK(String licenseString){
  		int check = LicenseManager.check(13,null,licenseString);
  		if (check == 0){
  			return true;
  		}
  		else {
  			return false;
  		}
  	}
  	
	
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// Read from the system properties on every call, defaulting to "false".
		// Boolean.parseBoolean ignores case, so "TRUE" switches the check on, and any other text,
		// such as "yes", leaves it off. When it is on, only the longer prefix is accepted without
		// an alias.
		boolean useCDataPrefixOnly = Boolean.parseBoolean(StringUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A null or empty URL is rejected by returning false rather than by throwing, so
		// DriverManager moves on to other drivers.
		if (url == null || url.isEmpty()) {
			return false;
		}
		// Prefix matching runs on a lower-cased copy, so "JDBC:OracleSalesCloud:HostURL=h" is
		// accepted when the system property is off, since it lower-cases to the shorter prefix.
		String jdbcUrl = url.toLowerCase();
		// Worked case: with the system property set to "true", "jdbc:oraclesalescloud:..." fails
		// this test and then also fails the alias loop, so the method returns false;
		// "jdbc:cdata:oraclesalescloud:..." still passes.
		if (jdbcUrl.startsWith("jdbc:cdata:oraclesalescloud:") || (!useCDataPrefixOnly && jdbcUrl.startsWith("jdbc:oraclesalescloud:"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		// Alias forms ignore the system property: both the shorter and the longer prefix are
		// accepted after an alias, even when the bare shorter prefix has just been refused.
		for (int i = 1; i < OracleSalesCloudDriver.productAliases.length; ++i) {
			if (jdbcUrl.startsWith(OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:cdata:oraclesalescloud:") //$NON-NLS-1$ //$NON-NLS-2$	//$NON-NLS-3$	//$NON-NLS-4$ //$NON-NLS-5$
					|| jdbcUrl.startsWith(OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:oraclesalescloud:")) { //$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$ //$NON-NLS-4$
				return true;
			}
		}
		return false;
	}

	public Connection connect(String url) throws SQLException {
		return connect(url, new Properties());
	
  }
	
	/**
	 * Builds a new list on every call, so a caller may change the result without affecting later
	 * calls. Every name is already lower case with no spaces or underscores, the same form
	 * normalizePropertyName produces. connect uses the list twice: to widen the known-name check
	 * and to pass supplied values on without defaults.
	 */
	private static ArrayList<String> getKnownConnectionProperties() {
		ArrayList<String> knownConnectionProperties = new ArrayList<String>();
		// JDBC Properties
		knownConnectionProperties.add("allowloadlocalinfile");
		// The names in this list are checked against normalised keys only, so a name containing an
		// underscore or a space could never match; all entries here avoid both.
		knownConnectionProperties.add("allowlocalinfile");
		knownConnectionProperties.add("allownormalizebitasbool");
		knownConnectionProperties.add("allowreadonlycolumnsinupdate");
		knownConnectionProperties.add("appendzerosuffixtodecimal");
		knownConnectionProperties.add("applicationtype");
		knownConnectionProperties.add("booleanasbit");
		knownConnectionProperties.add("booleancolumnsize");
		knownConnectionProperties.add("cachecommandtimeout");
		knownConnectionProperties.add("cachedbhaspoolingenabled");
		knownConnectionProperties.add("cacheoptions");
		knownConnectionProperties.add("cacheschema");
		knownConnectionProperties.add("cachestatusconnection");
		knownConnectionProperties.add("cachestatusprovider");
		knownConnectionProperties.add("cachetransactionsize");
		knownConnectionProperties.add("charset");
		knownConnectionProperties.add("checkpromptmode");
		knownConnectionProperties.add("class");
		knownConnectionProperties.add("clientculture");
		knownConnectionProperties.add("connecttimeout");
		knownConnectionProperties.add("contentbidiformatstr");
		knownConnectionProperties.add("convertdatetimetogmt");
		knownConnectionProperties.add("culture");
		knownConnectionProperties.add("customizeddefaultcatalogname");
		knownConnectionProperties.add("customizeddefaultschemaname");
		// This name gets special handling in putPropertyWithDefault: when supplied it is passed on
		// as the original object, not converted to a String, and when absent nothing is added.
		knownConnectionProperties.add("customizedlog");
		knownConnectionProperties.add("database");
		knownConnectionProperties.add("datestringformat");
		knownConnectionProperties.add("datetimestringformat");
		knownConnectionProperties.add("dbtable");
		knownConnectionProperties.add("defaultbinarysize");
		knownConnectionProperties.add("defaultcolumnsize");
		knownConnectionProperties.add("defaultdecimalprecision");
		knownConnectionProperties.add("defaultdecimalscale");
		knownConnectionProperties.add("defaultlongvarcharcolumnsize");
		knownConnectionProperties.add("defaulttimestampscale");
		knownConnectionProperties.add("disabletelemetry");
		knownConnectionProperties.add("driver");
		// Listed so that a user-supplied driverconfigonly passes the known-name check. connect
		// also sets it to "true" itself for URLs that carry the config prefix.
		knownConnectionProperties.add("driverconfigonly");
		knownConnectionProperties.add("emptydatevalue");
		knownConnectionProperties.add("enabledscripttypes");
		knownConnectionProperties.add("enableexecspschemaonlyquery");
		knownConnectionProperties.add("enableloosecriteriaevaluation");
		knownConnectionProperties.add("enablemultipesyncs");
		knownConnectionProperties.add("enablepowerbicriteriamodifier");
		knownConnectionProperties.add("encalgo");
		knownConnectionProperties.add("enciv");
		knownConnectionProperties.add("enckey");
		knownConnectionProperties.add("enckeylen");
		knownConnectionProperties.add("excludeembeddedschemas");
		knownConnectionProperties.add("executestoredprocforschema");
		knownConnectionProperties.add("fetchsize");
		knownConnectionProperties.add("hideconnectionstringinlog");
		knownConnectionProperties.add("hidecustomerdatainexceptions");
		knownConnectionProperties.add("hideproperties");
		knownConnectionProperties.add("identifierquotestring");
		knownConnectionProperties.add("ignoretypeerrors");
		knownConnectionProperties.add("ignoretypes");
		knownConnectionProperties.add("includesynonyms");
		knownConnectionProperties.add("invariantdecimalstring");
		knownConnectionProperties.add("jar");
		knownConnectionProperties.add("javatruststorepassword");
		knownConnectionProperties.add("javatruststorepath");
		knownConnectionProperties.add("javatruststoreprovider");
		knownConnectionProperties.add("javatruststoretype");
		knownConnectionProperties.add("jdbcdriverclassname");
		knownConnectionProperties.add("jdbcurl");
		knownConnectionProperties.add("logprefix");
		knownConnectionProperties.add("maxbinarysize");
		knownConnectionProperties.add("maxkeycolumnsize");
		knownConnectionProperties.add("maxprecision");
		knownConnectionProperties.add("maxthreads");
		knownConnectionProperties.add("metadatabidiformatstr");
		knownConnectionProperties.add("minimumdatetime");
		knownConnectionProperties.add("oauthencryptkey");
		knownConnectionProperties.add("odadriverclass");
		knownConnectionProperties.add("odajndiname");
		knownConnectionProperties.add("odapassword");
		knownConnectionProperties.add("odapropertyconfigid");
		knownConnectionProperties.add("odaurl");
		knownConnectionProperties.add("odauser");
		knownConnectionProperties.add("oemkey");
		knownConnectionProperties.add("pli");
		knownConnectionProperties.add("preferreddateformats");
		knownConnectionProperties.add("preferredtimeformats");
		knownConnectionProperties.add("preloaddatalocation");
		knownConnectionProperties.add("prompt");
		knownConnectionProperties.add("providerpermissions");
		// The names pwd, uid and user pass the name check and reach the connection only when
		// supplied; no code in this class copies them onto password or username.
		knownConnectionProperties.add("pwd");
		knownConnectionProperties.add("query");
		knownConnectionProperties.add("querycache");
		knownConnectionProperties.add("remarksreporting");
		knownConnectionProperties.add("replaceinvaliddateswithnull");
		knownConnectionProperties.add("replaceinvalidtypeswithnull");
		knownConnectionProperties.add("replicateignoredeletederrors");
		knownConnectionProperties.add("replicateinterval");
		knownConnectionProperties.add("replicatestartdate");
		knownConnectionProperties.add("reportmetadataexceptions");
		knownConnectionProperties.add("returncatalog");
		knownConnectionProperties.add("returnschema");
		knownConnectionProperties.add("returnviewsastables");
		knownConnectionProperties.add("schemacacheduration");
		knownConnectionProperties.add("selectmethod");
		knownConnectionProperties.add("setbigstringtryclob");
		knownConnectionProperties.add("sqldbmsname");
		knownConnectionProperties.add("sslcert");
		knownConnectionProperties.add("supportaccesslinkedmode");
		knownConnectionProperties.add("supportenhancedsql");
		knownConnectionProperties.add("supportnativedatatype");
		knownConnectionProperties.add("supportscatalogsintabledefinitions");
		knownConnectionProperties.add("supportsschemasintabledefinitions");
		knownConnectionProperties.add("testpooledconnection");
		knownConnectionProperties.add("throwskeynotfound");
		knownConnectionProperties.add("timestringformat");
		knownConnectionProperties.add("transactionasbatch");
		knownConnectionProperties.add("uid");
		knownConnectionProperties.add("url");
		knownConnectionProperties.add("usecacheinaccesslinkedmode");
		knownConnectionProperties.add("usecolumnlabelascolumnname");
		knownConnectionProperties.add("useinternalsecurityapi");
		knownConnectionProperties.add("useplatformsslvalidator");
		knownConnectionProperties.add("user");
		knownConnectionProperties.add("useragent");
		knownConnectionProperties.add("userviewsschemaname");
		knownConnectionProperties.add("validatestoredprocedureparameters");
		// The list ends here. Its order has no effect, because connect copies it into a HashSet
		// and passes each entry to putPropertyWithDefault independently.
		knownConnectionProperties.add("webservertimeout");
		return knownConnectionProperties;
	}
	
	@Override
	public Connection connect(String url, Properties props) throws SQLException {
		// Returning null for a URL this driver does not accept follows the java.sql.Driver
		// contract, which lets DriverManager try the next registered driver.
		if (!acceptsURL(url))
      return null;
		// Check for known connection properties
		HashSet<String> knownConnectionProperties = new HashSet<String>();
		// Provider Properties
		knownConnectionProperties.add("autocache");
		// Provider names are stored in normalised form, so a supplied "Batch Size" or "Batch_Size"
		// becomes batchsize and passes the check. A set is used so the check is a constant-time
		// lookup per key.
		knownConnectionProperties.add("batchsize");
		knownConnectionProperties.add("browsableschemas");
		knownConnectionProperties.add("cacheconnection");
		knownConnectionProperties.add("cachedriver");
		knownConnectionProperties.add("cachelocation");
		knownConnectionProperties.add("cachemetadata");
		knownConnectionProperties.add("cachetolerance");
		knownConnectionProperties.add("connectionlifetime");
		knownConnectionProperties.add("connectonopen");
		knownConnectionProperties.add("expandfields");
		knownConnectionProperties.add("firewallpassword");
		knownConnectionProperties.add("firewallport");
		knownConnectionProperties.add("firewallserver");
		knownConnectionProperties.add("firewalltype");
		knownConnectionProperties.add("firewalluser");
		knownConnectionProperties.add("generateschemafiles");
		knownConnectionProperties.add("hosturl");
		knownConnectionProperties.add("includecustomfields");
		knownConnectionProperties.add("includecustomobjects");
		knownConnectionProperties.add("location");
		knownConnectionProperties.add("logfile");
		knownConnectionProperties.add("logmodules");
		knownConnectionProperties.add("maxlogfilecount");
		knownConnectionProperties.add("maxlogfilesize");
		knownConnectionProperties.add("maxrows");
		knownConnectionProperties.add("offline");
		knownConnectionProperties.add("other");
		knownConnectionProperties.add("pagesize");
		knownConnectionProperties.add("password");
		knownConnectionProperties.add("poolidletimeout");
		knownConnectionProperties.add("poolmaxsize");
		knownConnectionProperties.add("poolminsize");
		knownConnectionProperties.add("poolwaittime");
		knownConnectionProperties.add("proxyauthscheme");
		knownConnectionProperties.add("proxyautodetect");
		knownConnectionProperties.add("proxyexceptions");
		knownConnectionProperties.add("proxypassword");
		knownConnectionProperties.add("proxyport");
		knownConnectionProperties.add("proxyserver");
		knownConnectionProperties.add("proxyssltype");
		knownConnectionProperties.add("proxyuser");
		knownConnectionProperties.add("pseudocolumns");
		knownConnectionProperties.add("readonly");
		// Listed so that a supplied rtk passes the check. When the value is absent or empty after
		// all merging, the static value from setRTK is filled in later.
		knownConnectionProperties.add("rtk");
		knownConnectionProperties.add("sslservercert");
		knownConnectionProperties.add("tables");
		knownConnectionProperties.add("timeout");
		knownConnectionProperties.add("useconnectionpooling");
		knownConnectionProperties.add("userdefinedviews");
		knownConnectionProperties.add("username");
		knownConnectionProperties.add("verbosity");
		knownConnectionProperties.add("views");
		// JDBC Properties
		ArrayList<String> jdbcPropertiesList = OracleSalesCloudDriver.getKnownConnectionProperties();
		// Merges the JDBC-level names into the same set; any name in both lists collapses to one
		// entry. The list itself is kept, because the defaults loop at the end of the block walks
		// it again.
		for (String connectionProperty : jdbcPropertiesList) {
			knownConnectionProperties.add(connectionProperty);
		}

	
		// Stays null unless an alias prefix matched. That single fact later chooses between the
		// alias's property table and the fixed fallback defaults.
		PropertyReader productProperties = null;
		// Stays empty when the URL is nothing but a prefix, for example exactly
		// "jdbc:oraclesalescloud:", because the branches below demand at least one character after
		// the prefix.
		String providerUrl = ""; //$NON-NLS-1$

	// The config prefix is tested first because it also begins with the longer prefix; testing the
	// plain longer prefix first would leave "config:" at the front of providerUrl.
	boolean configOnly = false;
	if (url.toLowerCase().startsWith("jdbc:cdata:oraclesalescloud:config:")) { //$NON-NLS-1$
		// The substring is cut from the original url, not the lower-cased copy, so values in the
		// connection string keep their case; only the prefix match ignores case.
		providerUrl = url.substring("jdbc:cdata:oraclesalescloud:config:".length()); //$NON-NLS-1$
		configOnly = true;
	}
	else if (url.toLowerCase().startsWith("jdbc:cdata:oraclesalescloud:") && url.length() > "jdbc:cdata:oraclesalescloud:".length()) { //$NON-NLS-1$ //$NON-NLS-2$
		providerUrl = url.substring("jdbc:cdata:oraclesalescloud:".length()); //$NON-NLS-1$
	}
	else if (url.toLowerCase().startsWith("jdbc:oraclesalescloud:") && url.length() > "jdbc:oraclesalescloud:".length()) { //$NON-NLS-1$ //$NON-NLS-2$
		providerUrl = url.substring("jdbc:oraclesalescloud:".length()); //$NON-NLS-1$
	}
	else {
		// Within each alias the shorter form is tested before the longer one, and the first alias
		// that matches ends the loop, so earlier aliases take precedence when two could match.
		String jdbcUrl = url.toLowerCase();
		for (int i = 1; i < OracleSalesCloudDriver.productAliases.length; ++i) {
			String jdbcUrlPrefix = OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:oraclesalescloud:";  //$NON-NLS-1$ //$NON-NLS-2$
			String jdbcUrlCDataPrefix = OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:cdata:oraclesalescloud:";  //$NON-NLS-1$ //$NON-NLS-2$
			if (jdbcUrl.startsWith(jdbcUrlPrefix)) {
				providerUrl = url.substring(jdbcUrlPrefix.length());
				// The reader returned for the alias is consumed once, row by row, in the defaults
				// loop further down; it is not reset anywhere in this method.
				productProperties = ProductProperties.forProduct(OracleSalesCloudDriver.productAliases[i]);
				break;
			}
			else if (jdbcUrl.startsWith(jdbcUrlCDataPrefix)) {
				providerUrl = url.substring(jdbcUrlCDataPrefix.length());
				productProperties = ProductProperties.forProduct(OracleSalesCloudDriver.productAliases[i]);
				break;
			}
		}
	}
	
	// providerProperties holds the supplied values under normalised keys and is later handed to
	// the connection wrapper. connectionProperties is what the factory opens with.
	// suppliedConnectionProperties keeps only the user-given values, supplied or from the URL, and
	// feeds the connection-property log.
	Properties providerProperties = new Properties();
	Hashtable<String,Object> connectionProperties = new Hashtable<String,Object>();
	Hashtable<String,Object> suppliedConnectionProperties = new Hashtable<String,Object>();
	// The supplied Properties and all defaults are processed only when the factory's lookup
	// returns null for providerUrl. When it finds an entry, connectionProperties receives nothing
	// but the URL properties parsed below.
	if (ConnectionFactory.getInstance().lookup(providerUrl) == null) {
		for (Iterator<Object> i = props.keySet().iterator(); i.hasNext();) {
			// This loop runs before the try block, so a ClassCastException from a non-String key
			// reaches the caller as it is rather than as an SQLException.
			String key = (String) i.next();
			
			// Normalization drops spaces and lowercases, and drops underscores unless the key
			// starts with "_persist_". Example: "Max_Rows" becomes "maxrows", but
			// "_persist_Foo" becomes "_persist_foo" and skips the known-name check. Keys must be
			// Strings because of the cast above.
			String normalizedKey = OracleSalesCloudDriver.normalizePropertyName(key);
			
			// The existing normalisation already lower-cases, so this test sees "_persist_" in any
			// case the caller used, such as "_PERSIST_x".
			if (!normalizedKey.startsWith("_persist_")) {
				checkKnownProperty(knownConnectionProperties, normalizedKey.toLowerCase());
			}
			
			// props.get returns the raw value, so objects stored with put, such as an InputStream,
			// survive; getProperty would return null for them. Two keys that normalise alike, such
			// as "Page Size" and "pagesize", collide, and whichever the iterator reaches last
			// wins.
			providerProperties.put(normalizedKey, props.get(key));
			suppliedConnectionProperties.put(normalizedKey, props.get(key));
			if (productProperties != null) {
				// On the alias path every supplied value is copied straight in under its
				// normalised key, so even names missing from the product table reach the
				// connection before the defaults loop runs.
				OracleSalesCloudDriver.putPropertyValue(connectionProperties, normalizedKey, providerProperties.get(normalizedKey));
			}
		}
		// When no alias matched, a fixed list of provider names and default strings is applied
		// instead. Example: with nothing supplied, maxrows gets "-1"; with "MaxRows" set to "500"
		// in the Properties, it gets "500" as a String.
		if (productProperties != null) { 
			// Column 0 of each row is the property name and column 3 its default, the same columns
			// buildPropertyInfo reports as name and value. The lowercased name is the key looked
			// up among the supplied values.
			while (productProperties.next()) {
				// putPropertyWithDefault stores under the lowercased name, so on this path a
				// supplied value already copied above is written again under the same key, and a
				// default fills in only names that were not supplied.
				OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, productProperties.get(0), providerProperties, productProperties.get(0).toLowerCase(), productProperties.get(3));
			}
		} else {
			 //AutoCache
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "AutoCache", providerProperties, "autocache", "false");
			 //BatchSize
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "BatchSize", providerProperties, "batchsize", "0");
			 //BrowsableSchemas
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "BrowsableSchemas", providerProperties, "browsableschemas", "");
			 //CacheConnection
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "CacheConnection", providerProperties, "cacheconnection", "");
			 //CacheDriver
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "CacheDriver", providerProperties, "cachedriver", "");
			 //CacheLocation
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "CacheLocation", providerProperties, "cachelocation", "%APPDATA%\\ExampleSoft\\OracleSalesCloud Data Provider");
			 //CacheMetadata
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "CacheMetadata", providerProperties, "cachemetadata", "false");
			 //CacheTolerance
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "CacheTolerance", providerProperties, "cachetolerance", "600");
			 //ConnectionLifeTime
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ConnectionLifeTime", providerProperties, "connectionlifetime", "0");
			 //ConnectOnOpen
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ConnectOnOpen", providerProperties, "connectonopen", "false");
			 //ExpandFields
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ExpandFields", providerProperties, "expandfields", "true");
			 //FirewallPassword
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "FirewallPassword", providerProperties, "firewallpassword", "");
			 //FirewallPort
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "FirewallPort", providerProperties, "firewallport", "0");
			 //FirewallServer
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "FirewallServer", providerProperties, "firewallserver", "");
			 //FirewallType
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "FirewallType", providerProperties, "firewalltype", "NONE");
			 //FirewallUser
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "FirewallUser", providerProperties, "firewalluser", "");
			 //GenerateSchemaFiles
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "GenerateSchemaFiles", providerProperties, "generateschemafiles", "Never");
			 //HostURL
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "HostURL", providerProperties, "hosturl", "");
			 //IncludeCustomFields
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "IncludeCustomFields", providerProperties, "includecustomfields", "true");
			 //IncludeCustomObjects
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "IncludeCustomObjects", providerProperties, "includecustomobjects", "false");
			 //Location
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Location", providerProperties, "location", "%APPDATA%\\ExampleSoft\\OracleSalesCloud Data Provider\\Schema");
			 //Logfile
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Logfile", providerProperties, "logfile", "");
			 //LogModules
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "LogModules", providerProperties, "logmodules", "");
			 //MaxLogFileCount
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "MaxLogFileCount", providerProperties, "maxlogfilecount", "-1");
			 //MaxLogFileSize
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "MaxLogFileSize", providerProperties, "maxlogfilesize", "100MB");
			 //MaxRows
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "MaxRows", providerProperties, "maxrows", "-1");
			 //Offline
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Offline", providerProperties, "offline", "false");
			 //Other
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Other", providerProperties, "other", "");
			 //Pagesize
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Pagesize", providerProperties, "pagesize", "-1");
			 //Password
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Password", providerProperties, "password", "");
			 //PoolIdleTimeout
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "PoolIdleTimeout", providerProperties, "poolidletimeout", "60");
			 //PoolMaxSize
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "PoolMaxSize", providerProperties, "poolmaxsize", "100");
			 //PoolMinSize
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "PoolMinSize", providerProperties, "poolminsize", "1");
			 //PoolWaitTime
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "PoolWaitTime", providerProperties, "poolwaittime", "60");
			 //ProxyAuthScheme
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyAuthScheme", providerProperties, "proxyauthscheme", "BASIC");
			 //ProxyAutoDetect
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyAutoDetect", providerProperties, "proxyautodetect", "False");
			 //ProxyExceptions
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyExceptions", providerProperties, "proxyexceptions", "");
			 //ProxyPassword
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyPassword", providerProperties, "proxypassword", "");
			 //ProxyPort
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyPort", providerProperties, "proxyport", "80");
			 //ProxyServer
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyServer", providerProperties, "proxyserver", "");
			 //ProxySSLType
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxySSLType", providerProperties, "proxyssltype", "AUTO");
			 //ProxyUser
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "ProxyUser", providerProperties, "proxyuser", "");
			 //PseudoColumns
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "PseudoColumns", providerProperties, "pseudocolumns", "");
			 //Readonly
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Readonly", providerProperties, "readonly", "false");
			 //RTK
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "RTK", providerProperties, "rtk", "");
			 //SSLServerCert
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "SSLServerCert", providerProperties, "sslservercert", "");
			 //Tables
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Tables", providerProperties, "tables", "");
			 //Timeout
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Timeout", providerProperties, "timeout", "60");
			 //UseConnectionPooling
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "UseConnectionPooling", providerProperties, "useconnectionpooling", "False");
			 //UserDefinedViews
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "UserDefinedViews", providerProperties, "userdefinedviews", "");
			 //Username
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Username", providerProperties, "username", "");
			 //Verbosity
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Verbosity", providerProperties, "verbosity", "1");
			 //Views
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, "Views", providerProperties, "views", "");
		}
		// Runs on both paths with a null default, so each JDBC-level name reaches the connection
		// only when it was supplied; unsupplied ones are left out entirely rather than defaulted.
		for (String providerProperty : jdbcPropertiesList) {
			OracleSalesCloudDriver.putPropertyWithDefault(connectionProperties, providerProperty, providerProperties, providerProperty.toLowerCase(), null);
		}
	}
		
	// Properties given in the URL overwrite the supplied ones.
	try {
		// The connection string after the prefix passes through resolveConnectionString before
		// parsing, and the resolved text is also what the factory receives as its URL below.
		providerUrl = DriverUtils.resolveConnectionString(providerUrl);
		// URL properties are handled even when the factory lookup succeeded, so on that path they
		// are the only properties the connection gets.
		Hashtable<String,String> urlProperties = ConnectionStringParser.parse(providerUrl);
		for (Enumeration<String> e1 = urlProperties.keys(); e1.hasMoreElements();) {
			String key = e1.nextElement();
			// Only URL values are trimmed: "Timeout= 90 " yields "90", while a supplied Properties
			// value keeps its spaces.
			String value = urlProperties.get(key).trim();
			
			String normalizedKey = OracleSalesCloudDriver.normalizePropertyName(key);
			
			if (!normalizedKey.startsWith("_persist_")) {
				checkKnownProperty(knownConnectionProperties, normalizedKey.toLowerCase());
			}
			// Writes last, so the URL beats both supplied values and defaults. Example: Properties
			// Timeout=30 and URL Timeout=90 give timeout "90". All URL values are Strings.
			connectionProperties.put(normalizedKey, value);
			suppliedConnectionProperties.put(normalizedKey, value);
		}
		// The static value is used only when the merged rtk is missing or empty. On the fallback
		// path rtk defaults to "", which counts as empty, so a value set through setRTK still
		// applies. It is not written to suppliedConnectionProperties, so it never appears in the
		// property log.
		if (rtk != null && (connectionProperties.get("rtk") == null || connectionProperties.get("rtk").toString().isEmpty())) {
			connectionProperties.put("rtk", rtk);
		}
			// Set after the URL overrides, so a URL entry for driverconfigonly cannot turn it off
			// for a URL that uses the config prefix.
			if (configOnly) {
			connectionProperties.put("DriverConfigOnly".toLowerCase(), "true");
		}
			// Any exception thrown from here back to the start of the try block leaves through the
			// catch below as an SQLException built from its message.
			ProviderConnection connection = ConnectionFactory.getInstance().open("JDBC Driver", providerUrl, connectionProperties); //$NON-NLS-1$
		// The wrapper gets providerProperties, which holds only the normalised supplied values,
		// not URL values or defaults, and the original url text with its prefix intact.
		OracleSalesCloudConnection oracleSalesCloudConnection = new OracleSalesCloudConnection(connection);
		oracleSalesCloudConnection.setDriver(this, providerProperties);
		oracleSalesCloudConnection.setUrl(url);
		
		// Logging connection properties
		if (!(connection.getLogger() == null)) {
			// Only values the user supplied, through Properties or the URL, are logged; defaults
			// and the injected rtk are not. Names the connection reports as hidden are skipped
			// before their values are read.
			for (Enumeration<String> e2 = suppliedConnectionProperties.keys(); e2.hasMoreElements();) {
				String connectionPropertyKey = e2.nextElement();
				if (connection.isHiddenProperty(connectionPropertyKey)) {
					continue;
				}
				Object connectionPropertyValue = suppliedConnectionProperties.get(connectionPropertyKey);
				if (connectionPropertyValue == null) {
					connectionPropertyValue = ""; //$NON-NLS-1$
				}
				else {
					// Non-String values, such as an InputStream passed through Properties, are
					// turned into text here; the String casts on the next lines depend on this
					// conversion.
					connectionPropertyValue = StringUtils.asString(connectionPropertyValue);
				}
				// Keys are already lower case at this point, so the case-insensitive match finds
				// only the key "other", whose value then goes through maskOther before the general
				// masking.
				if ((connectionPropertyKey != null) & (connectionPropertyKey.equalsIgnoreCase("other"))) { //$NON-NLS-1$
					connectionPropertyValue = connection.maskOther((String) connectionPropertyValue); 
				}
				// Logged at level 2 in the connection category, with {0} and {1} filled by the
				// name and the value after maskValue has applied the product settings.
				connection.log(2,LogCategory.CONNECTION, "Connection Property: {0} = {1}", connectionPropertyKey,StringUtils.maskValue(connectionPropertyKey,(String) connectionPropertyValue,ProductInfo.getSettings())); //$NON-NLS-1$
			}
		}
		return oracleSalesCloudConnection;
	}
	catch (Exception e) {
		// Converts checked and unchecked failures alike into an SQLException built from the
		// message text, which keeps connect within its declared throws clause.
		throw DriverUtils.toSQLException(e.getMessage());
	}
	}
	
	@Override
	public int getMajorVersion() {
		// Reported through the Driver interface; together with getMinorVersion below, the driver
		// reports version 23.0.
		return 23;
	}
	
	@Override
	public int getMinorVersion() {
		return 0;
	}
	
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// A null info is treated as an empty set, so every property is reported with its built-in
		// default.
		if (info == null) {
			info = new Properties();
		}
		// The blocks below read info under the names as connect normalises them.
		Properties normalizedInfo = new Properties();
		// stringPropertyNames includes only entries whose key and value are both Strings, so a
		// value stored with put as another type, such as an InputStream, is dropped here, whereas
		// connect keeps it.
		for (String key : info.stringPropertyNames()) {
			normalizedInfo.setProperty(OracleSalesCloudDriver.normalizePropertyName(key), info.getProperty(key));
		}
		info = normalizedInfo;
		String providerUrl = ""; //$NON-NLS-1$
		if (url.toLowerCase().startsWith("jdbc:cdata:oraclesalescloud:") && url.length() > "jdbc:cdata:oraclesalescloud:".length()) { //$NON-NLS-1$ //$NON-NLS-2$
			providerUrl = url.substring("jdbc:cdata:oraclesalescloud:".length()); //$NON-NLS-1$
		}
		else if (url.toLowerCase().startsWith("jdbc:oraclesalescloud:") && url.length() > "jdbc:oraclesalescloud:".length()) { //$NON-NLS-1$ //$NON-NLS-2$
			providerUrl = url.substring("jdbc:oraclesalescloud:".length()); //$NON-NLS-1$
		}
		else {
			String jdbcUrl = url.toLowerCase();
			// Same alias order as connect, and the first matching alias wins.
			for (int i = 1; i < OracleSalesCloudDriver.productAliases.length; ++i) {
				if (jdbcUrl.startsWith(OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:oraclesalescloud:")  //$NON-NLS-1$ //$NON-NLS-2$	//$NON-NLS-3$
						|| jdbcUrl.startsWith(OracleSalesCloudDriver.productAliases[i] + ":" + "jdbc:cdata:oraclesalescloud:")) { //$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$
					// Returns straight away with the alias's table, so on alias URLs neither info
					// nor any URL properties affect the result.
					return buildPropertyInfo(ProductProperties.forProduct(OracleSalesCloudDriver.productAliases[i]));
				}
			}
		}
		Hashtable<String,String> urlProperties = new Hashtable<String,String>();
		// Parsing happens only for the two bare prefixes; for a URL that matched nothing,
		// urlProperties stays empty and values come from info alone.
		if (url != null && (url.toLowerCase().startsWith("jdbc:oraclesalescloud:") || url.toLowerCase().startsWith("jdbc:cdata:oraclesalescloud:"))) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				providerUrl = DriverUtils.resolveConnectionString(providerUrl);
				urlProperties = ConnectionStringParser.parse(providerUrl);
			}
			catch (Exception e) {
				// A resolve or parse failure becomes an SQLException built from the message, the
				// same conversion connect uses.
				throw DriverUtils.toSQLException(e.getMessage());
			}
		}
		
		// Keys are normalised as connect normalises them, so the blocks below find them under
		// name.toLowerCase(). When matched, the URL value replaces the one from info.
		Hashtable<String,ConnectionProperty> connectionProperties = new Hashtable<String,ConnectionProperty>();
		for (Enumeration<String> e = urlProperties.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			String value = urlProperties.get(key).trim();
			// URL entries start with the raw key as their name, no description, required false and
			// no choices; a matching block below overwrites those four fields but keeps the URL
			// value. An entry that matches no block is never reported.
			connectionProperties.put(OracleSalesCloudDriver.normalizePropertyName(key), new ConnectionProperty(key, value, false, null, null));  //$NON-NLS-1$
		}
		List<ConnectionProperty> driverInfos = new ArrayList<ConnectionProperty>();
		
		String name = ""; //$NON-NLS-1$
		String value = ""; //$NON-NLS-1$
		String description = ""; //$NON-NLS-1$
		// i is declared here but used only by the final conversion loop, as its index.
		int i = 0;
		String choice = ""; //$NON-NLS-1$
		
		// Each block below follows the same steps: it takes the value from info under the
		// lowercased name or falls back to the default shown, sets the description, splits choice
		// on commas, and then either updates a URL entry with the same key or creates a new one.
		name = "HostURL";
		{
			value = info.getProperty("hosturl", "").toString(); //$NON-NLS-1$
			description = "The URL to the Oracle Sales server used for logging in."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			// An empty choice string splits into one empty element, so choices.length is 1 and the
			// property is reported with null choices, that is, free text. A single-word list would
			// be reported the same way.
			String[] choices = choice.split(","); //$NON-NLS-1$
			// One of three blocks marked required; the others are Username and Password, and every
			// remaining block passes false.
			boolean required = true;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			// for_key is the lowercased display name, here "hosturl", which matches how URL keys
			// were normalised above; "Host URL=h" in the URL therefore overrides info.
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		// Required, like HostURL; its value comes from info's "username" key, which may have been
		// supplied as "User Name" or "user_name" before normalisation.
		name = "Username";
		{
			value = info.getProperty("username", "").toString(); //$NON-NLS-1$
			description = "The username of the Oracle Sales account used to authenticate to the server."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = true;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		// Reported under the name "Password", which the final loop turns into "Password " with a
		// trailing space.
		name = "Password";
		{
			value = info.getProperty("password", "").toString(); //$NON-NLS-1$
			description = "The password used to authenticate the user."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = true;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "IncludeCustomFields";
		{
			// The default "true" matches the fallback default connect uses for includecustomfields
			// when nothing is supplied.
			value = info.getProperty("includecustomfields", "true").toString(); //$NON-NLS-1$
			description = "Specifies whether custom fields must be dynamically retrieved for existing tables. With this property set to false only standard columns will be displayed for a given table."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "IncludeCustomObjects";
		{
			// The default "false" matches connect's fallback default for includecustomobjects.
			value = info.getProperty("includecustomobjects", "false").toString(); //$NON-NLS-1$
			description = "Specifies whether custom objects must be dynamically retrieved or not. Custom tables will not be displayed unless this property is set to true."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "SSLServerCert";
		{
			// No default and no choices, so an unsupplied value is reported as an empty string.
			value = info.getProperty("sslservercert", "").toString(); //$NON-NLS-1$
			description = "The certificate to be accepted from the server when connecting using TLS/SSL."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "FirewallType";
		{
			// The first block with a real choice list: "NONE,TUNNEL,SOCKS4,SOCKS5" splits into
			// four choices, and the default "NONE" is the first of them.
			value = info.getProperty("firewalltype", "NONE").toString(); //$NON-NLS-1$
			description = "The protocol used by a proxy-based firewall."; //$NON-NLS-1$
			choice = "NONE,TUNNEL,SOCKS4,SOCKS5"; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "FirewallServer";
		{
			value = info.getProperty("firewallserver", "").toString(); //$NON-NLS-1$
			description = "The name or IP address of a proxy-based firewall."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "FirewallPort";
		{
			// The default is the string "0", the same as connect's fallback for firewallport; the
			// value is never parsed as a number here.
			value = info.getProperty("firewallport", "0").toString(); //$NON-NLS-1$
			description = "The TCP port for a proxy-based firewall."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "FirewallUser";
		{
			value = info.getProperty("firewalluser", "").toString(); //$NON-NLS-1$
			description = "The user name to use to authenticate with a proxy-based firewall."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "FirewallPassword";
		{
			// Reported with the value from info as it stands, unmasked; masking applies only to
			// the connection-property log in connect.
			value = info.getProperty("firewallpassword", "").toString(); //$NON-NLS-1$
			description = "A password used to authenticate to a proxy-based firewall."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyAutoDetect";
		{
			// The default is "False" with a capital F, copied exactly as connect's fallback writes
			// it; no case is normalised in values.
			value = info.getProperty("proxyautodetect", "False").toString(); //$NON-NLS-1$
			description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyServer";
		{
			value = info.getProperty("proxyserver", "").toString(); //$NON-NLS-1$
			description = "The hostname or IP address of a proxy to route HTTP traffic through."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyPort";
		{
			// The default "80" matches connect's fallback for proxyport.
			value = info.getProperty("proxyport", "80").toString(); //$NON-NLS-1$
			description = "The TCP port the ProxyServer proxy is running on."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyAuthScheme";
		{
			value = info.getProperty("proxyauthscheme", "BASIC").toString(); //$NON-NLS-1$
			description = "The authentication type to use to authenticate to the ProxyServer proxy."; //$NON-NLS-1$
			// Splits into six choices, with "BASIC" as both the default and the first choice.
			choice = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY"; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyUser";
		{
			value = info.getProperty("proxyuser", "").toString(); //$NON-NLS-1$
			description = "A user name to be used to authenticate to the ProxyServer proxy."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyPassword";
		{
			value = info.getProperty("proxypassword", "").toString(); //$NON-NLS-1$
			description = "A password to be used to authenticate to the ProxyServer proxy."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxySSLType";
		{
			value = info.getProperty("proxyssltype", "AUTO").toString(); //$NON-NLS-1$
			description = "The SSL type to use when connecting to the ProxyServer proxy."; //$NON-NLS-1$
			// Splits into four choices, with "AUTO" as the default, matching connect's fallback
			// for proxyssltype.
			choice = "AUTO,ALWAYS,NEVER,TUNNEL"; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ProxyExceptions";
		{
			value = info.getProperty("proxyexceptions", "").toString(); //$NON-NLS-1$
			// The description mentions a semicolon-separated list, but the value is reported as
			// one string and nothing here splits it.
			description = "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer ."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Logfile";
		{
			value = info.getProperty("logfile", "").toString(); //$NON-NLS-1$
			description = "A filepath which designates the name and location of the log file."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Verbosity";
		{
			// The default "1" matches connect's fallback for verbosity.
			value = info.getProperty("verbosity", "1").toString(); //$NON-NLS-1$
			description = "The verbosity level that determines the amount of detail included in the log file."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "LogModules";
		{
			value = info.getProperty("logmodules", "").toString(); //$NON-NLS-1$
			description = "Core modules to be included in the log file."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "MaxLogFileSize";
		{
			// The default "100MB" is text, matching connect's fallback for maxlogfilesize; nothing
			// here converts it to a byte count.
			value = info.getProperty("maxlogfilesize", "100MB").toString(); //$NON-NLS-1$
			description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB)."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "MaxLogFileCount";
		{
			// The default "-1" matches connect's fallback for maxlogfilecount.
			value = info.getProperty("maxlogfilecount", "-1").toString(); //$NON-NLS-1$
			description = "A string specifying the maximum file count of log files."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Location";
		{
			// The default path text is reported as written, with its environment-variable token
			// unexpanded; it matches connect's fallback for location.
			value = info.getProperty("location", "%APPDATA%\\ExampleSoft\\OracleSalesCloud Data Provider\\Schema").toString(); //$NON-NLS-1$
			description = "A path to the directory that contains the schema files defining tables, views, and stored procedures."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "BrowsableSchemas";
		{
			value = info.getProperty("browsableschemas", "").toString(); //$NON-NLS-1$
			description = "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Tables";
		{
			value = info.getProperty("tables", "").toString(); //$NON-NLS-1$
			description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Views";
		{
			value = info.getProperty("views", "").toString(); //$NON-NLS-1$
			description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "AutoCache";
		{
			// The default "false" matches connect's fallback for autocache.
			value = info.getProperty("autocache", "false").toString(); //$NON-NLS-1$
			description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider ."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "CacheDriver";
		{
			value = info.getProperty("cachedriver", "").toString(); //$NON-NLS-1$
			description = "The database driver used to cache data."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "CacheConnection";
		{
			value = info.getProperty("cacheconnection", "").toString(); //$NON-NLS-1$
			description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "CacheLocation";
		{
			// The default path is the same text connect uses as the fallback for cachelocation,
			// and it is reported unexpanded.
			value = info.getProperty("cachelocation", "%APPDATA%\\ExampleSoft\\OracleSalesCloud Data Provider").toString(); //$NON-NLS-1$
			description = "Specifies the path to the cache when caching to a file."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "CacheTolerance";
		{
			// The default "600" matches connect's fallback for cachetolerance.
			value = info.getProperty("cachetolerance", "600").toString(); //$NON-NLS-1$
			description = "The tolerance for stale data in the cache specified in seconds when using AutoCache ."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Offline";
		{
			value = info.getProperty("offline", "false").toString(); //$NON-NLS-1$
			description = "Use offline mode to get the data from the cache instead of the live source."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "CacheMetadata";
		{
			value = info.getProperty("cachemetadata", "false").toString(); //$NON-NLS-1$
			description = "This property determines whether or not to cache the table metadata to a file store."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "BatchSize";
		{
			// The default "0" matches connect's fallback for batchsize.
			value = info.getProperty("batchsize", "0").toString(); //$NON-NLS-1$
			description = "The maximum size of each batch operation to submit."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ConnectionLifeTime";
		{
			// The default "0" matches connect's fallback for connectionlifetime.
			value = info.getProperty("connectionlifetime", "0").toString(); //$NON-NLS-1$
			description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ConnectOnOpen";
		{
			value = info.getProperty("connectonopen", "false").toString(); //$NON-NLS-1$
			description = "This property specifies whether to connect to the Oracle Sales when the connection is opened."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "ExpandFields";
		{
			value = info.getProperty("expandfields", "true").toString(); //$NON-NLS-1$
			description = "Determines whether the driver will leave the fields URL parameter blank when doing SELECT * queries."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "GenerateSchemaFiles";
		{
			// Splits into four choices, with "Never" as the default and the first choice, matching
			// connect's fallback for generateschemafiles.
			value = info.getProperty("generateschemafiles", "Never").toString(); //$NON-NLS-1$
			description = "Indicates the user preference as to when schemas should be generated and saved."; //$NON-NLS-1$
			choice = "Never,OnUse,OnStart,OnCreate"; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "MaxRows";
		{
			// The default "-1" matches connect's fallback for maxrows.
			value = info.getProperty("maxrows", "-1").toString(); //$NON-NLS-1$
			description = "Limits the number of rows returned when no aggregation or GROUP BY is used in the query. This takes precedence over LIMIT clauses."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Other";
		{
			// A URL value for "Other" replaces the info value here without masking, unlike the log
			// entry connect writes for the same key.
			value = info.getProperty("other", "").toString(); //$NON-NLS-1$
			description = "These hidden properties are used only in specific use cases."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Pagesize";
		{
			// The default "-1" matches connect's fallback for pagesize.
			value = info.getProperty("pagesize", "-1").toString(); //$NON-NLS-1$
			description = "The maximum number of results to return per page from Oracle Sales."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "PoolIdleTimeout";
		{
			value = info.getProperty("poolidletimeout", "60").toString(); //$NON-NLS-1$
			description = "The allowed idle time for a connection before it is closed."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "PoolMaxSize";
		{
			// Pool settings default to idle timeout "60", max size "100", min size "1" and wait
			// time "60", each matching connect's fallback list.
			value = info.getProperty("poolmaxsize", "100").toString(); //$NON-NLS-1$
			description = "The maximum connections in the pool."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "PoolMinSize";
		{
			value = info.getProperty("poolminsize", "1").toString(); //$NON-NLS-1$
			description = "The minimum number of connections in the pool."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "PoolWaitTime";
		{
			value = info.getProperty("poolwaittime", "60").toString(); //$NON-NLS-1$
			description = "The max seconds to wait for an available connection."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "PseudoColumns";
		{
			value = info.getProperty("pseudocolumns", "").toString(); //$NON-NLS-1$
			description = "This property indicates whether or not to include pseudo columns as columns to the table."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Readonly";
		{
			value = info.getProperty("readonly", "false").toString(); //$NON-NLS-1$
			description = "You can use this property to enforce read-only access to Oracle Sales from the provider."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "RTK";
		{
			// Only a value supplied through info or the URL is reported; the static value set
			// through setRTK is not consulted here.
			value = info.getProperty("rtk", "").toString(); //$NON-NLS-1$
			description = "The runtime key used for licensing."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "Timeout";
		{
			// The default "60" matches connect's fallback for timeout.
			value = info.getProperty("timeout", "60").toString(); //$NON-NLS-1$
			description = "The value in seconds until the timeout error is thrown, canceling the operation."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "UseConnectionPooling";
		{
			// The default "False" matches connect's fallback for useconnectionpooling.
			value = info.getProperty("useconnectionpooling", "False").toString(); //$NON-NLS-1$
			description = "This property enables connection pooling."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		name = "UserDefinedViews";
		{
			// The last block; the order of the blocks is the order of the returned array.
			value = info.getProperty("userdefinedviews", "").toString(); //$NON-NLS-1$
			description = "A filepath pointing to the JSON configuration file containing your custom views."; //$NON-NLS-1$
			choice = ""; //$NON-NLS-1$
			String[] choices = choice.split(","); //$NON-NLS-1$
			boolean required = false;
			
			ConnectionProperty connectionProperty;
			String for_key = name.toLowerCase();
			if (connectionProperties.containsKey(for_key)) {
				connectionProperty = connectionProperties.get(for_key);
				connectionProperty.description = description;
				connectionProperty.name = name;
				connectionProperty.required = required;
				connectionProperty.choices = (choices.length == 1) ? null : choices;
			} else {
				connectionProperty = new ConnectionProperty(name, value, required, description, (choices.length == 1) ? null : choices);
			}
			
			driverInfos.add(connectionProperty);
		}
		
		// Converts each staged entry into a java.sql.DriverPropertyInfo, keeping the order the
		// blocks added them in.
		List<DriverPropertyInfo> revisedDriverInfos = new ArrayList<DriverPropertyInfo>();
		for (i = 0; i < driverInfos.size(); i++) {
			ConnectionProperty connectionProperty = driverInfos.get(i);
			String propName = connectionProperty.name;
			// No block is named "user", so only the Password entry is renamed: "Password" becomes
			// "Password ". A tool that feeds that name back to connect still reaches "password",
			// because normalizePropertyName removes spaces.
			if (propName.equalsIgnoreCase("user")) {
				propName += " ";
			}
			else if (propName.equalsIgnoreCase("password")) {
				propName += " ";
			}
				revisedDriverInfos.add(createPropertyInfo(propName, connectionProperty.value, connectionProperty.required, connectionProperty.description, connectionProperty.choices));
		}
		// An empty array is never returned on this path, because every block above adds exactly
		// one entry.
		return revisedDriverInfos.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Reads each row's columns as 0 name, 3 default value, 6 required flag, 5 description and 4
	 * comma-separated choices, and advances the reader to its end.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyReader productProperties) {
		List<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();
		String choice = ""; //$NON-NLS-1$
		while (productProperties.next()) {
			choice = productProperties.get(4);
			// The required flag is true only for the text "true" in any case. Choices are split
			// only when the text contains a comma: "A,B" gives two choices, and "A" gives null,
			// the same rule as the manual blocks.
			infos.add(createPropertyInfo(productProperties.get(0), productProperties.get(3), productProperties.get(6).equalsIgnoreCase("true"), productProperties.get(5), choice.indexOf(",") > -1 ? choice.split(",") : null));
		}
		return infos.toArray(new DriverPropertyInfo[infos.size()]);
	}

	/**
	 * Stores under providerPropertyKey, which every caller passes in lower case. Because
	 * Properties cannot hold null values, containsKey being true guarantees a non-null value, so
	 * the toString call below cannot meet null.
	 */
	private static void putPropertyWithDefault(Hashtable<String,Object> connectionProperties, String key, Properties providerProperties, String providerPropertyKey, String defaultValue) {
		Object providerPropertyKeyValue = providerProperties.get(providerPropertyKey);
    	// Checked first and case-insensitively, so the lowercased "customizedlog" from the JDBC
    	// list takes this branch: a supplied value is kept as its original object, and an absent
    	// one gets no default.
    	if (StringUtils.equalsIgnoreCase("CustomizedLog",providerPropertyKey)) {
			if (providerProperties.containsKey(providerPropertyKey)) {
				connectionProperties.put(providerPropertyKey, providerPropertyKeyValue);
			}
    	} else 
    	if (providerPropertyKeyValue instanceof InputStream) {
			connectionProperties.put(providerPropertyKey, providerPropertyKeyValue);
		} else {
			if (providerProperties.containsKey(providerPropertyKey)) {
				connectionProperties.put(providerPropertyKey, providerPropertyKeyValue.toString());
			} else if (defaultValue != null) {
				connectionProperties.put(providerPropertyKey, defaultValue);
			}
		}
	}
	
	/**
	 * The value must be non-null. connect passes only values it has just read back for a key it
	 * put, so the toString call has a value.
	 */
	private static void putPropertyValue(Hashtable<String,Object> connectionProperties, String providerPropertyKey, Object providerPropertyKeyValue) {
		if (providerPropertyKeyValue instanceof InputStream) {
			connectionProperties.put(providerPropertyKey, providerPropertyKeyValue);
		} else {
			connectionProperties.put(providerPropertyKey, providerPropertyKeyValue.toString());
		}
	}

	/**
	 * A property name as connect and getPropertyInfo normalise it: no spaces, lower case, and no
	 * underscores unless it starts with "_persist_".
	 */
	private static String normalizePropertyName(String key) {
		// Spaces are removed and the text is lower-cased before the prefix test, so " Cache
		// Location " gives "cachelocation" and "_PERSIST_Cache_Key" keeps its underscores as
		// "_persist_cache_key".
		String name = key.replace(" ", "").toLowerCase();
		return name.startsWith("_persist_") ? name : name.replace("_", "");
	}

	private DriverPropertyInfo createPropertyInfo(String name, String propertyValue, boolean required, String description, String[] choices) {
		// The fields of DriverPropertyInfo are public and are assigned directly; choices stays
		// null when there is no fixed list.
		DriverPropertyInfo propertyInfo = new DriverPropertyInfo(name, null);
		propertyInfo.value = (propertyValue != null) ? propertyValue : null;
		propertyInfo.required = required;
		propertyInfo.description = description;
		propertyInfo.choices = choices;
		return propertyInfo;
	}
    /*
     * (non-Javadoc)
     * @see java.sql.Driver#jdbcCompliant()
     */
    @Override
    public boolean jdbcCompliant() {
        // Reports false to callers of the Driver interface, so tools that check compliance will
        // not treat this driver as compliant.
        return false;
    }
    
    /*
     * (non-Javadoc)
     * @see java.sql.Driver#getParentLogger()
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // The Driver interface allows this exception when the driver does not use
        // java.util.logging, so callers must be ready to catch it.
        throw new SQLFeatureNotSupportedException("Not supported yet.");
    }
    
	/**
	 * Returns a raw Hashtable, and Hashtable refuses null values, so each ProductInfo.get here
	 * must return non-null or put throws NullPointerException. The product name is compared
	 * ignoring case, and a null product gets the License entry and none of the extras.
	 */
	public static Hashtable getInformation(String product) {
		Hashtable info = new Hashtable();
		info.put("Product", ProductInfo.get("Product"));
		info.put("Version", ProductInfo.get("Version"));
		info.put("Datasource",ProductInfo.get("Datasource"));
		info.put("NodeId", ProductInfo.get("NodeId"));
		info.put("HelpURL", ProductInfo.get("HelpURL"));
		info.put("SKU", ProductInfo.get("SKU"));
		info.put("Location", ProductInfo.get("Location"));	
		info.put("Environment", ProductInfo.get("Environment"));
		info.put("EnterpriseHubVersion", ProductInfo.get("EnterpriseHubVersion"));
		info.put("AppCfg", ProductInfo.get("AppCfg"));
		info.put("MarketingCategory", ProductInfo.get("MarketingCategory"));
		info.put("RealDB", ProductInfo.get("RealDB"));
		// Only "sync" adds the cache-option setting and the two data-sync entries.
		if ("sync".equalsIgnoreCase(product)) {
			info.put(SettingKey.PreferredCacheOptions.toString(), ProductSettings.current.get(SettingKey.PreferredCacheOptions));
			info.put("DataSyncVersion", ProductInfo.get("DataSyncVersion"));
			info.put("DataSyncCategory", ProductInfo.get("DataSyncCategory"));
		}
		// License is added for every product except cloudhub, enterprisehub and sync; for example
		// "CloudHub" leaves it out, while "jdbc" includes it.
		if (!"cloudhub".equalsIgnoreCase(product) && !"enterprisehub".equalsIgnoreCase(product) && !"sync".equalsIgnoreCase(product))
			info.put("License", ProductInfo.get("License"));
		return info;
	}
	/**
	 * A mutable staging record used only inside getPropertyInfo: the blocks update its fields in
	 * place before createPropertyInfo copies them out. It is a non-static inner class, so it can
	 * only be created with a driver instance.
	 */
	class ConnectionProperty
	{
		public String name;
		public String value;
		public boolean required;
		public String description;
		public String[] choices;

		public ConnectionProperty(String name, String value, boolean required, String description, String[] choices)
		{
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}
	
	/**
	 * A static method that reuses the instance method's name with a different signature. It lists
	 * a product's raw property table, one array per row, and is independent of the Driver
	 * interface.
	 */
	public static List<String[]> getPropertyInfo(String product, boolean showHiddenProperties)
	{
		List<String[]> pi = new ArrayList<String[]>();
		PropertyReader props = ProductProperties.forProduct(product);
		while(props.next()) {
			// Rows the reader marks invisible are skipped unless showHiddenProperties is true;
			// with it true, every row is returned.
			if (!showHiddenProperties && !props.isVisible())
				continue;
		    // Copies columns 0 to 17, eighteen strings per row, as the reader returns them, with
		    // no change or trimming.
		    pi.add(new String[] { 
		    		props.get(0), 
		    		props.get(1), 
		    		props.get(2), 
		    		props.get(3), 
		    		props.get(4), 
		    		props.get(5), 
		    		props.get(6), 
		    		props.get(7), 
		    		props.get(8), 
		    		props.get(9), 
		    		props.get(10),
		    		props.get(11),
		    		props.get(12),
		    		props.get(13), 
		    		props.get(14), 
		    		props.get(15), 
		    		props.get(16), 
		    		props.get(17)
		    		});
		}
		// The list is empty when the product's table has no rows, or when every row is hidden and
		// hidden rows were not requested.
		return pi;
	}
	
}
