/*
 * Holds the state of a timer: an active flag, a start time, first, last and peak ticks, and
 * buffers of latencies, row counts and byte counts. reset returns all of these to their starting
 * values.
 */
package ObveNor;

public class TimerState
  implements Cloneable
{
  private boolean active;
  private long startTime;
  private StatsBuffer latencies = new StatsBuffer();
  private StatsBuffer rowCounts = new StatsBuffer();
  private StatsBuffer byteCounts = new StatsBuffer();
  private long firstTick;
  private long lastTick;
  private long peakTick;

  public TimerState()
  {
    reset();
  }

  public void reset()
  {
    this.active = false;
    this.firstTick = -1L;
    this.lastTick = -1L;
    this.peakTick = -1L;
    this.startTime = -1L;
    this.latencies.clear();
    this.rowCounts.clear();
    this.byteCounts.clear();
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Object.clone copies fields shallowly, so a clone shares the three StatsBuffer objects with
    // the original.
    return super.clone();
  }
}
