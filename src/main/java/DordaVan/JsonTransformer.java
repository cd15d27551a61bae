package DordaVan;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns the result fetched for the rewritten select list back into the original one, computing
 * the JSON functions from the fetched values of their arguments:
 * JSON_EXTRACT(json, path) the value at path (text; objects and arrays as JSON);
 * JSON_COUNT(json, path) the number of values at path (an array counts its elements);
 * JSON_SUM, JSON_AVG, JSON_MIN, JSON_MAX(json, path) over the numbers there;
 * XML_EXTRACT(xml, xpath) the text the XPath selects; EXPR(x) the value of x.
 * Paths: $ root, .name or ['name'] member, [n] element, [*] every element or member.
 */
public class JsonTransformer {
	private final QueryResult raw;

	public JsonTransformer(ProviderConnection connection, QueryResult raw) {
		this.raw = raw;
	}

	/**
	 * Writes the transformed columns and rows to adapter and returns it. With useMetadata, the
	 * columns take the definitions of the parameters' metadata when it fits them.
	 */
	public ResultAdapter transform(ResultAdapter adapter, TransformParameters p, SelectStatement select, boolean useMetadata)
			throws RestException {
		ColumnInfo[] in = p.getColumns();
		// The fetched columns come in runs, one run per rewritten item, in the rewritten order.
		IdentityHashMap<Expression, List<Integer>> groups = new IdentityHashMap<Expression, List<Integer>>();
		int next = 0;
		for (SelectItem r : p.getRewrittenItems()) {
			List<Integer> run = new ArrayList<Integer>();
			SelectItem source = next < in.length ? in[next].getSource() : null;
			while (next < in.length && in[next].getSource() == source) {
				run.add(next++);
			}
			groups.put(r, run);
		}
		List<ColumnInfo> out = new ArrayList<ColumnInfo>();
		// per output column: the fetched column to copy, or -1 for a function computed from args
		List<Integer> copy = new ArrayList<Integer>();
		List<FunctionCall> calls = new ArrayList<FunctionCall>();
		for (SelectItem item : p.getOriginalItems()) {
			if (item instanceof FunctionCall && isJsonFunction(item.getName())) {
				FunctionCall call = (FunctionCall) item;
				out.add(new ColumnInfo(call.getLabel(), null,
						new FieldDefinition(call.getLabel(), MetadataBuilder.functionType(call)), call));
				copy.add(-1);
				calls.add(call);
			} else if (groups.containsKey(item)) {
				for (int i : groups.get(item)) {
					out.add(in[i]);
					copy.add(i);
					calls.add(null);
				}
			}
		}
		FieldDefinition[] meta = p.getMetadata();
		if (useMetadata && meta != null && meta.length == out.size()) {
			for (int i = 0; i < meta.length; i++) {
				ColumnInfo c = out.get(i);
				out.set(i, new ColumnInfo(c.getName(), c.getTableName(), meta[i], c.getSource()));
			}
		}
		adapter.setColumns(out.toArray(new ColumnInfo[0]));
		for (Object[] row : raw.getRows()) {
			Object[] values = new Object[out.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = copy.get(i) >= 0 ? row[copy.get(i)] : compute(calls.get(i), groups, row);
			}
			adapter.addRow(values);
		}
		return adapter;
	}

