/*
 * Runs one of four zapper jobs chosen by kind. Kind 0 checks through reflection whether a
 * Bluetooth A2DP output is active for the stream and completes a2dpFuture. Kind 1 fills
 * predictionFuture with a SmartUriPredictor, kind 2 prepares livePlayer, and any other value
 * rebuilds livePlayer. ZapperSinkOverflowListener posts kind 3 to the worker handler when a sink
 * overflows.
 */
package app.zapper.tasks;

import android.media.AudioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.solvinia.mytvonline.exolib.source.SmartUriPredictor;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Utils;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperAction implements Runnable {
    public final int kind;
    public final ChannelZapper zapper;

    public ZapperAction(ChannelZapper zapper, int kind) {
        this.kind = kind;
        this.zapper = zapper;
    }

    @Override
    public final void run() {
        ChannelZapper channelZapper = this.zapper;
        switch (this.kind) {
            case 0: {
                CommonFuture<Boolean> a2dpFuture = channelZapper.a2dpFuture;
                ChannelZapper.LOGGER.i("checkA2dpAudioDeviceReal()", new Object[0]);
                AudioManager audioManager = channelZapper.context.getSystemService(AudioManager.class);
                Method method = Utils.Objects.getMethod(audioManager, "getDevicesForStream", int.class);
                boolean a2dpConnected = false;
                try {
                    // 3 = AudioManager.STREAM_MUSIC
                    int devices = (Integer) method.invoke(audioManager, 3);
                    // The three A2DP output flags are read by reflection and OR-ed into one mask,
                    // and the stream counts as A2DP if any of them is set in devices. For example,
                    // if devices holds only the A2DP headphones bit, the AND is nonzero and
                    // a2dpConnected becomes true.
                    int a2dpMask = ((Integer) Utils.Objects.getField(audioManager, "DEVICE_OUT_BLUETOOTH_A2DP")).intValue()
                            | ((Integer) Utils.Objects.getField(audioManager, "DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES")).intValue()
                            | ((Integer) Utils.Objects.getField(audioManager, "DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER")).intValue();
                    a2dpConnected = (a2dpMask & devices) != 0;
                } catch (InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    // The check time is stamped in finally, so it moves forward even when the
                    // probe fails.
                    channelZapper.lastA2dpCheckTime = System.currentTimeMillis();
                }
                a2dpFuture.put(a2dpConnected);
                return;
            }
            case 1: {
                // The predictor is made with 0 and the zapper's database, and waiters on
                // predictionFuture receive it.
                SmartUriPredictor instance = SmartUriPredictor.getInstance(0, channelZapper.database);
                channelZapper.predictionFuture.put(instance);
                return;
            }
            case 2:
                channelZapper.livePlayer.prepare();
                return;
            default:
                // Stops livePlayer and builds a fresh one. Setting channelChanged back to true
                // re-arms ZapperSinkOverflowListener.overflow, which clears the flag before
                // posting this action, so a later overflow can trigger another rebuild.
                ChannelZapper.LOGGER.w("Overlow Sink of Data player, so restart rendering player!", new Object[0]);
                channelZapper.livePlayer.stop(true);
                channelZapper.createLivePlayer(channelZapper.context, true);
                channelZapper.channelChanged = true;
                return;
        }
    }
}
