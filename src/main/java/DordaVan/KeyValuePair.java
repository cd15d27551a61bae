/*
 * Holds a name and value string pair, both empty unless given to the constructor.
 */
package DordaVan;

public class KeyValuePair extends BaseItem
{
	
	private String key = "";
	private String value = "";
	
	public KeyValuePair() {
	}
	
	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;		
	}

	public String getName() {
		return key;
	}

	public String getValue() {
		return value;
	}
	
}
