package DordaVan;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the schema files: the *.rsd files in the connection's Location directory, then the ones
 * shipped in the resources (DordaVan/schema/, listed in index.txt). A file in Location hides a
 * shipped one of the same name. A schema file is XML: a root element with one element per row,
 * whose attributes are the row's keys (info:type, info:name, other:href, ...).
 */
public class ResourceReader {
	private static final String SHIPPED = "DordaVan/schema/";
	private final ProviderConnection connection;
	private ValueMap index;

	public ResourceReader(ProviderConnection connection, Object options) {
		this.connection = connection;
	}

	/** The schema file names, each mapped to where it is read from. */
	public ValueMap getIndex() throws RestException {
		if (index == null) {
			index = new ValueMap();
			String location = connection.getProperty("Location");
			if (!StringUtils.isNullOrEmpty(location)) {
				File[] files = new File(StringUtils.expandPath(location)).listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile() && StringUtils.endsWith(f.getName(), ".rsd", true)) {
							index.set(f.getName(), f.getPath());
						}
					}
				}
			}
			InputStream in = ResourceReader.class.getClassLoader().getResourceAsStream(SHIPPED + "index.txt");
			if (in != null) {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					String line;
					while ((line = r.readLine()) != null) {
						line = line.trim();
						if (!line.isEmpty() && !index.has(line)) {
							index.set(line, "");
						}
					}
				} catch (java.io.IOException e) {
					throw ErrorFactory.create("SchemaError", "The schema index could not be read: {0}", ErrorUtils.getMessage(e));
				}
			}
		}
		return index;
	}

	/** The schema file of that name (case ignored), or null when there is none. */
	public URL getResource(String fileName) throws RestException {
		ValueMap idx = getIndex();
		if (!idx.has(fileName)) {
			return null;
		}
		try {
			String path = idx.get(fileName);
			if (!StringUtils.isNullOrEmpty(path)) {
				return new File(path).toURI().toURL();
			}
			for (String name : idx.getNames()) {
				if (name.equalsIgnoreCase(fileName)) {
					return ResourceReader.class.getClassLoader().getResource(SHIPPED + name);
				}
			}
			return null;
		} catch (java.net.MalformedURLException e) {
			throw ErrorFactory.create("SchemaError", "The schema file {0} could not be opened.", fileName);
		}
	}

	/** The rows of a schema file. */
	public ValueMap[] readRows(URL resource) throws RestException {
		try (InputStream in = resource.openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			ArrayList<ValueMap> rows = new ArrayList<ValueMap>();
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				ValueMap row = new ValueMap();
				NamedNodeMap attrs = ((Element) n).getAttributes();
				for (int a = 0; a < attrs.getLength(); a++) {
					row.set(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue());
				}
				rows.add(row);
			}
			return rows.toArray(new ValueMap[0]);
		} catch (RuntimeException | java.io.IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
			throw ErrorFactory.create("SchemaError", "The schema file {0} could not be read: {1}", resource, ErrorUtils.getMessage(e));
		}
	}
}
