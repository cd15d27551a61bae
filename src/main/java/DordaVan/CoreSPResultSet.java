package DordaVan;

import java.sql.SQLException;

/**
 * The result set of a stored procedure (EXECUTE): reads the rows of the result set it wraps.
 */
public class CoreSPResultSet extends CoreResultSet {
	private final CoreConnection connection;

	public CoreSPResultSet(CoreResultSet rs, CoreConnection connection) throws SQLException {
		super(rs);
		this.connection = connection;
	}

	/** The connection the procedure ran on. */
	public CoreConnection getConnection() {
		return connection;
	}
}