	static boolean isJsonFunction(String name) {
		for (String n : JsonQueryStatement.JSON_FUNCTION_NAMES) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private static Object compute(FunctionCall call, IdentityHashMap<Expression, List<Integer>> groups, Object[] row) throws RestException {
		List<Object> args = new ArrayList<Object>();
		for (Expression e : call.getParameters()) {
			if (e instanceof SelectItem) {
				List<Integer> run = groups.get(e);
				args.add(run == null || run.isEmpty() ? null : row[run.get(0)]);
			} else {
				args.add(e.evaluate(null));
			}
		}
		return apply(call.getName(), args);
	}

	/** The value of the JSON function name for its argument values. */
	static Object apply(String function, List<Object> args) throws RestException {
		String name = function.toUpperCase();
		if (args.isEmpty()) {
			throw ErrorFactory.create("ExecutionException", "The function [{0}] needs an argument.", name);
		}
		Object first = args.get(0);
		if (name.equals("EXPR")) {
			return first;
		}
		if (first == null) {
			return null;
		}
		String path = args.size() > 1 && args.get(1) != null ? args.get(1).toString() : (name.equals("XML_EXTRACT") ? "/" : "$");
		if (name.equals("XML_EXTRACT")) {
			try {
				org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(first.toString())));
				return XPathFactory.newInstance().newXPath().evaluate(path, doc);
			} catch (Exception e) {
				throw ErrorFactory.create("ExecutionException", "XML_EXTRACT failed: {0}", ErrorUtils.getMessage(e));
			}
		}
		List<JsonElement> found;
		try {
			found = select(JsonParser.parseString(first.toString()), path);
		} catch (RuntimeException e) {
			throw ErrorFactory.create("ExecutionException", "{0} failed: {1}", name, ErrorUtils.getMessage(e));
		}
		if (name.equals("JSON_EXTRACT")) {
			if (found.isEmpty() || found.get(0).isJsonNull()) {
				return null;
			}
			JsonElement e = found.get(0);
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		List<JsonElement> values = new ArrayList<JsonElement>();
		for (JsonElement e : found) {
			if (e.isJsonArray()) {
				e.getAsJsonArray().forEach(values::add);
			} else {
				values.add(e);
			}
		}
		if (name.equals("JSON_COUNT")) {
			return (long) values.size();
		}
		BigDecimal sum = BigDecimal.ZERO;
		BigDecimal min = null;
		BigDecimal max = null;
		int n = 0;
		for (JsonElement e : values) {
			if (e.isJsonPrimitive() && (e.getAsJsonPrimitive().isNumber() || isNumber(e.getAsString()))) {
				BigDecimal d = new BigDecimal(e.getAsString());
				sum = sum.add(d);
				min = (min == null || d.compareTo(min) < 0) ? d : min;
				max = (max == null || d.compareTo(max) > 0) ? d : max;
				n++;
			}
		}
		switch (name) {
		case "JSON_SUM":
			return n == 0 ? null : sum;
		case "JSON_AVG":
			return n == 0 ? null : sum.divide(BigDecimal.valueOf(n), MathContext.DECIMAL64);
		case "JSON_MIN":
			return min;
		default:
			return max;
		}
	}

	private static boolean isNumber(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The elements a path selects. */
	static List<JsonElement> select(JsonElement root, String path) throws RestException {
		List<JsonElement> current = new ArrayList<JsonElement>();
		current.add(root);
		int i = path.startsWith("$") ? 1 : 0;
		while (i < path.length()) {
			char c = path.charAt(i);
			List<JsonElement> next = new ArrayList<JsonElement>();
			if (c == '.') {
				int j = i + 1;
				while (j < path.length() && path.charAt(j) != '.' && path.charAt(j) != '[') {
					j++;
				}
				String key = path.substring(i + 1, j);
				for (JsonElement e : current) {
					member(e, key, next);
				}
				i = j;
			} else if (c == '[') {
				int j = path.indexOf(']', i);
				if (j < 0) {
					throw ErrorFactory.create("ExecutionException", "Invalid JSON path [{0}].", path);
				}
				String key = path.substring(i + 1, j).trim();
				for (JsonElement e : current) {
					if (key.startsWith("'") && key.endsWith("'") && key.length() > 1) {
						member(e, key.substring(1, key.length() - 1), next);
					} else if (key.equals("*")) {
						member(e, "*", next);
					} else if (e.isJsonArray()) {
						JsonArray a = e.getAsJsonArray();
						int k = Integer.parseInt(key);
						if (k >= 0 && k < a.size()) {
							next.add(a.get(k));
						}
					}
				}
				i = j + 1;
			} else {
				throw ErrorFactory.create("ExecutionException", "Invalid JSON path [{0}].", path);
			}
			current = next;
		}
		return current;
	}

	private static void member(JsonElement e, String key, List<JsonElement> out) {
		if (key.equals("*")) {
			if (e.isJsonArray()) {
				e.getAsJsonArray().forEach(out::add);
			} else if (e.isJsonObject()) {
				out.addAll(e.getAsJsonObject().asMap().values());
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key)) {
				out.add(o.get(key));
			}
		}
	}

}
