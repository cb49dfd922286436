package com.google.android.exoplayer2.text.ttx;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

/**
 * A teletext subtitle page: its cues hold from the sample's time on, with no later event.
 */
public final class TtxSubtitle implements Subtitle {

  /** A page with no text. */
  public static final TtxSubtitle EMPTY = new TtxSubtitle(Collections.emptyList());

  private final List<Cue> cues;

  public TtxSubtitle(List<Cue> cues) {
    this.cues = Collections.unmodifiableList(cues);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return C.INDEX_UNSET;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }
}
