/*
 * A preferred track choice made of an id, an ISO 639 language and a usage number. getUniqueId
 * joins the three values with underscores. The Builder reads such a string back with parseUniqueId
 * or takes values directly, then build fills empty text fields and creates the object.
 */
package app.codec;

import android.text.TextUtils;

public final class TrackPreferences {
    public final String id;
    public final String iso639;
    public final int usage;

    public static final class Builder {
        public String id;
        public String iso639;
        public int usage;

        /**
         * A null or empty id or language becomes "und" before construction. usage keeps whatever
         * was set, which is 0 on a fresh builder that never parsed anything.
         */
        public final TrackPreferences build() {
            if (TextUtils.isEmpty(this.id)) {
                this.id = "und";
            }
            if (TextUtils.isEmpty(this.iso639)) {
                this.iso639 = "und";
            }
            return new TrackPreferences(this.id, this.iso639, this.usage);
        }

        // Reads back a value made by getUniqueId(): id, iso639 and usage joined by "_".
        public final void parseUniqueId(String str) {
            // Null or empty input is read as id und, language und and usage -1.
            if (TextUtils.isEmpty(str)) {
                str = "und_und_-1";
            }
            int i = 0;
            // Only the first three parts are used; further parts are ignored, and missing parts
            // leave their fields unchanged. The id and language must not contain "_": ids "a_b"
            // and "en" with usage 2 join to "a_b_en_2", which parses as id a, language b, and
            // usage -1 because "en" is not a number.
            for (String str2 : str.split("_")) {
                if (i == 0) {
                    this.id = str2;
                } else if (i == 1) {
                    this.iso639 = str2;
                } else if (i == 2) {
                    try {
                        this.usage = Integer.parseInt(str2);
                    } catch (NumberFormatException unused) {
                        this.usage = -1;
                    }
                }
                i++;
            }
        }
    }

    public TrackPreferences(String str, String str2, int i) {
        this.id = str;
        this.iso639 = str2;
        this.usage = i;
    }

    /**
     * Example: id "abc", iso639 "eng" and usage 2 give "abc_eng_2", which parseUniqueId reads back
     * into the same three values.
     */
    public final String getUniqueId() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        sb.append("_");
        sb.append(this.iso639);
        sb.append("_");
        sb.append(this.usage);
        return sb.toString();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TrackPreferences{id='");
        sb.append(this.id);
        sb.append("', iso639='");
        sb.append(this.iso639);
        sb.append("', uniqueId='");
        sb.append(getUniqueId());
        sb.append("'}");
        return sb.toString();
    }
}
