package DordaVan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Sends HTTP requests to the REST API with Basic authentication from the connection's Username
 * and Password, and logs each request and answer through a LogForwarder.
 */
public class RequestHelper {
	private final String authorization;
	private final LogForwarder log;

	/** The status and text of an answer. */
	public static class Response {
		public final int status;
		public final String body;

		Response(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	public RequestHelper(ProviderConnection connection) {
		String user = StringUtils.valueOrDefault(connection.getProperty("Username"), "");
		String password = StringUtils.valueOrDefault(connection.getProperty("Password"), "");
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		log = new LogForwarder(connection, this);
	}

	/** Sends a request without a body and returns the answer's text; an answer other than 2xx is a RestException with the server's text. */
	public String fetch(String method, String url) throws RestException {
		Response r = send(method, url, null, null);
		if (r.status / 100 != 2) {
			throw ErrorFactory.create(String.valueOf(r.status), "The server answered {0}: {1}", String.valueOf(r.status), r.body.trim());
		}
		return r.body;
	}

	/** Sends a request and returns the answer, whatever its status. A body is sent with the given content type. */
	public Response send(String method, String url, String contentType, String body) throws RestException {
		log.logMessage(3, method + " " + url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setRequestProperty("Authorization", authorization);
			conn.setRequestProperty("Accept", "application/json");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : readAll(in);
			log.logMessage(3, "Response: " + status + " " + StringUtils.valueOrDefault(conn.getResponseMessage(), ""));
			if (status >= 400) {
				log.logError(1, "The server answered " + status + ": " + text.trim());
			}
			return new Response(status, text);
		} catch (IOException e) {
			log.logError(1, "Request failed: " + ErrorUtils.getMessage(e));
			throw ErrorFactory.create("RequestFailed", "The request to {0} failed: {1}", url, ErrorUtils.getMessage(e));
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try (InputStream s = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = s.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return buf.toString(StandardCharsets.UTF_8);
		}
	}
}
