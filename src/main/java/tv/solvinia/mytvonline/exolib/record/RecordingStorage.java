/*
 * Stores a recording as numbered Record_N.ts segment files in one directory, tracked in a deque
 * that writers append to and readers walk by global byte offset. With storageType 0 an M3UWriter
 * playlist receives each segment's name and duration; with storageType 1 segments use buffered
 * temporary channels, are consumed from the front with removeFront and mostly deleted on release.
 * The producer calls open, then write and writeTime repeatedly, and a segment is rolled over once
 * it passes 2,000,000,000 bytes. ReadSession readers wait briefly on the newest segment's monitor,
 * which FileSegment.write notifies. close, flush, write and writeTime act on the last segment, so
 * open must come first.
 */
package tv.solvinia.mytvonline.exolib.record;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.player.MetadataRetriever;
import media.player.PeriodResult;

import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.metadata.M3UWriter;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class RecordingStorage {
    public static final Logger logger = new Logger("ExampleExo", "RStorage");

    public final Context context;
    public final int storageType; // 0 : record with playlist / 1 : temporary segments

    /**
     * Ordered oldest first with ascending startOffset, which selectSegment relies on;
     * LinkedList.getLast and getFirst throw NoSuchElementException while the deque is empty.
     */
    public final Deque<FileSegment> segments;
    public final File directory; // segment file directory
    public final M3UWriter playlistWriter;
    /**
     * Its check() gates how often writeTime rewrites the playlist.
     */
    public final Utils.FrequentlyHelper frequencyHelper;

    public int segmentIndex; // current index
    public boolean open; // held open state
    /**
     * Set by notifyDuration and used as the fallback duration of playlist entries.
     */
    public long duration;

    public RecordingStorage(Context context, int storageType, File directory,
                            ContentValues congfigExt) throws IOException {
        this(context, storageType, directory, congfigExt, false);
    }

    public RecordingStorage(Context context, int storageType, File directory,
                            ContentValues congfigExt, boolean playListMode) throws IOException {
        this.context = context;
        this.storageType = storageType;
        this.directory = directory;

        this.open = false;
        segments = new LinkedList<>();
        frequencyHelper = new Utils.FrequentlyHelper(90000L);

        if (storageType == 0) {
            // The fourth argument is the negation of playListMode.
            playlistWriter = new M3UWriter(directory.getAbsolutePath(), null,
                    congfigExt != null ? congfigExt : new ContentValues(), !playListMode);
        } else {
            playlistWriter = null;
        }

        // Resumes numbering from the playlist. If its last item is Record_7.ts and that file is
        // readable and non-empty, segmentIndex becomes 8 and Record_8.ts is added with duration 0;
        // if it is missing or empty, index 7 is reused. Without a last item, numbering starts at 1
        // and Record_1.ts seeds an empty playlist.
        if (playlistWriter != null && playlistWriter.getLastItem() != null) {
            File lastFile = new File(directory, playlistWriter.getLastItem());
            if (lastFile.isFile() && lastFile.canRead() && lastFile.length() > 0) {
                segmentIndex = parseSegmentIndex(playlistWriter.getLastItem()) + 1;
                File f = getSegmentFile(directory, segmentIndex);
                playlistWriter.add(f.getName(), 0);
                playlistWriter.writeUpdate();
            } else {
                segmentIndex = parseSegmentIndex(playlistWriter.getLastItem());
            }
        } else {
            segmentIndex = 1;
            if (playlistWriter != null) {
                File f = getSegmentFile(directory, segmentIndex);
                playlistWriter.createEmptyFile(f.getName());
            }
        }
    }

    /**
     * Accepts only names of the exact form Record_<digits>.ts and throws IOException otherwise;
     * digits beyond the int range make parseInt throw NumberFormatException.
     */
    public final int parseSegmentIndex(String filename) throws IOException {
        Pattern pattern = Pattern.compile("^Record_([0-9]+)\\.ts$");
        Matcher matcher = pattern.matcher(filename);
        if (!matcher.matches()) {
            throw new IOException("recordFilenameToIndex() fail match file index!");
        }
        return Integer.parseInt(matcher.group(1));
    }

    public final File getSegmentFile(File directory, int segmentIndex) throws FileNotFoundException {
        // Locale.ENGLISH keeps the digits ASCII so the name matches parseSegmentIndex's pattern.
        return new File(directory, String.format(Locale.ENGLISH, "Record_%d.ts", segmentIndex));
    }

    /**
     * Adds an #EXT-X-KEY header with METHOD=SolviniaRecLock and rewrites the playlist; requires
     * storageType 0, since playlistWriter is null otherwise.
     */
    public final void addLock() throws IOException {
        final String key = "#EXT-X-KEY";
        final String method = "METHOD";
        final String lockName = "SolviniaRecLock";
        playlistWriter.addHeader(
                key, String.format(Locale.ENGLISH, "%s=%s", method, lockName));
        playlistWriter.writeUpdate();
    }

    /**
     * One segment file. startOffset is the global offset of its first byte, length counts bytes
     * written, and readOffset counts bytes consumed through removeFront.
     */
    public static final class FileSegment {
        public final File file;
        public final long startOffset;
        public final long startTime;
        public final boolean temporary;

        public long endTime;

        public FileOutputChannelWrapper channel;
        public long readOffset;
        public long length;
        public boolean open;
        /**
         * Set after an interrupt closed the channel, so the next write from a non-interrupted
         * thread reopens the file.
         */
        public boolean needsReopen;

        public FileSegment(long startOffset, File file, long startTime, boolean temporary) throws FileNotFoundException {
            this.file = file;
            this.startOffset = startOffset;
            this.startTime = startTime;
            this.temporary = temporary;
            length = 0L;
            channel = createChannel(temporary, file);
            open = true;
            if (logger.isEnableD()) {
                logger.d("create output channel " + file.getPath() + " :: " + channel);
            }
        }

        /**
         * Temporary segments get a buffered channel; persistent ones write straight through a
         * FileOutputStream channel, which truncates any existing file of that name.
         */
        public static FileOutputChannelWrapper createChannel(boolean temporary, File file) throws FileNotFoundException {
            if (temporary) {
                return new BufferedFileOutputChannel(file, 262144);
            } else {
                if (logger.isEnableV()) {
                    logger.v("create output channel new %s", file.getPath());
                }
                FileOutputStream fo = new FileOutputStream(file);
                return new DirectFileOutputChannel(fo.getChannel());
            }
        }

        public void close() throws IOException {
            close(false);
        }

        /**
         * The open flag makes repeated calls no-ops, and the channel is dropped even if closing
         * throws; a later write then finds no channel and discards its data.
         */
        public void close(boolean force) throws IOException {
            if (open) {
                open = false;
                if (logger.isEnableD()) {
                    logger.d("enter output close " + channel);
                }
                if (channel != null) {
                    try {
                        channel.close(force);
                    } finally {
                        channel = null;
                    }
                }
                if (logger.isEnableD()) {
                    logger.d("exit output close ");
                }
            }
        }

        public void flush() throws IOException {
            // After close the channel is null, so this does nothing.
            if (channel != null && channel.isAvailable()) {
                channel.force(true);
            }
        }

        /**
         * Synchronized so that notify below holds the segment monitor that ReadSession.read waits
         * on.
         */
        public synchronized int write(ByteBuffer src) throws IOException {
            int written;

            // reopen the channel closed by an interrupt, unless the thread is still interrupted
            if (channel == null && needsReopen && !Thread.currentThread().isInterrupted()) {
                logger.w("create output channel new");
                channel = new DirectFileOutputChannel(new FileOutputStream(file, true).getChannel());
                // The append-mode stream is explicitly positioned at the file's end before writing
                // resumes.
                channel.position(channel.size());
                logger.w("create output channel new " + channel);
            }

            // With no usable channel the bytes are consumed and reported as written but not
            // counted: 188 remaining bytes return 188 and leave length unchanged.
            if (channel == null || !channel.isAvailable()) {
                int remaining = src.remaining();
                if (logger.isEnableD()) {
                    logger.d("output is null or unavailable, skip %d buffer", remaining);
                }
                src.position(src.position() + remaining);
                return remaining;
            }

            try {
                written = channel.write(src);
            } catch (ClosedByInterruptException e) {
                logger.w("Interrupted on write storage and closed output storage channel! " +
                        "So throw ClosedByInterruptException");
                // The channel is discarded here, so a later write from a non-interrupted thread
                // reopens the file in append mode.
                channel = null;
                needsReopen = true;
                throw e;
            }
            // Wakes one reader waiting for data on this segment.
            notify();
            length += written;
            return written;
        }

        public void writeTime(long time) {
            endTime = time;
        }

        /**
         * Uses the units of the times passed to writeTime; until writeTime is called, endTime is
         * 0.
         */
        public long getDuration() {
            return endTime - startTime;
        }

        public long length() {
            return length;
        }

        public long remain() {
            return length - readOffset;
        }

        public long removeFront(long byteCount) {
            // Clamps the count to length and adds it to readOffset. Example: length 1000,
            // readOffset 0, removeFront(300) sets readOffset to 300 and returns 700.
            byteCount = (int) Math.min(byteCount, length);
            readOffset += byteCount;
            return length - readOffset;
        }

        /**
         * Does nothing if the file is gone. Otherwise the segment is closed, and a temporary
         * segment's file is deleted only when force is set; a failed delete is only logged.
         */
        public void remove(boolean force) throws IOException {
            if (file.exists()) {
                logger.i("close and remove file - " + file.getName());
                close();

                if (force || !temporary) {
                    if (file.delete()) {
                        logger.d("Deleted file - " + file.getName());
                    } else {
                        logger.w("Fail file delete - " + file.getName());
                    }
                }
            }
        }

        public File getRecordFile() {
            return file;
        }
    }

    /**
     * Reads the segment chain as one byte sequence from a global position. segment is the segment
     * that holds position, and stream reads openedSegment's file.
     */
    public final class ReadSession {
        public InputStream stream;
        public long position;

        public FileSegment segment;
        public FileSegment openedSegment;

        /**
         * Picks the last segment starting at or before position without checking its end. Example:
         * with starts 0 and 2,000,000,100, position 2,000,000,500 selects the second. It fails
         * when position lies before the first segment, for instance after removeFront has dropped
         * older ones.
         */
        public final boolean selectSegment(long position) {
            FileSegment hit = null;
            for (FileSegment segment : segments) {
                if (segment.startOffset > position) {
                    break;
                }
                hit = segment;
            }
            if (hit != null) {
                this.segment = hit;
                return true;
            }
            return false;
        }

        public final void close() throws IOException {
            if (stream != null) {
                logger.i("input close");
                stream.close();
                stream = null;
            }
            // openedSegment is left as is; only the position and the selected segment are reset.
            position = 0L;
            segment = null;
        }

        /**
         * Returns 0, never -1, when no data is ready, so callers poll.
         */
        public final int read(byte[] buffer, int offset, int length) throws IOException {

            if (segment == null ||
                    (segment.startOffset + segment.length()) <= position) {

                // At the end of the newest segment there is nothing to advance to yet.
                if (segments.getLast() == segment) {
                    // reached the end of the newest segment
                    return 0;
                }

                if (!selectSegment(position)) {
                    return 0;
                }
            }

            if (segment != openedSegment) {
                openedSegment = segment;

                if (stream != null) {
                    stream.close();
                }

                // The buffer size follows the file system's block size.
                StatFs stat = new StatFs(openedSegment.file.getAbsolutePath());
                stream = new BufferedInputStream(new FileInputStream(openedSegment.file), (int) stat.getBlockSizeLong());

                // Skips to the position within this file; a short skip is only logged.
                long skipped = stream.skip(position - openedSegment.startOffset);
                if (logger.isEnableI()) {
                    logger.i("ReadSession open at %d", skipped);
                }
            }

            if (stream == null || buffer == null) {
                return 0;
            }

            // wait briefly for the writer when reading near the end of the newest segment
            if (segment != null) {
                // Reads from the newest segment proceed only when the full requested range is
                // written. Example: startOffset 0, length 10,000, position 9,000, request 2,048
                // needs 11,048 bytes, so the reader waits up to 50 ms for a write. It reads only
                // if length has then reached 11,048.
                if (segments.getLast() == segment &&
                        (segment.startOffset + segment.length()) <= (position + length)) {
                    synchronized (segment) { // wait for segment update
                        try {
                            segment.wait(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag, which the wait cleared.
                            Thread.currentThread().interrupt();
                            return 0;
                        }
                    }
                    if ((segment.startOffset + segment.length()) <= (position + length)) {
                        return 0;
                    }
                }
            }

            int read = stream.read(buffer, offset, length);
            // End of file becomes 0, in line with the polling contract.
            if (read == -1) {
                read = 0;
            }

            if (read > 0) {
                position += read;
                return read;
            }

            return 0;
        }
    }

    public class BgFileManager {
        public static final long REMOVE_FILE_DELAY = 10000; // 10sec
        public static final int REMOVE_FIRST_TEMP_FILE = 1;

        public void lock() {
        }

        public void unlock() {
        }

        private void removeTempIfNeeded() {
        }

        public class FileHandler extends Handler {
            public FileHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // removeTempIfNeeded runs even if removeFront throws; other message codes go to
                // the default Handler.
                if (msg.what == REMOVE_FIRST_TEMP_FILE) {
                    try {
                        removeFront();
                    } finally {
                        removeTempIfNeeded();
                    }
                } else {
                    super.handleMessage(msg);
                }
            }

            private void removeFront() {
            }
        }
    }

    /**
     * Opens the storage with a new segment starting at the given time.
     */
    public void open(long time) throws FileNotFoundException {
        // Starts a segment at offset 0 from the current segmentIndex, temporary when storageType
        // is 1. A persistent segment truncates an existing file, such as a reused empty
        // Record_7.ts.
        if (logger.isEnableD()) {
            logger.d("Storage open : " + time);
        }
        File file = getSegmentFile(directory, segmentIndex);
        FileSegment segment = new FileSegment(0, file, time, (storageType == 1));
        segments.addLast(segment);
        open = true;
    }

    /**
     * Returns null when no segment starts at or before position, including when the deque is
     * empty.
     */
    public final ReadSession openReadSession(long position) {
        ReadSession session = new ReadSession();
        session.position = position;
        if (session.selectSegment(position)) {
            return session;
        }
        logger.w("Fail openReadSession on(%d)", position);
        return null;
    }

    /**
     * Closes the storage.
     *
     * @throws IOException If the current segment fails to close.
     */
    public final void close() throws IOException {
        // Only the newest segment is closed here; older ones were closed when write rolled over.
        FileSegment last = segments.getLast();
        open = false;
        if (last != null) {
            if (logger.isEnableD()) {
                logger.d("close segment for close");
            }
            last.close();
        }
    }

    public final void flush() throws IOException {
        FileSegment last = segments.getLast();
        if (last != null) {
            last.flush();
        }
    }

    /**
     * Writes to the current segment of the storage.
     */
    public final int write(ByteBuffer src) throws IOException {
        // Writes first and checks the limit afterwards, so a segment can pass 2,000,000,000 bytes
        // by one write. Example: a segment at offset 0 reaching 2,000,000,100 bytes is
        // force-closed. The next one starts at offset 2,000,000,100, with startTime equal to the
        // old endTime.
        FileSegment last = segments.getLast();
        int written = last.write(src);
        if (last.length() > 2000000000L) {

            if (logger.isEnableD()) {
                logger.d("close segment for limit");
            }
            last.close(true);
            ++segmentIndex;

            // The new segment is not added yet, so this still returns the segment just closed.
            last = segments.getLast();

            segments.addLast(new FileSegment(last.startOffset + last.length(),
                            getSegmentFile(directory, segmentIndex),
                            (last != null ? last.endTime : 0L),
                            (storageType == 1)
                    )
            );

            // Write the closed segment's name and duration to the m3u file
            if (storageType == 0 &&
                    playlistWriter != null && last != null) {
                // Runs on the writing thread and can block for up to 3 seconds while the duration
                // is read.
                new M3UWriteRunnable(context, last.file, duration, playlistWriter).run();
            }
        }
        return written;
    }

    public void notifyDuration(long mediaDuration) {
        duration = mediaDuration;
    }

    public final void writeTime(long time) {
        if (logger.isEnableV()) {
            logger.v("writeTime : " + time);
        }

        FileSegment last = segments.getLast();
        // Updates the newest segment's end time on every call; the playlist is touched only when
        // frequencyHelper.check() passes.
        last.writeTime(time);

        // write each segment duration
        if (playlistWriter != null && frequencyHelper.check()) {
            if (logger.isEnableD()) {
                logger.d("write time " + last.file.getName() + " : " + last.getDuration() / 1000);
            }
            playlistWriter.add(last.file.getName(), last.getDuration());
            try {
                playlistWriter.writeUpdate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * storageType 0 adds a final playlist entry for the newest segment. storageType 1 walks newest
     * to oldest: the newest is closed but its temporary file is kept, and every older one is
     * deleted. Example: three segments leave one file. The deque itself is not cleared.
     */
    public final void release() throws IOException {
        open = false;
        if (storageType == 0) {
            FileSegment last = segments.getLast();

            // Write the last segment's name and duration to the m3u file
            if (storageType == 0 &&
                    playlistWriter != null && last != null) {
                new M3UWriteRunnable(context, last.file, duration, playlistWriter).run();
            }
        }
        if (storageType == 1) {
            int i = 0;
            // Keep the file of the newest segment, delete the older ones.
            for (Iterator<FileSegment> iterator = segments.descendingIterator(); iterator.hasNext(); ++i) {
                FileSegment segment = iterator.next();
                if (i == 0) {
                    segment.remove(false);
                } else {
                    segment.remove(true);
                }
            }
        }
    }

    /**
     * Consumes only from the oldest segment, clamped to its length; once fully consumed, unless it
     * is the only segment, its file is deleted and it leaves the deque. Returns the bytes left in
     * that segment.
     */
    public final long removeFront(long byteCount) throws IOException {
        // Example: a first segment with length 5000 and readOffset 4000, after removeFront(1000),
        // has 0 left and is deleted if a later segment exists.
        FileSegment first = segments.getFirst();
        long remaining = first.removeFront(byteCount);
        if (first.remain() <= 0 && segments.size() > 1) {
            first.remove(true);
            segments.removeFirst();
        }
        return remaining;
    }

    /*
     * Removes all the segments and clears the segment deque.
     */
    public final void removeAllSegments() throws IOException {
        // force deletes temporary files too.
        for (FileSegment segment : segments) {
            segment.remove(true);
        }
        segments.clear();
    }

    /**
     * Adds a playlist entry whose duration comes from extracting the segment file, falling back to
     * a given duration.
     */
    public class M3UWriteRunnable implements Runnable {
        public final Context context;
        public final File file;
        public final long fallbackDuration;
        public final M3UWriter playlist;

        public M3UWriteRunnable(Context context, File file, long fallbackDuration, M3UWriter playlist) {
            this.context = context;
            this.file = file;
            this.fallbackDuration = fallbackDuration;
            this.playlist = playlist;
        }

        @Override
        public void run() {
            long duration = 0;
            long fileSize = file.length();
            // An empty file skips extraction and is listed with duration 0.
            if (fileSize != 0) {

                Uri uri = Uri.parse(file.toURI().toString());

                // use exolib extracter
                DataSource.Factory dataSourceFactory =
                        new DefaultDataSourceFactory(context, "Lavf/56.40.101");
                ProgressiveMediaSource.Factory factory =
                        new ProgressiveMediaSource.Factory(dataSourceFactory, new SolviniaTsExtractor.Factory(false));

                // use MetadataRetriever
                MetadataRetriever metadataRetriever = new MetadataRetriever(factory);
                // Posts message 0 with the file URI to the retriever's handler; the result arrives
                // through resultFuture and is awaited for at most 3000 ms.
                metadataRetriever.handler.obtainMessage(0, uri).sendToTarget();
                CommonFuture<PeriodResult> future = metadataRetriever.resultFuture;
                PeriodResult periodResult;
                try {
                    periodResult = future.get(3000L, TimeUnit.MILLISECONDS);
                    duration = periodResult.period.durationUs;
                    // C.TIME_UNSET and Long.MIN_VALUE mark an unknown duration and are left
                    // unscaled. Otherwise microseconds become milliseconds: 12,345,678 becomes
                    // 12,345.
                    if (duration != C.TIME_UNSET && duration != Long.MIN_VALUE) {
                        // us -> ms
                        duration /= 1000;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    duration = fallbackDuration;
                } catch (TimeoutException e) {
                    logger.w("Timeout Get Duration on MetadataRetriever");
                    duration = fallbackDuration;
                }
                // An unknown duration falls back to fallbackDuration, as the interrupt and timeout
                // paths do.
                if (duration == C.TIME_UNSET || duration == Long.MIN_VALUE) {
                    duration = fallbackDuration;
                }
            }

            // A failed playlist write is only printed; the entry stays added in memory.
            playlist.add(file.getName(), duration);
            try {
                playlist.writeUpdate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String toString() {
        return "Storage(" + directory.toString() + ")";
    }
}
