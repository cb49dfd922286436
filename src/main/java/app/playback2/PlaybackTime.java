/*
 * Immutable value holding a playback mode and three times in seconds, compared field by field in
 * equals.
 */
package app.playback2;

import androidx.fragment.app.TextBuilders;

public final class PlaybackTime {

    public final int mode;
    /**
     * Both constructors set this to 0, so it is 0 for every instance made here.
     */
    public final int beginTimeSec;
    public final int currentTimeSec;
    public final int maxTimeSec;

    /**
     * Default instance with every field 0, so it equals new PlaybackTime(0, 0, 0).
     */
    public PlaybackTime() {
        this.mode = 0;
        this.maxTimeSec = 0;
        this.currentTimeSec = 0;
        this.beginTimeSec = 0;
    }

    public PlaybackTime(int mode, int currentTimeSec, int maxTimeSec) {
        this.mode = mode;
        this.beginTimeSec = 0;
        this.currentTimeSec = currentTimeSec;
        this.maxTimeSec = maxTimeSec;
    }

    @Override
    public final boolean equals(Object o) {
        // A non-PlaybackTime argument falls back to Object.equals, which compares identity and so
        // returns false here.
        if (!(o instanceof PlaybackTime)) {
            return super.equals(o);
        }
        PlaybackTime other = (PlaybackTime) o;
        return other.mode == this.mode && other.beginTimeSec == this.beginTimeSec && other.currentTimeSec == this.currentTimeSec && other.maxTimeSec == this.maxTimeSec;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[PlaybackTime - mode : ").append(this.mode).append(", beginTimeSec : ").append(this.beginTimeSec).append(", currentTimeSec : ").append(this.currentTimeSec).append(", maxTimeSec : ");
        return TextBuilders.appendAndBuild(sb, this.maxTimeSec, "]");
    }
}
