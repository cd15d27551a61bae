package DordaVan;

/**
 * Round-trip time estimation of RFC 9002 section 5, in milliseconds.
 */
class RttStats {
	/** kInitialRtt, used until the first sample. */
	static final long INITIAL_RTT = 333;
	/** kGranularity. */
	static final long GRANULARITY = 1;

	private long minRtt;
	private long smoothedRtt = INITIAL_RTT;
	private long rttVar = INITIAL_RTT / 2;
	private long firstSampleTime;

	/**
	 * Takes an RTT sample (RFC 9002 section 5.3).
	 *
	 * @param latestRtt  time from sending the largest newly acknowledged packet to its acknowledgment
	 * @param ackDelay   the acknowledgment delay the peer reported, already limited to its max_ack_delay
	 * @param sampleTime when the sample was taken
	 */
	public void update(long latestRtt, long ackDelay, long sampleTime) {
		if (firstSampleTime == 0) {
			minRtt = latestRtt;
			smoothedRtt = latestRtt;
			rttVar = latestRtt / 2;
			firstSampleTime = sampleTime;
			return;
		}
		minRtt = Math.min(minRtt, latestRtt);
		long adjustedRtt = latestRtt;
		if (latestRtt >= minRtt + ackDelay) {
			adjustedRtt = latestRtt - ackDelay;
		}
		rttVar = (3 * rttVar + Math.abs(smoothedRtt - adjustedRtt)) / 4;
		smoothedRtt = (7 * smoothedRtt + adjustedRtt) / 8;
	}

	/** The time of the first RTT sample, or 0 before any. */
	public long getFirstSampleTime() {
		return firstSampleTime;
	}

	/** The probe timeout period: smoothed_rtt + max(4 * rttvar, kGranularity) + max_ack_delay. */
	public long getProbeTimeout(long maxAckDelay) {
		return smoothedRtt + Math.max(4 * rttVar, GRANULARITY) + maxAckDelay;
	}
}
