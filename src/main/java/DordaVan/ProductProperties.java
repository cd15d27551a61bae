package DordaVan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The product property table (resource DordaVan/properties.tsv: one tab-separated row per
 * documented connection property, lines starting with '#' are comments) and the product aliases.
 */
public class ProductProperties {
	/**
	 * Index 0 is the driver itself; the others are the products that may lead a URL as
	 * "alias:" and that getInformation tells apart. Lower case, as the driver compares them.
	 */
	public static final String[] ALIASES = { "oraclesalescloud", "sync", "cloudhub", "enterprisehub" };

	private static List<String[]> table;

	private ProductProperties() {
	}

	/**
	 * A new cursor over the property table. The driver has one table, so every product reads
	 * the same rows.
	 */
	public static PropertyReader forProduct(String product) {
		return new PropertyReader(rows());
	}

	private static synchronized List<String[]> rows() {
		if (table == null) {
			List<String[]> list = new ArrayList<String[]>();
			try (InputStream in = ProductProperties.class.getResourceAsStream("/DordaVan/properties.tsv")) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					list.add(Arrays.copyOf(line.split("\t", -1), PropertyReader.COLUMNS));
				}
			} catch (IOException e) {
				// an unreadable resource gives an empty table
			}
			for (String[] row : list) {
				for (int i = 0; i < row.length; i++) {
					if (row[i] == null) {
						row[i] = "";
					}
				}
			}
			table = list;
		}
		return table;
	}
}
