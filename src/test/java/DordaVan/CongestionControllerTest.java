package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class CongestionControllerTest {
	static Vector<SentPacket> packets(long first, long... sentTimes) {
		Vector<SentPacket> v = new Vector<>();
		for (long t : sentTimes) v.add(new SentPacket(first++, t, 1200, true));
		return v;
	}

	static long[] times(int n, long t) {
		long[] a = new long[n];
		java.util.Arrays.fill(a, t);
		return a;
	}

	@Test
	void newRenoWindow() {
		List<String> log = new ArrayList<>();
		Connection conn = new Connection(log::add);
		CongestionController cc = new CongestionController(conn);
		long t = System.currentTimeMillis();
		// slow start: 10 acked datagrams double the initial 12000
		cc.onBytesSent(12000);
		assertEquals(0, cc.getAvailableWindow());
		cc.onPacketsAcked(packets(0, times(10, t)));
		assertEquals(24000, cc.getAvailableWindow());
		// a loss halves it once; acks of packets sent before the recovery began do not grow it
		cc.onBytesSent(2400);
		cc.onPacketsLost(packets(10, t));
		assertTrue(conn.sendOnePacket);
		cc.onPacketsAcked(packets(11, t));
		assertEquals(12000, cc.getAvailableWindow());
		// avoidance: one datagram per full window acked, then a new window must be acked
		cc.onBytesSent(14400);
		cc.onPacketsAcked(packets(12, times(12, t + 10000)));
		assertEquals(13200, cc.getAvailableWindow());
		assertTrue(log.get(log.size() - 1).contains("State(Congestion Avoidance)"));
		// after an RTT sample (PTO 100 + 4 * 50 + 25 ms): a loss spanning 900 ms only halves
		conn.getRttStats().update(100, 0, t);
		cc.onBytesSent(2400);
		cc.onPacketsLost(packets(30, t + 20000, t + 20900));
		assertEquals(6600, cc.getAvailableWindow());
		// consecutive losses spanning more than 3 PTO (975 ms) are persistent congestion
		cc.onBytesSent(3600);
		cc.onPacketsLost(packets(40, t + 30000, t + 30500, t + 31000));
		assertEquals(2400, cc.getAvailableWindow());
		assertTrue(log.get(log.size() - 1).contains("Persistent congestion"));
	}

	@Test
	void lossRestartsTheAvoidanceCount() {
		CongestionController cc = new CongestionController(new Connection(m -> { }));
		long t = System.currentTimeMillis();
		cc.onBytesSent(1200);
		cc.onPacketsLost(packets(0, t));
		// avoidance at 6000: 4800 acked bytes are less than a window
		cc.onBytesSent(4800);
		cc.onPacketsAcked(packets(1, times(4, t + 10000)));
		assertEquals(6000, cc.getAvailableWindow());
		cc.onBytesSent(1200);
		cc.onPacketsLost(packets(5, t + 20000));
		// 2400 acked after the loss are less than the halved window of 3000
		cc.onBytesSent(2400);
		cc.onPacketsAcked(packets(6, times(2, t + 30000)));
		assertEquals(3000, cc.getAvailableWindow());
	}
}
