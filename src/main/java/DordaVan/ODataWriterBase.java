package DordaVan;

import java.io.IOException;

/**
 * Base of the writers of OData documents. Text is collected in the buffer and written to the
 * response after each entry; the document is started before the first entry and ended by close.
 * With version 2 and below the document is wrapped in the verbose "d" object, so it ends in "]}}";
 * later versions end in "]}".
 */
public abstract class ODataWriterBase
{
	/** Whether the document was started. */
	protected boolean started = false;
	/** Text not yet written to the response. */
	protected StringBuilder buffer = new StringBuilder();
	/** The OData version, taken from the response when the document starts. */
	protected double version = 4.0;
	/** The service root URL (ending in "/"), taken from the response when the document starts. */
	protected String serviceRoot = "";

	/** Writes one entry of the document; a null entry writes nothing but the start. */
	public abstract void writeEntry(ResponseContext rs, ResourceEntry entry) throws RestException;

	/** Whether the writer writes JSON. */
	protected abstract boolean supportsJson();

	/** The content type of the document. */
	protected abstract String getContentType(ResponseContext rs);

	/** Appends the document's opening text to the buffer. */
	protected abstract void writeHeader(String title);

	/** Starts the document: takes version and service root from the response, then writes the header. */
	protected void writeStart(ResponseContext rs) throws RestException
	{
		version = rs.version;
		serviceRoot = rs.serviceRoot;
		rs.contentType = getContentType(rs);
		started = true;
		writeHeader(rs.title);
	}

	/** Writes the buffer to the response and empties it. */
	protected void writeEnd(ResponseContext rs) throws RestException
	{
		try
		{
			rs.out.write(Encoding.toUtf8(buffer.toString()));
			rs.out.flush();
			buffer.setLength(0);
		}
		catch (IOException e)
		{
			throw new RestException("odata_response", "Unable to write the OData document: " + ErrorUtils.getMessage(e));
		}
	}

	/** Ends the document (starting it first if no entry was written) and writes it out. */
	public void close(ResponseContext rs) throws RestException
	{
		if (!started)
			writeStart(rs);
		buffer.append(version > 2.0 ? "]}" : "]}}");
		writeEnd(rs);
	}
}
