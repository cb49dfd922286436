/*
 * Fills the live info panel's current and next programme fields from an EPG list: entry 0 is shown
 * as the current programme and entry 1 as the next. An empty list only sets EPG state 10 and
 * leaves every text view as it was. Each start and end time is shifted by the entry's offsetMs
 * before formatting, and the time and name views are rewritten only when their text differs.
 */
package app.live;

import java.util.List;

import app.datepattern.DatePattern;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.view.EpgProgressView;
import tv.solvinia.mol3.live.view.LiveInfoContainer;
import tv.solvinia.mol3.real3.R;

public final class EpgListCallback implements kotlin.jvm.functions.Function1 {

    public final LiveInfoContainer info;

    public EpgListCallback(LiveInfoContainer info) {
        this.info = info;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object o) {
        List<Epg> epgList = (List<Epg>) o;
        Epg currentEpg;
        Epg nextEpg;
        String nextTimeString;
        if (epgList.isEmpty()) {
            info.updateEpgState(10);
        } else {
            // Read once, so the progress bar is placed against a single instant for this update.
            long currentTime = System.currentTimeMillis();
            DatePattern datePattern2 = DatePattern.create(info.getContext());

            currentEpg = epgList.get(0);
            // A one-entry list has no next programme, so the next fields are cleared further down.
            if (epgList.size() > 1) {
                nextEpg = epgList.get(1);
            } else {
                nextEpg = null;
            }

            if (currentEpg != null) {
                // Both ends add offsetMs. For example, baseStartTime 1000 with offsetMs 3600000
                // formats the instant 3601000.
                String timeString = String.format("%s", datePattern2.format2(currentEpg.baseStartTime + currentEpg.offsetMs)) +
                        " - " + String.format("%s", datePattern2.format2(currentEpg.baseEndTime + currentEpg.offsetMs));
                // Skips setText when the text already matches, so repeated refreshes don't reset
                // the view.
                if (!info.epgCurrentTimeView.getText().toString().equals(timeString)) {
                    info.epgCurrentTimeView.setText(timeString);
                }
                if (!info.epgCurrentNameView.getText().toString().equals(currentEpg.name)) {
                    info.epgCurrentNameView.setText(currentEpg.name);
                }
                EpgProgressView epgProgressView = info.epgProgressView;
                long startTime = currentEpg.baseStartTime + currentEpg.offsetMs;
                long endTime = currentEpg.baseEndTime + currentEpg.offsetMs;
                // The last argument is true only when the bar already shows progress, which tells
                // setTimeRange whether this is a first fill.
                epgProgressView.setTimeRange(startTime, endTime, currentTime,
                        info.epgProgressView.getProgress() > 0);
                // An empty description shows the no-information string instead of blank text.
                if (!currentEpg.description.isEmpty()) {
                    info.detailEpgTextView.setText(currentEpg.description);
                } else {
                    info.detailEpgTextView.setText(R.string.no_information);
                }
            } else {
                // A null first entry shows no-information in the time and detail views and blanks
                // the name.
                info.epgCurrentTimeView.setText(R.string.no_information);
                info.epgCurrentNameView.setText("");
                info.detailEpgTextView.setText(R.string.no_information);
            }

            if (nextEpg != null) {
                nextTimeString = String.format("%s",
                        datePattern2.format2(nextEpg.baseStartTime + nextEpg.offsetMs))
                        + " - " +
                        String.format("%s",
                                datePattern2.format2(nextEpg.baseEndTime + nextEpg.offsetMs));
                if (!info.epgNextTimeView.getText().toString().equals(nextTimeString)) {
                    info.epgNextTimeView.setText(nextTimeString);
                }
                if (!info.epgNextNameView.getText().toString().equals(nextEpg.name)) {
                    info.epgNextNameView.setText(nextEpg.name);
                }
            } else {
                // Cleared so a previous channel's next programme is not left on screen.
                info.epgNextTimeView.setText("");
                info.epgNextNameView.setText("");
            }
        }
        return null;
    }
}
