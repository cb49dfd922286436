/*
 * Wraps a JSON object parsed from bytes and reads the subtitle PID list and the audio track
 * descriptions stored in it. Equality and hashing compare JSON content rather than identity,
 * walking nested objects recursively, so the same keys and values in a different order are equal
 * and hash alike. A parse failure surfaces as ParseException. Read errors inside the list getters
 * are logged and leave a partial result.
 */
package tv.solvinia.mytvonline.gardabex.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InternalProviderData {

    public class ParseException extends JSONException {
        public ParseException(String message) {
            super(message);
        }
    }
    /**
     * Describes one audio track by PID, stream type, language text and AC-3 flag, and equality
     * covers all four fields.
     */
    public static final class AudioInfo {
        public int pid;
        public int streamType;
        public String language;
        public boolean isAc3;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AudioInfo audioInfo = (AudioInfo) o;
            return pid == audioInfo.pid &&
                    streamType == audioInfo.streamType &&
                    isAc3 == audioInfo.isAc3 &&
                    Objects.equals(language, audioInfo.language);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pid, streamType, language, isAc3);
        }

        @Override
        public String toString() {
            return "AudioInfo{" +
                    "pid=" + pid +
                    ", streamType=" + streamType +
                    ", language='" + language + '\'' +
                    ", isAc3=" + isAc3 +
                    '}';
        }
    }

    public final JSONObject json;

    /**
     * Bytes are decoded with the platform default charset, and malformed JSON is rethrown as
     * ParseException carrying only the message.
     */
    public InternalProviderData(byte[] jsonBytes) throws ParseException {
        try {
            this.json = new JSONObject(new String(jsonBytes));
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }

    /**
     * Checks every key of a against b, recursing into nested objects. A key missing from b makes
     * get throw, which yields false. Only a's keys are walked, so the final length check is what
     * rejects extra keys in b: {x:1} against {x:1,y:2} passes the loop but fails 1 == 2.
     */
    public static boolean jsonEquals(JSONObject a, JSONObject b) {
        Iterator<String> keys = a.keys();
        for (;keys.hasNext(); ) {
            String key = keys.next();
            try {
                if (a.get(key) instanceof JSONObject) {
                    if (!jsonEquals(a.getJSONObject(key), b.getJSONObject(key))) {
                        return false;
                    }
                    continue;
                }

                if (!a.get(key).equals(b.get(key))) {
                    return false;
                }

            } catch (JSONException ignored) {
                return false;
            }
        }

        return a.length() == b.length();
    }

    /**
     * Sums the contributions so key order does not matter, matching jsonEquals. A nested object
     * adds only its own hash, without the hash of its key.
     */
    public static int jsonHash(JSONObject json) {
        int hash = 0;
        Iterator<String> keys = json.keys();
        for (;keys.hasNext(); ) {
            String key = keys.next();
            try {
                if (json.get(key) instanceof JSONObject) {
                    hash += jsonHash(json.getJSONObject(key));
                } else {
                    hash += key.hashCode();
                    hash += json.get(key).hashCode();
                }
            } catch (JSONException ignored) {

            }
        }

        return hash;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof InternalProviderData) {
            InternalProviderData comp = (InternalProviderData) o;
            return jsonEquals(this.json, comp.json);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return jsonHash(this.json);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @NonNull
    public ArrayList<Integer> getSubtitlePids() {
        ArrayList<Integer> pids = new ArrayList<>();
        // A missing list yields an empty result. An entry that cannot be read as an int stops
        // reading and keeps the PIDs read before it.
        if (json != null && json.has("subtitle_pid_list")) {
            try {
                JSONArray pidList = json.getJSONArray("subtitle_pid_list");
                for (int i = 0; i < pidList.length(); ++i) {
                    pids.add(pidList.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pids;
    }

    @NonNull
    public ArrayList<AudioInfo> getAudioInfoList() {
        ArrayList<AudioInfo> audioInfoList = new ArrayList<>();
        if (json != null && json.has("audio_info_list")) {
            try {
                JSONObject list = json.getJSONObject("audio_info_list");
                // Entries are looked up as audio_info_0, audio_info_1 and so on, up to the key
                // count minus one. With keys audio_info_0 and audio_info_2, the count is 2, so
                // only audio_info_0 is read.
                for (int i = 0; i < list.length(); ++i) {
                    if (list.has("audio_info_" + i)) {
                        JSONArray arr = list.getJSONArray("audio_info_" + i);
                        AudioInfo info = new AudioInfo();

                        // Each entry is a positional array [pid, streamType, language, isAc3]. A
                        // short or mistyped array ends parsing and returns the tracks collected so
                        // far.
                        info.pid = arr.getInt(0);
                        info.streamType = arr.getInt(1);
                        info.language = arr.getString(2);
                        info.isAc3 = arr.getBoolean(3);

                        audioInfoList.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return audioInfoList;
    }
}
