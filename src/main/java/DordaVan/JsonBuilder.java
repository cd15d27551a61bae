/*
 * Keeps a tree of insertion-ordered maps, array lists and Leaf values, and prints it as JSON. set
 * splits a path on "/" and skips segment 0. It then walks or creates a map for each plain segment
 * and a list for each "name[i]" segment, and stores a Leaf at the last segment. toString passes
 * root to write, which recurses through maps, lists and leaves and quotes keys and string leaves
 * with quote. Members print in the order they were first set.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JSON document from values set at paths such as "/json/parts[0]/id". The first path
 * segment names the document itself; a segment "name[i]" is element i of the array "name".
 */
public class JsonBuilder {
	private final LinkedHashMap<String, Object> root = new LinkedHashMap<String, Object>();

	/** A leaf value with its JsonNodeType. */
	private static class Leaf {
		final String value;
		final int type;

		Leaf(String value, int type) {
			this.value = value;
			this.type = type;
		}
	}

	/** Sets the value at the path, creating the objects and array elements on the way. */
	@SuppressWarnings("unchecked")
	public void set(String path, String value, int nodeType) {
		String[] segments = StringUtils.split(path, "/");
		Map<String, Object> node = root;
		// Starting at 1 means segment 0 never becomes a key; root stands for it.
		for (int i = 1; i < segments.length; i++) {
			String name = segments[i];
			int index = -1;
			int bracket = name.indexOf('[');
			if (bracket >= 0) {
				// For "parts[2]" this gives index 2 and name "parts".
				index = Integer.parseInt(name.substring(bracket + 1, name.indexOf(']')));
				name = name.substring(0, bracket);
			}
			boolean last = i == segments.length - 1;
			if (index < 0) {
				if (last) {
					node.put(name, new Leaf(value, nodeType));
				} else {
					Object child = node.get(name);
					// Any value here that is not a map, such as a Leaf, is replaced by a new map
					// and its value is lost.
					if (!(child instanceof Map)) {
						child = new LinkedHashMap<String, Object>();
						node.put(name, child);
					}
					node = (Map<String, Object>) child;
				}
			} else {
				Object list = node.get(name);
				if (!(list instanceof ArrayList)) {
					list = new ArrayList<Object>();
					node.put(name, list);
				}
				ArrayList<Object> items = (ArrayList<Object>) list;
				// Pads the list up to index: nulls when a leaf goes there, empty maps when the
				// path goes on, so setting parts[2]/id on an empty list adds three maps.
				while (items.size() <= index) {
					items.add(last ? null : new LinkedHashMap<String, Object>());
				}
				if (last) {
					items.set(index, new Leaf(value, nodeType));
				} else {
					node = (Map<String, Object>) items.get(index);
				}
			}
		}
	}

	/** The JSON text of the document. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, root);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object node) {
		if (node instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
				sb.append(first ? "" : ",");
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (node instanceof ArrayList) {
			sb.append('[');
			boolean first = true;
			for (Object item : (ArrayList<Object>) node) {
				sb.append(first ? "" : ",");
				write(sb, item);
				first = false;
			}
			sb.append(']');
		} else if (node instanceof Leaf) {
			Leaf leaf = (Leaf) node;
			// A null value prints null whatever its type.
			if (leaf.value == null) {
				sb.append("null");
			} else if (leaf.type == JsonNodeType.STRING) {
				quote(sb, leaf.value);
			} else {
				// Any type other than STRING is appended as given, unquoted.
				sb.append(leaf.value);
			}
		} else {
			// Null list slots left by padding print as null.
			sb.append("null");
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
