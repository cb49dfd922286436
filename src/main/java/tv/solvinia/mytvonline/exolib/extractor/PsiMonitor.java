/*
 * Discovers the programs of a transport stream and keeps their PMTs current. init clears the state
 * and puts a PAT section filter on PID 0 in the shared PID map. Each new PAT version adds a PMT
 * filter for every program that passes programFilter or is followed, and drops the PIDs and PMTs
 * of programs the PAT no longer lists. PmtReader stores each new PMT version, tells the SiMonitor
 * when the followed program's PMT changes, and calls onPsiDone once per init, after every recorded
 * PMT PID has a PMT. All state is guarded by this object's monitor, and the PID map is changed
 * only under filterLock.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Reads the PAT and the PMTs it lists through section filters in the demux's PID map, keeps the
 * latest PMT of each program, and tells its SiMonitor of each new PMT version of the followed
 * program and when every listed PMT has been read.
 */
public final class PsiMonitor {

    /**
     * The PAT is carried on PID 0. The PAT reader's sweep of stale filters never removes this PID;
     * only release does.
     */
    public static final int PAT_PID = 0;
    /** Program number meaning "any program". */
    public static final int PROGRAM_ANY = 0xFFFF;

    public final Logger logger = new Logger("SolviniaExo", "PsiMonitor");
    /**
     * PID map owned by the demux and shared with the extractor thread, so every put or delete here
     * goes through filterLock.
     */
    public final SparseArray<TsPayloadReader> sectionFilters;
    public final ReentrantLock filterLock;
    /** The program to follow, or PROGRAM_ANY for the first one the PAT lists. */
    public final int program;

    /**
     * Receiver of PMT and PSI-done events; when null, those events are dropped.
     */
    public SiMonitor siMonitor;
    public int scanMode;
    /** Programs whose PMT is read: PROGRAM_ANY reads every program. */
    public int programFilter = PROGRAM_ANY;
    /**
     * Reset to program on each init. If it is PROGRAM_ANY, it takes the first non-zero program
     * number in the PAT, and only that program's PMT changes reach the SiMonitor.
     */
    public int followedProgram = PROGRAM_ANY;
    /**
     * Starts at -1 so the first PAT read is never taken as a repeat, since a 5-bit version is 0 to
     * 31.
     */
    public int patVersion = -1;
    public boolean psiDone;

    // program number -> PMT PID, for the programs read
    public final SparseIntArray pmtPids = new SparseIntArray();
    // program number -> latest PMT
    public final SparseArray<Psi.Pmt> pmtMap = new SparseArray<>();
    /**
     * PIDs this monitor put in sectionFilters, without duplicates, so release removes only its own
     * filters.
     */
    public final List<Integer> filterIds = new ArrayList<>();

    public PsiMonitor(SparseArray<TsPayloadReader> sectionFilters, ReentrantLock filterLock, int program) {
        this.sectionFilters = sectionFilters;
        this.filterLock = filterLock;
        this.program = program;
    }

    /**
     * Calling release first removes the filters of an earlier run, so no old PMT reader stays in
     * the PID map. The PAT filter is added last, after the state it writes to has been reset.
     */
    public synchronized void init(SiMonitor siMonitor, int scanMode, int programFilter) {
        release();
        this.siMonitor = siMonitor;
        this.scanMode = scanMode;
        this.programFilter = programFilter;
        this.followedProgram = program;
        this.patVersion = -1;
        this.psiDone = false;
        pmtPids.clear();
        pmtMap.clear();
        addFilter(PAT_PID, new SectionReader(new PatReader()));
    }

    /**
     * Also removes the PAT filter. Nothing is read again until init is called.
     */
    public synchronized void release() {
        try (CloseableLock ignored = CloseableLock.lock(filterLock)) {
            for (int pid : filterIds) {
                sectionFilters.delete(pid);
            }
        }
        filterIds.clear();
    }

    public synchronized Psi.Pmt findPmtMap(int programNumber) {
        return pmtMap.get(programNumber);
    }

    public synchronized boolean isPsiScanDone() {
        return psiDone;
    }

    /**
     * Callers hold this object's monitor, and filterLock is taken only around the map write. A put
     * on a PID that is already present replaces its reader.
     */
    private void addFilter(int pid, SectionReader reader) {
        try (CloseableLock ignored = CloseableLock.lock(filterLock)) {
            sectionFilters.put(pid, reader);
        }
        if (!filterIds.contains(pid)) {
            filterIds.add(pid);
        }
    }

    /**
     * PSI is done when every program in pmtPids has an entry in pmtMap. With an empty pmtPids,
     * from a PAT with no programs or none that pass the filter, nothing is missing and PSI is done
     * at once.
     */
    private void checkPsiDone() {
        if (psiDone) {
            return;
        }
        for (int i = 0; i < pmtPids.size(); i++) {
            if (pmtMap.get(pmtPids.keyAt(i)) == null) {
                return;
            }
        }
        psiDone = true;
        if (siMonitor != null) {
            siMonitor.onPsiDone();
        }
    }

