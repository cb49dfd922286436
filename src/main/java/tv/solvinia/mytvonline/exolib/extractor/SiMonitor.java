package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Base of the service information monitors: it keeps the section filters it adds to the demux's
 * PID map (shared with the extractor, so changed under the extractor's lock) and the listener, and
 * hears from the PsiMonitor when a PMT changes and when the PSI is complete.
 */
public abstract class SiMonitor {

    public final Logger logger = new Logger("SolviniaExo", "SiMonitor");

    /** 1 follows the played program (TDT/TOT and EIT), 2 scans the stream (NIT, SDT). */
    public int scanMode;
    public Uri uri;
    public SiListener listener;
    /** PIDs of the section filters this monitor added. */
    public final List<Integer> filterIds = new ArrayList<>();

    public void setListener(SiListener listener) {
        this.listener = listener;
    }

    /** Called by the PsiMonitor with each new version of the followed program's PMT. */
    public void onPmtChanged(int programNumber, Psi.Pmt pmt) {
        logger.i("PMT changed (program:%d, version:%d)", programNumber, pmt.version);
    }

    /** Called by the PsiMonitor once the PAT and every PMT it lists have been read. */
    public void onPsiDone() {
        logger.i("PSI done");
    }

    public void addSectionFilter(SparseArray<TsPayloadReader> filters, ReentrantLock lock, int pid,
                                 SectionReader reader) {
        try (CloseableLock ignored = CloseableLock.lock(lock)) {
            filters.put(pid, reader);
        }
        if (!filterIds.contains(pid)) {
            filterIds.add(pid);
        }
        logger.i("Add section filter(0x%x)", pid);
    }

    public void removeSectionFilter(SparseArray<TsPayloadReader> filters, ReentrantLock lock, int pid) {
        try (CloseableLock ignored = CloseableLock.lock(lock)) {
            filters.delete(pid);
        }
        filterIds.remove(Integer.valueOf(pid));
        logger.i("Remove section filter(0x%x)", pid);
    }

    public interface SiListener {
        /** The followed program's elementary streams changed. */
        void onUpdateEs(Psi.Pmt pmt);

        /** New EIT events were read. */
        void onUpdateEpg();

        /** A TV service found by a scan (scan mode 2). */
        default void scanServiceResult(Uri uri, Service service) {
        }

        /** The scan of the stream at uri has ended. */
        default void scanDone(Uri uri) {
        }
    }
}
