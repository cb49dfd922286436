package app.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.live.group.TnServer;
import app.live2.ChannelType;
import app.live3.LiveManager;
import app.screen.AppUtils;
import app.screen.Logger2;
import app.tuner.AutoScanner;
import app.tuner.BroadcastRegistry;
import app.tuner.ChannelTables;
import app.tuner.Country;
import app.tuner.CountryChannels;
import app.tuner.TnChRefresher;
import app.tuner.TunerManager;
import channel.group.TnGroup;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;
import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

/**
 * The tuner scan screen. It scans the transponders of the tuner source's country (all of them in
 * automatic mode, or the one chosen frequency), reloads the tuner channels when the scan ends and
 * shows their counts in ScanResultDialog.
 */
public final class TunerRefreshController extends Fragment implements AutoScanner.Listener {

    /** 0 while idle, 1 while scanning, 2 while the scanned channels are being loaded. */
    public static int refreshState;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this);

    public TextView countPercentText;
    public ProgressBar countProgressBar;
    public TextView statusPercentText;
    public ProgressBar statusProgressBar;
    public TextView channelText;
    public TextView foundText;

    /** Services collected in this scan, as the tuner reports them. */
    public int collectedCount;

    /** Links TnChRefresher back to this screen once the channels are reloaded. */
    public static final class RefresherHost implements TnChRefresher.TnChRefresherHost {
        public final TunerRefreshController controller;

        public RefresherHost(TunerRefreshController controller) {
            this.controller = controller;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dvb_search, container, false);
        rootView.setBackground(AppUtils.getThemeBackground(requireContext()));
        CommonTitleView titleView = rootView.findViewById(R.id.common_title_container);
        titleView.setTitle(getString(R.string.search_channels));
        // The title's back button stops the scan like the stop button does.
        titleView.setOnButtonClickListener(new ClickListener());
        countPercentText = rootView.findViewById(R.id.dvb_t2_search_count_percent);
        countProgressBar = rootView.findViewById(R.id.dvb_t2_search_count_progress);
        statusPercentText = rootView.findViewById(R.id.dvb_t2_search_status_percent);
        statusProgressBar = rootView.findViewById(R.id.dvb_t2_search_status_progress);
        channelText = rootView.findViewById(R.id.dvb_t2_search_channel);
        foundText = rootView.findViewById(R.id.dvb_t2_search_found);
        // ProgressUpdater sets ten times the percentage.
        countProgressBar.setMax(1000);
        statusProgressBar.setMax(1000);
        Button stopButton = rootView.findViewById(R.id.dvb_t2_search_stop_btn);
        stopButton.setOnClickListener(new ClickListener());
        stopButton.requestFocus();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startScan();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(progressUpdater);
        TunerManager.INSTANCE.removeAutoScanListener(this);
        // Leaving the screen while scanning ends the scan.
        if (refreshState == 1) {
            TunerManager.INSTANCE.stopAutoScan();
        }
        refreshState = 0;
        super.onDestroyView();
    }

    /**
     * Queues the transponders of the tuner source and tunes to the first. The country code is
     * kept in serverId and the chosen frequency's table index in serverGroup (-1: automatic).
     */
    public void startScan() {
        TnServer server = LiveManager.getInstance().getTunerServer();
        if (server == null) {
            Logger2.logInfo("ScanFragment", "startScan - no tuner source");
            return;
        }
        int countryCode = server.getServerId();
        Country country = Country.CountryLookup.INSTANCE.fromCode(countryCode);
        List<CountryChannels.Channel> table = ChannelTables.ChannelLookup.INSTANCE.getChannels(countryCode);
        int index = server.getServerGroup();

        AutoScanner scanner = TunerManager.INSTANCE.getAutoScanner();
        scanner.setCountry(country);
        // The NIT option goes with each transponder scan.
        scanner.setLockedTuning(server.getEnable());
        scanner.setAddedCount(0);
        scanner.getChannels().clear();
        scanner.getAddedFrequencies().clear();
        if (index >= 0 && index < table.size()) {
            scanner.getChannels().add(table.get(index));
        } else {
            scanner.getChannels().addAll(table);
        }
        // Queued frequencies count as known, so the NIT does not queue them a second time.
        for (CountryChannels.Channel channel : scanner.getChannels()) {
            scanner.getAddedFrequencies().put(channel.getFrequency(), channel);
        }
        Logger2.logInfo("ScanFragment", "startScan - country: " + country + ", channels: " + scanner.getChannels().size());

        collectedCount = 0;
        foundText.setText(String.valueOf(collectedCount));
        channelText.setText("");
        refreshState = 1;
        if (!scanner.getListeners().contains(this)) {
            scanner.getListeners().add(this);
        }
        if (!BroadcastRegistry.INSTANCE.getCallbacks().contains(scanner.getTunerListener())) {
            BroadcastRegistry.INSTANCE.getCallbacks().add(scanner.getTunerListener());
        }
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        scanner.tuneForScan();
    }

    /** Scans again from the start, as the result dialog's scan button and Back ask. */
    public static void restartScan(TunerRefreshController screen) {
        screen.startScan();
    }

    @Override
    public void onTuning(int addedChannels, int totalChannels, CountryChannels.Channel channel) {
        handler.post(() -> channelText.setText(channel.formatLabel()));
    }

    @Override
    public void onChannelLocked(int addedChannels, int totalChannels, CountryChannels.Channel channel) {
        Logger2.logInfo("ScanFragment", "onChannelLocked - " + channel + ", left: " + totalChannels);
    }

    @Override
    public void onChannelCollected(String name, boolean encrypted) {
        handler.post(() -> {
            collectedCount++;
            foundText.setText(String.valueOf(collectedCount));
        });
    }

    /**
     * The scan is over: the scan time is stored with the tuner source and the tuner channels are
     * reloaded, which ends in onChannelsRefreshed.
     */
    @Override
    public void onScanEnded(boolean added) {
        handler.post(() -> {
            handler.removeCallbacks(progressUpdater);
            TunerManager.INSTANCE.removeAutoScanListener(this);
            if (!isAdded()) {
                refreshState = 0;
                return;
            }
            refreshState = 2;
            long now = System.currentTimeMillis();
            TnServer server = LiveManager.getInstance().getTunerServer();
            if (server != null) {
                server.setLastUpdated(now);
            }
            ServerEntity entity = MolProvider.Companion.getServerPlaylistStore().getTunerServerEntity();
            if (entity != null) {
                entity.setTunerLastScannedData(String.valueOf(now));
                MolProvider.Companion.getServerPlaylistStore().updateServerEntity(entity);
            }
            new TnChRefresher(new RefresherHost(this)).refresh();
        });
    }

    /** No tuner service is bound: the scan stops with nothing scanned. */
    @Override
    public void onScanFailed() {
        handler.post(() -> {
            handler.removeCallbacks(progressUpdater);
            TunerManager.INSTANCE.removeAutoScanListener(this);
            refreshState = 0;
            if (isAdded()) {
                AppUtils.showToast(requireContext(), R.string.search_failed, 0);
                showResult();
            }
        });
    }

    /** Called on the main thread once TnChRefresher has reloaded the tuner channels. */
    public void onChannelsRefreshed() {
        refreshState = 0;
        if (isAdded()) {
            showResult();
        }
    }

    private void showResult() {
        int tvCount = countChannels(ChannelType.TV);
        int radioCount = countChannels(ChannelType.RADIO);
        Logger2.logInfo("ScanFragment", "scan result - tv: " + tvCount + ", radio: " + radioCount);
        ScanResultDialog dialog = new ScanResultDialog(tvCount, radioCount);
        dialog.listener = new ScanResultListener(this, dialog);
        dialog.show(getParentFragmentManager(), "ScanResultDialog");
        app.dialog3.DialogStackManager.getInstance().addDialog(dialog, requireActivity());
    }

    private static int countChannels(ChannelType type) {
        TnGroup group = LiveManager.getInstance().getChannelMgr().getTunerGroups().getGroup(type);
        return group == null ? 0 : group.getChannels().size();
    }
}
