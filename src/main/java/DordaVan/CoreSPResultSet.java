package DordaVan;

import java.sql.SQLException;

/**
 * The result set of a stored procedure (EXECUTE): reads the rows of the result set it wraps.
 */
public class CoreSPResultSet extends CoreResultSet {
	public CoreSPResultSet(CoreResultSet rs, CoreConnection connection) throws SQLException {
		super(rs);
	}
}
