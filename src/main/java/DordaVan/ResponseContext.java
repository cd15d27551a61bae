package DordaVan;

import java.io.OutputStream;

/**
 * The response an OData document is written to, with the facts of the request that shape it.
 */
public class ResponseContext
{
	/** The stream the document is written to. */
	public OutputStream out;
	/** The OData version of the request (2, 3, 4 ...). */
	public double version;
	/** The service root URL, ending in "/". */
	public String serviceRoot;
	/** The document's title; may be null. */
	public String title;
	/** The content type of the document, set when the writer starts it. */
	public String contentType;

	public ResponseContext(OutputStream out, double version, String serviceRoot)
	{
		this.out = out;
		this.version = version;
		this.serviceRoot = serviceRoot;
	}
}
