/*
 * Unpacks downloaded archives. uncompressGzip inflates a gzip file into a .tar file in the
 * destination folder, uncompressTar extracts a tar archive entry by entry and then deletes it, and
 * uncompressZip extracts a zip archive. Both extractors pass every entry name through resolveEntry
 * before writing, and they make each written path readable, writable and executable for all users.
 * Failures inside the try blocks are printed and reported as null or false instead of being
 * thrown.
 */
package tv.solvinia.molprovider.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class FileUncompress {
    public final String EXTENSION_GZIP = "gz";
    public final String EXTENSION_TAR = "tar";

    public File uncompressGzip(File tgzFile, File unCompressFolder) {
        // The output name drops the last three characters and adds .tar: epg.tgz becomes epg.tar,
        // and guide.xml.gz becomes guide.xml.tar. The input name needs at least three characters
        // for substring to work.
        File tarFile = new File(unCompressFolder, tgzFile.getName().substring(0, tgzFile.getName().length() - 3) + ".tar");
        tarFile.getParentFile().mkdirs();
        try (FileInputStream tgzInputStream = new FileInputStream(tgzFile);
             GZIPInputStream gzipInputStream = new GZIPInputStream(tgzInputStream);
             FileOutputStream fileOutputStream = new FileOutputStream(tarFile)) {
            // The whole inflated stream is copied as it is; nothing checks that the result really
            // is a tar archive.
            IOUtils.copy(gzipInputStream, fileOutputStream);
            gzipInputStream.close();
            fileOutputStream.close();
            return tarFile;
        } catch (Exception exception) {
            // Any failure, such as a missing input or data that is not gzip, yields null instead
            // of a file.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Builds base/name and accepts it only if its canonical path is base itself or lies below it.
     * With base /data/x, the name a/b resolves to /data/x/a/b, while ../y resolves to /data/y and
     * throws. Appending the separator keeps a sibling such as /data/xy from passing as inside
     * /data/x.
     */
    private static File resolveEntry(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside the target folder: " + name);
        }
        return target;
    }

    public boolean uncompressTar(File tarFile, File dest) {
        boolean result = false;
        try (FileInputStream fileInputStream = new FileInputStream(tarFile);
             TarArchiveInputStream debInputStream = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", fileInputStream)) {
            boolean result2 = true;
            while (true) {
                // Each getNextEntry call moves the stream to the next entry, and the copy below
                // reads only the current entry's bytes from it.
                TarArchiveEntry entry = (TarArchiveEntry) debInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                // An entry outside dest throws here, and the catch below stops extraction. Entries
                // already written stay on disk, and false is returned.
                File outputFile = resolveEntry(dest, entry.getName());
                if (entry.isDirectory()) {
                    // A directory that cannot be made turns the result false, but the loop still
                    // goes on with the remaining entries.
                    if (!outputFile.exists() && !outputFile.mkdirs()) {
                        result2 = false;
                    }
                } else {
                    // No parent folders are created for file entries, so a file whose folder
                    // neither exists nor came as an earlier entry fails to open and ends the
                    // extraction.
                    try (FileOutputStream outputFileStream = new FileOutputStream(outputFile)) {
                        IOUtils.copy(debInputStream, outputFileStream);
                        outputFileStream.close();
                    }
                }
                // ownerOnly false applies each permission to all users, not just the owner.
                outputFile.setExecutable(true, false);
                outputFile.setReadable(true, false);
                outputFile.setWritable(true, false);
            }
            debInputStream.close();
            result = result2;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The tar file is deleted whether extraction succeeded or not.
        tarFile.delete();
        return result;
    }

    public boolean uncompressZip(File zipFile, File targetLocation) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(fileInputStream);
            while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                // A null entry means the archive is exhausted, and this is the only way the method
                // returns true.
                if (entry == null) {
                    zipInputStream.close();
                    fileInputStream.close();
                    return true;
                }
                String zipEntryName = entry.getName();
                File zipentry = resolveEntry(targetLocation, zipEntryName);
                // An existing path is deleted before writing. For a non-empty directory,
                // File.delete fails and the directory stays.
                if (zipentry.exists()) {
                    zipentry.delete();
                }
                if (entry.isDirectory()) {
                    zipentry.mkdirs();
                } else {
                    fileOutputStream = new FileOutputStream(zipentry);
                    IOUtils.copy(zipInputStream, fileOutputStream);
                    fileOutputStream.close();
                }
                zipentry.setExecutable(true, false);
                zipentry.setReadable(true, false);
                zipentry.setWritable(true, false);
            }
        } catch (Exception exception) {
            // Any exception, including an entry rejected by resolveEntry, ends extraction with
            // false.
            exception.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null) {
                IOUtils.closeQuietly(zipInputStream);
            }
            if (fileInputStream != null) {
                IOUtils.closeQuietly(fileOutputStream);
            }
        }
    }
}
