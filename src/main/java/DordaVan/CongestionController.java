/*
 * Tracks how many bytes are unacknowledged and sizes a congestion window that limits further
 * sending. Sends raise bytesInFlight; acks, losses and removals lower it, and acks also grow the
 * window. Growth is by each acked packet's size in slow start, or by one datagram per full window
 * of acked bytes once the window reaches slowStartThreshold. A loss enters recovery by halving the
 * window. A long enough run of consecutively numbered lost packets drops it to the two-datagram
 * minimum and resumes slow start.
 */
package DordaVan;

import java.util.Vector;

class CongestionController
{
  private Connection connection = null;
  
  private int maxDatagramSize = 1200;
  private long bytesInFlight = 0L;
  /**
   * Starts at initialWindow(), 10 * 1200 = 12000 bytes, set in the constructor.
   */
  private long congestionWindow = 0L;
  /**
   * Zero until the first congestion event, so any positive send time counts as outside recovery.
   */
  private long recoveryStartTime = 0L;
  /**
   * Long.MAX_VALUE keeps every ack in slow start until the first congestion event sets a real
   * threshold.
   */
  private long slowStartThreshold = Long.MAX_VALUE;
  /**
   * Running total of bytes acked in congestion avoidance; each full window's worth adds one
   * datagram to the window.
   */
  private long bytesAckedInAvoidance = 0L;
  private RttStats rttStats = null;
  private String state = "Slow Start";
  
  public CongestionController(Connection cn)
  {
    connection = cn;
    rttStats = connection.getRttStats();
    congestionWindow = initialWindow();
  }
  
  /**
   * Negative when bytesInFlight exceeds a window that has just been reduced.
   */
  public long getAvailableWindow()
  {
    return congestionWindow - bytesInFlight;
  }
  
  public void onBytesSent(int bytes)
  {
    // Checked before adding, so a log entry is written each time sending resumes from zero bytes
    // in flight.
    if (bytesInFlight == 0L) {
      logCongestionEvent("on congestion controller initialized");
    }
    bytesInFlight += bytes;
  }
  
  public void onPacketsAcked(Vector pks)
  {
    for (int i = 0; i < pks.size(); i++)
    {
      SentPacket pk = (SentPacket)pks.get(i);
      onPacketAcked(pk);
    }
  }
  
  public void onPacketAcked(SentPacket pk)
  {
    // Packets not counted as in flight never entered bytesInFlight, so they must not be subtracted
    // or grow the window.
    if (!pk.inFlight) {
      return;
    }
    bytesInFlight -= pk.size;
    // Bytes in flight are still released above, but the window does not grow while the application
    // limits sending.
    if (connection.isApplicationLimited()) {
      return;
    }
    if (isInRecovery(pk.sentTime)) {
      return;
    }
    if (congestionWindow < slowStartThreshold)
    {
      state = "Slow Start";
      congestionWindow += pk.size;
    }
    else
    {
      state = "Congestion Avoidance";
      bytesAckedInAvoidance += pk.size;
      // Example: window 6000, five 1200-byte acks bring the total to 6000, which leaves 0 and
      // grows the window to 7200.
      if (bytesAckedInAvoidance >= congestionWindow)
      {
        bytesAckedInAvoidance -= congestionWindow;
        congestionWindow += maxDatagramSize;
      }
    }
    logCongestionEvent("On packet acked");
  }
  
  public void onCongestionEvent(long sentTime)
  {
    // Losses of packets sent before the current recovery began cannot cut the window a second
    // time.
    if (isInRecovery(sentTime)) {
      return;
    }
    state = "Recovery";
    // Send times are compared directly against this System.currentTimeMillis value by
    // isInRecovery.
    recoveryStartTime = System.currentTimeMillis();
    slowStartThreshold = (congestionWindow / 2L);
    // Example: window 12000 gives threshold 6000 and window max(6000, 2400) = 6000.
    congestionWindow = Math.max(slowStartThreshold, minimumWindow());
    bytesAckedInAvoidance = 0L;
    connection.onCongestionWindowReduced();
    logCongestionEvent("on congestion event");
  }
  