    public final class PatReader implements SectionPayloadReader {

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
                         TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            int tableId = sectionData.readUnsignedByte();
            // PAT sections have table_id 0; any other table on PID 0 is ignored.
            if (tableId != 0x00) {
                return;
            }
            // section_syntax_indicator, '0', reserved, section_length, transport_stream_id
            sectionData.skipBytes(4);
            // version_number is bits 1 to 5 of this byte. For example, 0xC5 & 0x3E is 0x04, and
            // shifted right once it gives version 2.
            int version = (sectionData.readUnsignedByte() & 0x3e) >> 1;
            // section_number, last_section_number
            sectionData.skipBytes(2);
            synchronized (PsiMonitor.this) {
                // Only a new PAT version is processed, so repeated copies of the same PAT do no
                // work.
                if (version == patVersion) {
                    return;
                }
                patVersion = version;
                logger.i("On PAT(version:%d)", version);
                SparseIntArray seen = new SparseIntArray();
                while (sectionData.bytesLeft() >= 4) {
                    int programNumber = sectionData.readUnsignedShort();
                    // Each entry is 4 bytes. The top 3 reserved bits of the PID word are masked
                    // off, so 0xE100 gives PID 0x100.
                    int pid = sectionData.readUnsignedShort() & 0x1FFF;
                    // Program 0 points at the NIT, not at a PMT.
                    if (programNumber == 0) {
                        continue;
                    }
                    seen.put(programNumber, pid);
                    if (followedProgram == PROGRAM_ANY) {
                        followedProgram = programNumber;
                    }
                    // A program is read when no filter is set, when it is the filter's program, or
                    // when it is the followed one. Other programs are still recorded in seen but
                    // get no PMT filter.
                    if (programFilter != PROGRAM_ANY && programFilter != programNumber
                            && followedProgram != programNumber) {
                        continue;
                    }
                    // A new program, or a program whose PMT moved to another PID, loses its stored
                    // PMT, so psiDone waits for the PMT on the new PID. Programs may share a PMT
                    // PID, so the filter is added only once per PID.
                    if (pmtPids.get(programNumber, -1) != pid) {
                        pmtPids.put(programNumber, pid);
                        pmtMap.remove(programNumber);
                        if (!filterIds.contains(pid)) {
                            addFilter(pid, new SectionReader(new PmtReader()));
                        }
                        logger.i("Add PMT filter(program:%d, 0x%x)", programNumber, pid);
                    }
                }
                // Drops the programs the new PAT no longer lists. Walking backwards keeps the
                // remaining indexes valid while entries are deleted.
                for (int i = pmtPids.size() - 1; i >= 0; i--) {
                    int programNumber = pmtPids.keyAt(i);
                    if (seen.get(programNumber, -1) == -1) {
                        pmtPids.delete(programNumber);
                        pmtMap.remove(programNumber);
                    }
                }
                // Removes every filter whose PID no longer carries the PMT of a program being
                // read; the PAT filter is always kept.
                for (int i = filterIds.size() - 1; i >= 0; i--) {
                    int pid = filterIds.get(i);
                    if (pid != PAT_PID && pmtPids.indexOfValue(pid) < 0) {
                        try (CloseableLock ignored = CloseableLock.lock(filterLock)) {
                            sectionFilters.delete(pid);
                        }
                        filterIds.remove(i);
                    }
                }
                // Checked after each new PAT, because dropping programs can complete the set of
                // PMTs.
                checkPsiDone();
            }
        }
    }

    public final class PmtReader implements SectionPayloadReader {

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
                         TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            Psi.Pmt pmt = Psi.parsePmt(sectionData);
            // Sections that Psi.parsePmt returns null for are skipped.
            if (pmt == null) {
                return;
            }
            SiMonitor monitor;
            boolean followed;
            synchronized (PsiMonitor.this) {
                // A PID may carry the PMTs of several programs; only the programs read count.
                if (pmtPids.get(pmt.progNumber, -1) == -1) {
                    return;
                }
                Psi.Pmt old = pmtMap.get(pmt.progNumber);
                // A repeat of the stored version changes nothing and raises no event.
                if (old != null && old.version == pmt.version) {
                    return;
                }
                pmtMap.put(pmt.progNumber, pmt);
                logger.i("On PMT(program:%d, version:%d, streams:%d)", pmt.progNumber, pmt.version,
                        pmt.esList.size());
                // The monitor and the followed flag are captured under the lock, and the callback
                // runs after the lock is released, so the SiMonitor's work does not run while this
                // object is locked.
                monitor = siMonitor;
                followed = pmt.progNumber == followedProgram;
            }
            if (followed && monitor != null) {
                monitor.onPmtChanged(pmt.progNumber, pmt);
            }
            // The lock is taken again here, because the state may have changed while the callback
            // ran.
            synchronized (PsiMonitor.this) {
                checkPsiDone();
            }
        }
    }
}
