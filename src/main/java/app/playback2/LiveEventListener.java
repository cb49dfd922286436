/*
 * Defines a callback interface in which every method has a default body, so an implementer
 * overrides only what it needs. The query defaults answer false or null. Recording state comes
 * from a chain of defaults: hasRecording returns isRecording, which tests getRecordingChannel for
 * null, which returns getCurrentChannel, so overriding getCurrentChannel alone changes all three.
 */
package app.playback2;

import android.content.Context;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.view.LiveActivity;

import app.playback.RecordStopReason;

public interface LiveEventListener {

    default boolean isReady() { return false; }
    default boolean hasPendingUpdate() { return false; }
    default RecordingStatus getItemById(long sid) { return null; }
    default RecordingStatus getSelectedItem() { return null; }
    default Channel getCurrentChannel() { return null; }
    /** The channel being recorded (getCurrentChannel), or null. */
    default Channel getRecordingChannel() { return getCurrentChannel(); }
    default boolean isRecording() { return getRecordingChannel() != null; }
    default boolean hasRecording() { return isRecording(); }

    default void onEventReceived(RecordStopReason event){}
    default void showAlarm(Context context, AlarmItem alarm){}
    default boolean onProgramSelected(LiveActivity activity, String type, Channel channel, String sourceId, long timeMs, Epg epg) { return false; }

    default void addTrackListener(TrackSelectionListener listener){}
    default void removeTrackListener(TrackSelectionListener listener){}
}
