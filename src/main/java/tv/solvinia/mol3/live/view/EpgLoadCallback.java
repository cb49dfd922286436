/*
 * Reacts to EPG reads for the classic list fragment after the base listener has run. It takes the
 * first entry of the list and compares its name and formatted time range with the fragment's name
 * and time views. If both already match, only the progress bar moves to the current time.
 * Otherwise the whole detail is rebuilt through updateEpgDetail. An empty list clears the EPG
 * views.
 */
package tv.solvinia.mol3.live.view;

import java.util.List;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;

public final class EpgLoadCallback extends LiveClassicListFragment.EpgDetailListener {
    public final LiveClassicListFragment owner;

    public EpgLoadCallback(LiveClassicListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onEpgRead(Channel channel, List<? extends Epg> epgList,
                                long from, long to, boolean updateUI) {
        super.onEpgRead(channel, epgList, from, to, updateUI);
        LiveClassicListFragment owner = this.owner;

        if (!epgList.isEmpty()) {
            boolean refresh;
            Epg epg = epgList.get(0);
            boolean equalsTitle = owner.epgNameView.getText() != null
                    && owner.epgNameView.getText().equals(epg.name);
            String curEpgText = null;
            if (owner.epgTimeView.getText() != null) {
                curEpgText = owner.epgTimeView.getText().toString();
            }
            // Both ends are shifted by offsetMs before formatting. For example, baseStartTime
            // 72000000 with offsetMs 3600000 formats 75600000.
            String newEpgText = String.format("%s - %s",
                    owner.timeFormatter.format2(epg.baseStartTime + epg.offsetMs),
                    owner.timeFormatter.format2(epg.baseEndTime + epg.offsetMs));
            // A null time text counts as a mismatch, so a refresh is forced.
            boolean equalsTime = curEpgText != null && curEpgText.equals(newEpgText);

            if (equalsTitle && equalsTime) {
                refresh = false;
            } else {
                refresh = true;
            }
            // A refresh happens when either the title or the time text differs, and from is passed
            // on unchanged.
            if (refresh) {
                LiveClassicListFragment.updateEpgDetail(owner, from, epgList);
            } else {
                // Only the progress bar moves here. It gets the same shifted start and end times
                // as the text, with the current wall clock as its position.
                owner.epgProgressView.setTimeRange(epg.baseStartTime + epg.offsetMs,
                        epg.baseEndTime + epg.offsetMs, System.currentTimeMillis(), true);
            }
        } else {
            LiveClassicListFragment.clearEpgViews(owner);
        }
    }
}
