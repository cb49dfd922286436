/*
 * A mutable description of one selectable media track: index, track type, usage code, format id,
 * MIME type, ISO 639 language and display name. createOff builds the entry used to switch a track
 * type off. toString names the type through PlayerLogNames.
 */
package app.codec;

import android.content.res.Resources;

import androidx.fragment.app.TextBuilders;
import androidx.leanback.transition.PlayerLogNames;

import tv.solvinia.mol3.real3.R;

public final class Track {
    public int index = -1;
    public int trackType = -1;
    public int usage = -1;
    public String name = "";
    public String formatId = "";
    public String iso639 = "";
    public String mimeType = "";

    /**
     * The parameter order differs from the field order: i is the index, i2 trackType, i3 usage,
     * then formatId, mimeType, iso639, and last the display name str4.
     */
    public Track(int i, int i2, int i3, String str, String str2, String str3, String str4) {
        this.index = i;
        this.trackType = i2;
        this.usage = i3;
        this.formatId = str;
        this.mimeType = str2;
        this.iso639 = str3;
        this.name = str4;
    }

    /**
     * Builds the off entry for track type i: index -1, the fixed usage code shown, empty format,
     * MIME and language strings, and the name from the off string resource. The resource is read
     * before the check, so passing -1 reads it and then throws IllegalArgumentException.
     */
    public static Track createOff(Resources resources, int i) {
        String string = resources.getString(R.string.off);
        if (i == -1) {
            throw new IllegalArgumentException("trackType must not be unknown");
        }
        return new Track(-1, i, 1924, "", "", "", string);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Track{trackType=");
        sb.append(PlayerLogNames.trackType(this.trackType));
        sb.append(", usage=");
        sb.append(this.usage);
        sb.append(", name='");
        sb.append(this.name);
        sb.append("', formatId='");
        sb.append(this.formatId);
        sb.append("', iso639='");
        sb.append(this.iso639);
        sb.append("', mimeType='");
        return TextBuilders.appendAndBuild(sb, this.mimeType, "'}");
    }
}
