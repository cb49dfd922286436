/*
 * Reads EPG grid dimensions from resources and derives margins and a pixels-per-millisecond scale,
 * publishing each new config through the static instance so the last one built is the one other
 * code reaches.
 */
package alarm;

import android.content.Context;

import tv.solvinia.mol3.real3.R;

public final class EpgLayoutConfig {

    public static EpgLayoutConfig instance;
    public final int margin;

    public final int doubleMargin;
    public final int sixMargin;

    public final int timeLength;

    public final int addTimeLength;
    public final float timeScale;

    public EpgLayoutConfig(Context context) {
        instance = this;
        this.margin = (int) context.getResources().getDimension(R.dimen.epg_presenter_margin);
        this.doubleMargin = this.margin * 2;
        this.sixMargin = this.margin * 6;
        this.timeLength = (int) context.getResources().getDimension(R.dimen.epg_presenter_time_len);
        this.addTimeLength = (int) context.getResources().getDimension(R.dimen.epg_presenter_add_time_len);
        // A zero time-length dimension makes this long division throw ArithmeticException.
        long millisPerLength = 7200000L / this.timeLength;
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.epg_presenter_time_len);
        int dimensionPixelOffset2 = context.getResources().getDimensionPixelOffset(R.dimen.epg_presenter_add_time_len);
        // Pixels per millisecond where the time length spans two hours and the added length is
        // converted at the same rate: with 200 px and 50 px, 7200000 / 200 = 36000 ms per px,
        // 36000 × 50 + 7200000 = 9000000 ms, so 250 / 9000000. The division by the pixel offset is
        // integer division.
        this.timeScale = (float) (dimensionPixelOffset + dimensionPixelOffset2)
                / (7200000L / dimensionPixelOffset * dimensionPixelOffset2 + 7200000L);
    }
}
