/*
 * Rewrites an AudioCapabilities by removing the encodings in excludedEncodings and appending those
 * in additionalEncodings, while keeping the maximum channel count. The constructor seeds one
 * exclusion depending on the device quirk. When both lists are empty, apply returns its input
 * object unchanged.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesAdditions;

import java.util.ArrayList;
import java.util.function.Function;

import media.player.DeviceQuirks;

public class SolviniaAudioCapabilitiesEditor implements Function<AudioCapabilities, AudioCapabilities> {

    /**
     * Public mutable lists; callers can extend either one before apply runs, and each apply reads
     * their current contents.
     */
    public final ArrayList<Integer> excludedEncodings = new ArrayList<>();
    public final ArrayList<Integer> additionalEncodings = new ArrayList<>();

    public SolviniaAudioCapabilitiesEditor() {
        // Because of the else-if, at most one exclusion is added, and a device matching neither
        // check starts with none.
        if (DeviceQuirks.isRealtekDevice()) {
            excludedEncodings.add(C.ENCODING_DOLBY_TRUEHD);
        } else if (DeviceQuirks.isChanghongGtv()) {
            excludedEncodings.add(C.ENCODING_E_AC3_JOC);
        }
    }

    @Override
    public AudioCapabilities apply(AudioCapabilities ac) {
        ArrayList<Integer> newEncodingList = null;

        if (!excludedEncodings.isEmpty()) {
            newEncodingList = new ArrayList<>();
            int[] supportedEncodings = AudioCapabilitiesAdditions.getSupportedEncodings(ac);
            for (int encoding : supportedEncodings) {
                if (!excludedEncodings.contains(encoding)) {
                    newEncodingList.add(encoding);
                }
            }
        }

        // If exclusions ran, additions are appended to the filtered list; otherwise they go onto a
        // copy of the full supported list. Duplicates are not removed, so an encoding already
        // supported and also listed here appears twice.
        if (!additionalEncodings.isEmpty()) {
            if (newEncodingList == null) {
                final int[] supportedEncodings = AudioCapabilitiesAdditions.getSupportedEncodings(ac);
                newEncodingList = new ArrayList<>(supportedEncodings.length);
                for (int encoding : supportedEncodings) {
                    newEncodingList.add(encoding);
                }
            }
            newEncodingList.addAll(additionalEncodings);
        }

        // A new object is built only when some list changed the encodings; the input's max channel
        // count is carried over.
        if (newEncodingList != null) {
            return new AudioCapabilities(
                    newEncodingList.stream().mapToInt(Integer::intValue).toArray(),
                    ac.getMaxChannelCount()
            );
        } else {
            return ac;
        }
    }
}
