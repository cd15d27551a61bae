package DordaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the tables of a FROM clause.
 */
public class TableRefs {
	/** The tables of the source and of the sources joined to it, derived sources opened up. */
	public static List<TableSource> collect(TableSource source) {
		List<TableSource> list = new ArrayList<TableSource>();
		for (TableSource t = source; t != null; t = (t.getJoin() == null) ? null : t.getJoin().getTable()) {
			if (t.getType() == TableSource.DERIVED) {
				list.addAll(collect(t.getQuery().getSource()));
			} else {
				list.add(t);
			}
		}
		return list;
	}
}
