/*
 * Operations callers use to reach both load controls and adjust their buffering.
 */
package media.player;

import com.google.android.exoplayer2.LoadControl;

public interface LoadControlSwitch {
    void enableEmergency();

    LoadControl getAdaptiveControl();

    LoadControl getZapperControl();

    void increaseBuffer();

    void resetBuffers(long bufferMs);

    void setLowLatency(boolean lowLatency);
}
