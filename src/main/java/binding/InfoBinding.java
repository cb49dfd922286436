/*
 * Keeps one text view from an info panel in a final field.
 */
package binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public final class InfoBinding {
    public final AppCompatTextView textView;


    /**
     * Only the last of the eleven arguments, video, is stored, as textView, so callers must pass
     * the intended view in the final position.
     */
    public InfoBinding(
            AppCompatTextView aspectValvw,
            AppCompatTextView aspectTextvw,
            AppCompatTextView channelTitle,
            AppCompatImageView epgExtendSeekArrow,
            AppCompatTextView epgTimelineAvailableTime,
            AppCompatImageView liveicon,
            AppCompatTextView missingEpgText,
            AppCompatTextView speedValvw,
            AppCompatTextView speedTextvw,
            AppCompatTextView timeInfo,
            AppCompatTextView video) {
        this.textView = video;
    }
}
