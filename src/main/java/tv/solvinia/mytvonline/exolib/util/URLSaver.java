/*
 * Writes bytes to a file in the app's files directory, named after a URI's last path segment. Call
 * init first to set the directory, then open, then any number of writes, then close. All of these
 * share the single outputStream field.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// 데이터를 앱의 files 디렉터리에 URI의 마지막 경로 이름으로 저장합니다.
public enum URLSaver {
    INSTANCE;

    public File filesDir;
    public FileOutputStream outputStream;

    public void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public void open(Uri uri) throws FileNotFoundException {
        File targetFile = new File(filesDir, uri.getLastPathSegment());
        // Rejects names whose canonical path falls outside the files directory, such as a decoded
        // segment like ../x, by throwing before any file is created.
        if (!isInsideFilesDir(targetFile)) {
            throw new FileNotFoundException("Invalid file name: " + uri.getLastPathSegment());
        }
        outputStream = new FileOutputStream(targetFile);
    }

    private boolean isInsideFilesDir(File targetFile) {
        try {
            // Before init, both the base and the target resolve against the process working
            // directory.
            File base = filesDir != null ? filesDir : new File("");
            String basePath = base.getAbsoluteFile().getCanonicalPath();
            // The trailing separator keeps a sibling directory such as files2 from matching the
            // prefix files.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return targetFile.getAbsoluteFile().getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside, so open throws.
            return false;
        }
    }

    public void write(byte[] buf, int offset, int readLength) throws IOException {
        outputStream.write(buf, offset, readLength);
    }

    public void close() throws IOException {
        outputStream.close();
    }
}
