/*
 * Copies a source of unknown length into one .ts file on its own thread. startRecording must run
 * first: it creates the DataSource, opens the output file and starts the thread. run opens the
 * source and then loops reading into the buffer and appending to the file. The loop ends at end of
 * input, on an I/O error, on an interrupt during an idle wait, or when stopRecording clears the
 * volatile flag. stopRecording joins the thread before closing the file, so no write overlaps the
 * close.
 */
package tv.solvinia.mytvonline.exolib.record;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.Logger;

public final class RecorderThread extends Thread {
    public static final Logger logger = new Logger("ExampleExo", "Recording");

    public final DataSource.Factory dataSourceFactory;
    public final byte[] buffer = new byte[120320];
    public final File baseFile;
    public final Uri uri;
    public DataSource dataSource;
    public FileOutputStream outputStream;
    public File outputFile;
    /**
     * Volatile because stopRecording clears it from another thread while run polls it.
     */
    public volatile boolean recording;
    public boolean outputOpen;
    public long contentLength;

    public int segmentIndex = 1;

    public RecorderThread(DataSource.Factory dataSourceFactory, Uri uri, File baseFile) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
        this.baseFile = baseFile;
    }

    @Override
    public void run() {
        try {
            // If opening fails the thread ends at once; the output file stays open until
            // stopRecording closes it.
            contentLength = this.dataSource.open(new DataSpec(this.uri));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // A positive length marks a bounded source, which is closed without writing anything; a
        // source of unknown length reports C.LENGTH_UNSET (-1) and goes on.
        if (contentLength > 0) {
            try {
                this.dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logger.e("Error : URI is VOD stream.");
            return;
        }

        recording = true;
        while (recording) {
            try {
                int read = dataSource.read(buffer, 0, buffer.length);
                if (read < 0) {
                    logger.i("No more read, read return (%d)", read);
                    dataSource.close();
                    recording = false;
                    break;
                } else if (read == 0) {
                    try {
                        sleep(10);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                outputStream.write(buffer, 0, read);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    dataSource.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                } finally {
                    recording = false;
                }
            }
        }
    }

    /**
     * The file must be open before start(), and a second call fails because a Thread starts only
     * once. Example: baseFile /r/ch with segmentIndex 1 writes /r/ch_1.ts.
     */
    public boolean startRecording() throws IOException {
        dataSource = dataSourceFactory.createDataSource();

        String path = baseFile.getPath() + "_" + segmentIndex + ".ts";

        if (logger.isEnableD()) {
            logger.d("start Path : " + path);
        }

        outputFile = new File(path);
        outputStream = new FileOutputStream(outputFile);
        outputOpen = true;

        start();

        return true;
    }

    public void stopRecording() throws IOException, InterruptedException {
        if (recording) {
            dataSource.close();
            recording = false;
        }
        // The interrupt wakes an idle sleep in run, and join waits for the loop to exit so the
        // stream is closed only after the last write.
        interrupt();
        join();
        if (outputOpen) {
            outputStream.close();
            outputOpen = false;
        }

        logger.i("Success stopRecording()");
    }
}
