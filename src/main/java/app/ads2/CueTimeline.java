/*
 * Timeline with one period that returns the same fixed cue list for any time, -1 for any time
 * lookup and 0 for any index lookup.
 */
package app.ads2;

import java.util.List;

public final class CueTimeline implements Timeline {

  public final List<Cue> cues;

  public CueTimeline(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public int getIndexForTime(long timeUs) {
    return -1;
  }

  @Override
  public long getTimeForIndex(int index) {
    return 0L;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }
}
