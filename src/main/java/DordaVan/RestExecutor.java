package DordaVan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs the HTTP request a configuration describes (url, requesttype, repeatElementXpath) and
 * hands each repeat element of the JSON answer, flattened, to a RowListener.
 *
 * The xpath's first segment is the document; "*" takes every member of an object; an array at
 * the end gives one element per item, an object one element. Flattening joins nested names with
 * "_"; the first item of an array carries no index and later ones are numbered from 1
 * (collection_finders_name, collection_finders_1_name). Each element also carries its name as
 * "json:repeatElementName".
 */
public class RestExecutor {
	private JsonElement document;

	public void execute(RequestParams p, ValueMap config, RowListener listener) throws RestException {
		RequestHelper helper = RequestHelperFactory.create(p);
		String text = helper.fetch(config.get("requesttype"), config.get("url"));
		try {
			document = JsonParser.parseString(text);
		} catch (JsonSyntaxException e) {
			throw ErrorFactory.create("ParseError", "The answer from {0} is not JSON: {1}", config.get("url"), ErrorUtils.getMessage(e));
		}
		for (Object[] element : select(config.get("repeatElementXpath"))) {
			ValueMap row = new ValueMap();
			flatten("", (JsonElement) element[1], row);
			row.set("json:repeatElementName", (String) element[0]);
			listener.addRepeatElement(row);
		}
	}

	/** Whether the last answer says more items follow ("hasMore" at its root). */
	public boolean hasMore() {
		if (document == null || !document.isJsonObject()) {
			return false;
		}
		JsonElement more = document.getAsJsonObject().get("hasMore");
		return more != null && more.isJsonPrimitive() && more.getAsBoolean();
	}

	/** A JSON object's text as one flattened row. */
	static ValueMap toRow(String json) throws RestException {
		ValueMap row = new ValueMap();
		try {
			flatten("", JsonParser.parseString(json), row);
		} catch (JsonSyntaxException e) {
			throw ErrorFactory.create("ParseError", "The answer is not JSON: {0}", ErrorUtils.getMessage(e));
		}
		return row;
	}

	/** {name, element} pairs of the repeat elements the xpath selects. */
	private ArrayList<Object[]> select(String xpath) {
		String[] segments = StringUtils.split(xpath, "/");
		ArrayList<Object[]> current = new ArrayList<Object[]>();
		current.add(new Object[] { segments.length > 0 ? segments[0] : "json", document });
		for (int i = 1; i < segments.length; i++) {
			ArrayList<Object[]> next = new ArrayList<Object[]>();
			for (Object[] node : current) {
				JsonElement el = (JsonElement) node[1];
				if (!el.isJsonObject()) {
					continue;
				}
				JsonObject obj = el.getAsJsonObject();
				if (segments[i].equals("*")) {
					for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
						next.add(new Object[] { e.getKey(), e.getValue() });
					}
				} else if (obj.has(segments[i])) {
					next.add(new Object[] { segments[i], obj.get(segments[i]) });
				}
			}
			current = next;
		}
		ArrayList<Object[]> elements = new ArrayList<Object[]>();
		for (Object[] node : current) {
			JsonElement el = (JsonElement) node[1];
			if (el.isJsonArray()) {
				for (JsonElement item : el.getAsJsonArray()) {
					elements.add(new Object[] { node[0], item });
				}
			} else if (el.isJsonObject()) {
				elements.add(node);
			}
		}
		return elements;
	}

	private static void flatten(String prefix, JsonElement el, ValueMap row) {
		if (el == null || el.isJsonNull()) {
			if (!prefix.isEmpty()) {
				row.set(prefix, null);
			}
		} else if (el.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
				flatten(prefix.isEmpty() ? e.getKey() : prefix + "_" + e.getKey(), e.getValue(), row);
			}
		} else if (el.isJsonArray()) {
			int i = 0;
			for (JsonElement item : el.getAsJsonArray()) {
				flatten(i == 0 ? prefix : prefix + "_" + i, item, row);
				i++;
			}
		} else {
			row.set(prefix, el.getAsString());
		}
	}
}