  public void onPacketsLost(Vector lostPackets)
  {
    long largestLostPacketSentTime = 0L;
    for (int i = 0; i < lostPackets.size(); i++)
    {
      SentPacket lostPk = (SentPacket)lostPackets.get(i);
      if (lostPk.inFlight)
      {
        bytesInFlight -= lostPk.size;
        largestLostPacketSentTime = Math.max(largestLostPacketSentTime, lostPk.sentTime);
      }
    }
    // Only the newest in-flight lost packet triggers a single congestion event for the whole
    // batch; a batch with no in-flight packets triggers none.
    if (largestLostPacketSentTime != 0L) {
      onCongestionEvent(largestLostPacketSentTime);
    }
    // Persistent congestion is only judged once an RTT sample exists, and only over packets sent
    // after that sample.
    if (rttStats.getFirstSampleTime() == 0L) {
      return;
    }
    Vector sentPackets = new Vector();
    for (int i = 0; i < lostPackets.size(); i++)
    {
      SentPacket pk = (SentPacket)lostPackets.get(i);
      if (pk.sentTime > rttStats.getFirstSampleTime()) {
        sentPackets.add(pk);
      }
    }
    if (isPersistentCongestion(sentPackets))
    {
      congestionWindow = minimumWindow();
      recoveryStartTime = 0L;
      state = "Slow Start";
      
      logCongestionEvent("on packet lost (Persistent congestion is detected)");
    }
  }
  
  public void onPacketsRemoved(Vector removedPacks)
  {
    for (int i = 0; i < removedPacks.size(); i++)
    {
      SentPacket pk = (SentPacket)removedPacks.get(i);
      if (pk.inFlight) {
        bytesInFlight -= pk.size;
      }
    }
  }
  
  private boolean isInRecovery(long sentTime)
  {
    return sentTime <= recoveryStartTime;
  }
  
  // true when consecutively numbered lost packets span more than the persistent congestion period
  private boolean isPersistentCongestion(Vector sentPackets)
  {
    if (rttStats.getFirstSampleTime() == 0L) {
      return false;
    }
    if (sentPackets.size() < 2) {
      return false;
    }
    long period = persistentCongestionPeriod();
    long sentTimeSum = 0L;
    SentPacket lastPk = (SentPacket)sentPackets.get(sentPackets.size() - 1);
    // Walks backwards from the last element, requiring each earlier one to be numbered exactly one
    // less. The summed gaps equal the last packet's send time minus the current one. Example:
    // numbers 5, 6, 7 sent at 0, 200, 400 with period 300 give sums 200 then 400, returning true.
    for (int i = sentPackets.size() - 2; i >= 0; i--)
    {
      SentPacket pk = (SentPacket)sentPackets.get(i);
      if (lastPk.packetNumber != pk.packetNumber + 1L) {
        return false;
      }
      sentTimeSum += lastPk.sentTime - pk.sentTime;
      if (sentTimeSum > period) {
        return true;
      }
      lastPk = pk;
    }
    return false;
  }
  
  private int initialWindow()
  {
    return 10 * maxDatagramSize;
  }
  
  private int minimumWindow()
  {
    return 2 * maxDatagramSize;
  }
  
  private long persistentCongestionPeriod()
  {
    // Three probe timeouts, computed with the peer's maxAckDelay transport parameter.
    return rttStats.getProbeTimeout(connection.getPeerTransportParameters().maxAckDelay) * 3L;
  }
  
  public void logCongestionEvent(String event)
  {
    if (connection.isLoggingEnabled()) {
      connection.log("[CONGESTION CONTROL] " + event + ", " + toString());
    }
  }
  
  @Override
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    b.append("State(");
    b.append(state);
    b.append("), ");
    
    b.append("BytesInFlight(");
    b.append(bytesInFlight);
    b.append("), ");
    
    b.append("CongestionWindow(");
    b.append(congestionWindow);
    b.append("), ");
    
    b.append("SlowStartThresh(");
    b.append(slowStartThreshold);
    b.append("), ");
    b.append("CongestionRecoveryStartTime(");
    b.append(recoveryStartTime);
    b.append(")");
    return b.toString();
  }
}
