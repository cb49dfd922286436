/*
 * Static file helpers: a channel-based copy, an existence check, splitting text at each occurrence
 * of a token, reading a whole text file, stripping characters from a name, and removing
 * case-insensitive duplicates from a list. uncompressFile ties these to FileUncompress. A gz-named
 * download is inflated, inflated again while it still starts like gzip, and renamed to a fixed XML
 * path. Any other name is extracted as a zip and searched for an XML file.
 */
package tv.solvinia.molprovider.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns false when the source is missing or any step throws. createNewFile makes sure dest
     * exists, and opening the FileOutputStream then truncates it, so an older dest is replaced.
     */
    public static boolean copy(String source, String dest) {
        MClog.r(TAG, "copy source:" + source + ", target:" + dest);
        if (!existFile(source)) {
            Log.d(TAG, "[copy] file not exist : " + source);
            return false;
        }
        try {
            File sourceFile = new File(source);
            File destFile = new File(dest);
            destFile.createNewFile();
            try (FileInputStream in = new FileInputStream(sourceFile);
                 FileOutputStream out = new FileOutputStream(destFile);
                 FileChannel fcin = in.getChannel();
                 FileChannel fcout = out.getChannel()) {
                fcin.transferTo(0, fcin.size(), fcout);
            }
            Log.d(TAG, "copy complete : " + source + " -> " + dest);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean existFile(String Path) {
        return new File(Path).exists();
    }

    /**
     * Splits results into pieces that each start at an occurrence of token and run to the next
     * occurrence or to the end; text before the first occurrence is dropped. For example, a{x}{y}
     * with token { gives {x} and {y}. The search resumes one character after each match, so
     * occurrences may overlap: aa in aaa is found at 0 and 1, giving a and aa. No occurrence gives
     * an empty array.
     */
    public static String[] jsonToken(String results, String token) {
        int idx = 0;
        ArrayList<Integer> list = new ArrayList<>();
        for (int ops = results.indexOf(token); ops > -1; ops = results.indexOf(token, ops + 1)) {
            idx++;
            list.add(Integer.valueOf(ops));
        }
        Log.d(TAG, "jsonToken Count : " + idx);
        String[] opsList = new String[idx];
        for (int i = 0; i < idx; i++) {
            if (i + 1 != idx) {
                opsList[i] = results.substring(list.get(i).intValue(), list.get(i + 1).intValue());
            } else {
                opsList[i] = results.substring(list.get(i).intValue());
            }
        }
        return opsList;
    }

    /**
     * Reads the file with the default charset in chunks of up to bufferSize characters. A full
     * chunk is appended whole, a shorter one only up to size, so characters left over from an
     * earlier read are not copied. With bufferSize 4 and ten characters read as 4, 4 and 2, only
     * the first two of the last buffer are used. Returns null if the file cannot be opened or
     * read.
     */
    public static String readFile(String source, int bufferSize) {
        try (FileInputStream fis = new FileInputStream(source);
             BufferedReader bis = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[bufferSize];
            while (true) {
                int size = bis.read(buffer);
                if (size == -1) {
                    break;
                }
                if (size == bufferSize) {
                    sb.append(buffer);
                } else {
                    for (int i = 0; i < size; i++) {
                        sb.append(buffer[i]);
                    }
                }
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            Log.v(TAG, "FileNotFoundException : " + e.getMessage());
            return null;
        } catch (IOException e2) {
            Log.v(TAG, "IOException : " + e2.getMessage());
            return null;
        }
    }

    /**
     * Deletes each slash, colon, pipe, question mark, double quote, backslash, asterisk,
     * greater-than and less-than sign from name; a/b:c? becomes abc. The bracket forms and the
     * four backslashes make the regex match these characters literally.
     */
    public static String removeInvalidCharacter(String name) {
        return name.replaceAll("/", "").replaceAll(":", "").replaceAll("[|]", "").replaceAll("[?]", "").replaceAll("\"", "").replaceAll("\\\\", "").replaceAll("[*]", "").replaceAll(">", "").replaceAll("<", "");
    }

    /**
     * Changes and returns the given list, keeping the last of each group of case-insensitive
     * duplicates. For A, b, a, the first A matches a and is removed, leaving b, a. Each element is
     * compared with all later ones, so the work grows with the square of the list size.
     */
    public static ArrayList<String> removeSameJson(ArrayList<String> arrayList) {
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 < arrayList.size()) {
                int s = i2 + 1;
                if (s != arrayList.size()) {
                    for (int c = s; c < arrayList.size(); c++) {
                        if (arrayList.get(i2).equalsIgnoreCase(arrayList.get(c))) {
                            arrayList.remove(i2);
                            // Stepping back one means the increment below lands on the same index
                            // again, which now holds the element that shifted into the removed
                            // slot.
                            i2--;
                            break;
                        }
                    }
                }
                i = i2 + 1;
            } else {
                return arrayList;
            }
        }
    }

    public static String uncompressFile(String path, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        MClog.r(TAG, "uncompressFile Path:" + path + ", File:" + filename);
        FileUncompress fileUncompress = new FileUncompress();
        File unCompress = new File(path);
        File tgzFile = new File(path + "/" + filename);
        String resultFile = path + "/download_epg.xml";
        // endsWith gz also covers .tgz names. Any other name is treated as a zip archive.
        if (filename.endsWith("gz") || filename.endsWith("gzip")) {
            File tarFile = fileUncompress.uncompressGzip(tgzFile, unCompress);
            boolean success = false;
            if (tarFile != null) {
                MClog.r(TAG, "uncompressGzip : " + tarFile.getName());
                success = true;
            }
            if (success) {
                try {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(tarFile, "r");
                    byte[] byteData;
                    try {
                        long longlength = randomAccessFile.length();
                        // A length that does not fit in an int throws here. The catch below only
                        // prints it, and the rename still goes ahead.
                        int length = (int) longlength;
                        if (length != longlength) {
                            throw new IOException("File size >= 2 GB");
                        }
                        byteData = new byte[4];
                        MClog.r(TAG, "uncompressGzip Length : " + length);
                        // Only the first four bytes are read, and only three of them are compared
                        // below.
                        randomAccessFile.read(byteData, 0, 4);
                    } finally {
                        randomAccessFile.close();
                    }
                    // still gzip-compressed: uncompress again
                    if (byteData[0] == 31 && byteData[1] == -117 && byteData[2] == 8) {
                        MClog.r(TAG, "uncompress not complete:gz file");
                        // The still-compressed output is renamed with .gz added and passed through
                        // uncompressFile again. For example, epg.gz gives epg.tar, which becomes
                        // epg.tar.gz and then epg.tar.tar. This repeats until the first bytes no
                        // longer match.
                        File gzFile = new File(path + "/" + tarFile.getName() + ".gz");
                        tarFile.renameTo(gzFile);
                        return uncompressFile(path, gzFile.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The inflated file is renamed to the fixed download_epg.xml without any tar
                // extraction. After a successful rename the delete finds nothing, and resultFile
                // is returned in either case.
                File file = new File(resultFile);
                if (tarFile.exists()) {
                    tarFile.renameTo(file);
                }
                tarFile.delete();
                return resultFile;
            }
        } else if (fileUncompress.uncompressZip(tgzFile, unCompress)) {
            // Returns the first file in the folder whose name ends in xml, in whatever order
            // listFiles gives. A matching file already in the folder counts as well.
            for (File file2 : unCompress.listFiles()) {
                if (file2.getName().endsWith("xml")) {
                    return file2.getPath();
                }
            }
        }
        // Reached when inflating the gz failed, zip extraction failed, or no XML file was found.
        return null;
    }
}
