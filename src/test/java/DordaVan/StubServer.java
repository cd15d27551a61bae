package DordaVan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/oraclesalescloud_stub.py on a free port (user "user", password "pass") and keeps the
 * requests it logs ("GET /crmRestApi/resources/latest/accounts?..."), read by a polling thread.
 */
public class StubServer implements AutoCloseable {
	private final Process process;
	private final BufferedReader out;
	private final int port;
	private final List<String> requests = new ArrayList<>();

	private StubServer(Process process) throws IOException {
		this.process = process;
		out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null || !first.startsWith("listening on ")) {
			process.destroyForcibly();
			throw new IOException("The stub server did not start: " + first);
		}
		port = Integer.parseInt(first.substring(13).trim());
		Thread reader = new Thread(() -> {
			try {
				while (process.isAlive()) {
					drain();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the stub is gone
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
	}

	public static StubServer start() throws IOException {
		return new StubServer(new ProcessBuilder("python3", "stubs/oraclesalescloud_stub.py", "0", "user", "pass")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start());
	}

	/** Reads the lines already written: the stub logs a request before answering it. */
	private synchronized void drain() throws IOException {
		while (out.ready()) {
			String line = out.readLine();
			if (line != null && line.startsWith("REQ ")) {
				requests.add(line.substring(4));
			}
		}
	}

	public int port() {
		return port;
	}

	public String url(String extra) {
		return "jdbc:oraclesalescloud:HostURL=http://127.0.0.1:" + port + ";Username=user;Password=pass;" + extra;
	}

	/** Clears the requests, runs sql on a connection with the extra properties and gives its rows as "v1|v2|..". */
	public List<String> rows(String extra, String sql) throws Exception {
		clearRequests();
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(url(extra));
				java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			List<String> out = new ArrayList<>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= n; i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				out.add(sb.toString());
			}
			return out;
		}
	}

	/** The requests seen so far as "METHOD path?query". */
	public synchronized List<String> requests() throws IOException {
		drain();
		return new ArrayList<>(requests);
	}

	public synchronized void clearRequests() throws IOException {
		drain();
		requests.clear();
	}

	@Override
	public void close() {
		process.destroy();
	}
}
