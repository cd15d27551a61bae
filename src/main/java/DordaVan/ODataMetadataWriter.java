/*
 * Writes the service document as JSON, listing the entity sets it is given. writeHeader opens the
 * object in the form required by the OData version. writeEntry appends each named entry that is
 * not a FunctionImport, separating entries with commas.
 */
package DordaVan;

public class ODataMetadataWriter extends ODataWriterBase
{

	private int entryCount = 0;
	
	@Override
	public void writeEntry(ResponseContext rs, ResourceEntry entry) throws RestException
	{
		if (!started)
			writeStart(rs);
		
		// Entries with no name, and function imports, are skipped, but writeEnd still runs.
		if (entry != null && !StringUtils.isNullOrEmpty(entry.getAttribute("odata:name")) && !StringUtils.equalsIgnoreCase(entry.getAttribute("odata:kind"), "FunctionImport"))
		{
			// Only entries that were actually written are counted, so skipped entries never
			// produce a stray comma.
			if (entryCount > 0)
				buffer.append(",");
			
			// Above version 3 an entry carries name, kind and url; above version 2 it carries name
			// and url; otherwise it is a bare encoded-name string.
			if (version > 3.0)
			{
				buffer.append("{\"name\":\"" + JsonUtils.escape(entry.getAttribute("odata:name")) + "\",\"kind\":\"" + JsonUtils.escape(entry.getAttribute("odata:kind")) +
						"\",\"url\":\"" + JsonUtils.escape(StringUtils.encodeUrl(entry.getAttribute("odata:name"))) + "\"}");		
			}
			else if (version > 2.0)
			{
				buffer.append("{\"name\":\"" + JsonUtils.escape(entry.getAttribute("odata:name")) + "\",\"url\":\"" + JsonUtils.escape(StringUtils.encodeUrl(entry.getAttribute("odata:name"))) + "\"}");				
			}
			else 
			{
				buffer.append("\"").append(JsonUtils.escape(StringUtils.encodeUrl(entry.getAttribute("odata:name")))).append("\"");
			}
			
			entryCount++;
		}
		
		writeEnd(rs);
	}

	@Override
	protected boolean supportsJson()
	{			
		return true;
	}

	@Override
	protected String getContentType(ResponseContext rs)
	{			
		return "application/json;charset=utf-8"; 
	}
	
	@Override
	protected void writeHeader(String title)
	{
		// Version 4 and later uses "@odata.context", versions above 2 use "odata.metadata", and
		// older versions use the verbose "d"/"EntitySets" wrapper.
		if (version >= 4.0)
			buffer.append("{\"@odata.context\":\"" + serviceRoot + "$metadata\",\"value\":[");
		else if (version > 2.0)
			buffer.append("{\"odata.metadata\":\"" + serviceRoot + "$metadata\",\"value\":[");
		else
		{
			buffer.append("{\r\n");
			buffer.append("\"d\" : {\r\n");
			buffer.append("\"EntitySets\" : [\r\n");
		}			
	}
}
