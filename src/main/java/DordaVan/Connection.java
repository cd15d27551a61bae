package DordaVan;

import java.util.function.Consumer;

/**
 * The QUIC connection as its congestion controller sees it: RTT estimates, the peer's transport
 * parameters, whether sending is limited by the application, and a log.
 */
class Connection {
	private final RttStats rttStats = new RttStats();
	/** The transport parameters the peer sent; defaults until then. */
	TransportParameters peerTransportParameters = new TransportParameters();
	/** Set by the send path while the application or flow control, not the window, limits sending. */
	boolean applicationLimited;
	/** Set when one packet may be sent before the window allows it; the send path clears it. */
	boolean sendOnePacket;
	private final Consumer<String> logger;

	/**
	 * @param logger receives log lines; null turns logging off
	 */
	Connection(Consumer<String> logger) {
		this.logger = logger;
	}

	RttStats getRttStats() {
		return rttStats;
	}

	TransportParameters getPeerTransportParameters() {
		return peerTransportParameters;
	}

	boolean isApplicationLimited() {
		return applicationLimited;
	}

	/** The window was reduced: one packet may be sent to speed up loss recovery (RFC 9002 B.6). */
	void onCongestionWindowReduced() {
		sendOnePacket = true;
	}

	boolean isLoggingEnabled() {
		return logger != null;
	}

	void log(String message) {
		logger.accept(message);
	}
}
