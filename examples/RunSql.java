/*
 * Opens a JDBC connection from the first argument's URL and runs the second argument as one SQL
 * statement. It prints a tab-separated header of column labels and then one tab-separated line per
 * row, or the update count when no result set comes back.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Runs one SQL statement through the driver and prints the result:
 * java -cp <driver jar + deps> examples/RunSql.java URL SQL
 */
public class RunSql {
	public static void main(String[] args) throws Exception {
		// Any other argument count prints the usage line and exits with status 2 before
		// connecting.
		if (args.length != 2) {
			System.err.println("usage: RunSql URL SQL");
			System.exit(2);
		}
		try (Connection conn = DriverManager.getConnection(args[0]); Statement st = conn.createStatement()) {
			if (st.execute(args[1])) {
				try (ResultSet rs = st.getResultSet()) {
					ResultSetMetaData md = rs.getMetaData();
					StringBuilder header = new StringBuilder();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						header.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
					}
					System.out.println(header);
					while (rs.next()) {
						StringBuilder line = new StringBuilder();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							line.append(i > 1 ? "\t" : "").append(rs.getString(i));
						}
						System.out.println(line);
					}
				}
			} else {
				System.out.println("Update count: " + st.getUpdateCount());
			}
		}
	}
}
