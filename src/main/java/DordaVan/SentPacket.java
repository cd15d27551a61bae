package DordaVan;

/**
 * A sent QUIC packet as loss detection and congestion control track it (RFC 9002 appendix A.1.1).
 */
class SentPacket {
	long packetNumber;
	/** Send time in milliseconds, on the System.currentTimeMillis clock. */
	long sentTime;
	/** Bytes sent, counted in bytes in flight when {@link #inFlight}. */
	int size;
	boolean inFlight;

	SentPacket(long packetNumber, long sentTime, int size, boolean inFlight) {
		this.packetNumber = packetNumber;
		this.sentTime = sentTime;
		this.size = size;
		this.inFlight = inFlight;
	}
}
