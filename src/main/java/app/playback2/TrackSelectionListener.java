/*
 * Callback interface with three no-op defaults. onSearchRequested carries a stop reason, an error
 * state, a retry count with its maximum, and three pair lists: opened, closed and key arguments.
 */
package app.playback2;

import java.util.ArrayList;

import kotlin.Pair;

import app.playback.RecordStopReason;

public interface TrackSelectionListener {
    default void onIndexSelected(int index, RecordingStatus MolRecordStatus) {}
    default void onItemSelected(RecordingStatus MolRecordStatus) {}
    default void onSearchRequested(RecordingStatus MolRecordStatus, String query, RecordStopReason errorCode, int errorState, int retry, int maxRetry, ArrayList<Pair<Integer, Integer>> openedWatermarks, ArrayList<Pair<Integer, Integer>> closedWatermarks, ArrayList<Pair<String, String>> keyArguments){}
}
