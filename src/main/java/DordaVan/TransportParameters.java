package DordaVan;

/**
 * The QUIC transport parameters of a peer that congestion control uses (RFC 9000 section 18.2).
 */
class TransportParameters {
	/** max_ack_delay in milliseconds; 25 when the peer does not send it. */
	long maxAckDelay = 25;
}
