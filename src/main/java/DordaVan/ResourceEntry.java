package DordaVan;

import java.util.HashMap;

/**
 * One entry of an OData document (e.g. an entity set), described by named attributes such as
 * odata:name and odata:kind.
 */
public class ResourceEntry
{
	private final HashMap<String, String> attributes = new HashMap<String, String>();

	public void setAttribute(String name, String value)
	{
		attributes.put(name, value);
	}

	/** The value of an attribute, or null. */
	public String getAttribute(String name)
	{
		return attributes.get(name);
	}
}
