/*
 * Appends log lines to log.txt in a "log" subdirectory of the given path. Init opens the stream
 * and destroy closes it. Each line is encoded as EUC-KR and flushed right away. Any write failure,
 * including a write before init or after destroy when the stream is null, is caught and reported
 * through Android's Log instead.
 */
package tv.solvinia.molprovider.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile implements ILog
{
    private FileOutputStream logOutStream;
    private String logDirPath;

    public LogFile(String path) {
        logDirPath = path + "/log";
    }

    /**
     * Builds a line such as "D: 2000-01-01 12:30:05 Log" followed by padding to 30 columns, then
     * "[Tag] msg" and a newline.
     */
    private void logToFile(String logLevel, String applicationName, String str)
    {
        try {
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The pattern produces 19 characters, so this cut keeps the whole stamp.
            currentDateTime = currentDateTime.substring(0, 19);
            String logMessage = logLevel + ' ' + currentDateTime + ' ' +
                    String.format("%-30s", applicationName) + ' ' + str + '\n';
            logOutStream.write(logMessage.getBytes("euc-kr"));
            logOutStream.flush();
        } catch (Exception e) {
            Log.e(applicationName, e.toString());
        }
    }

    @Override
    public void destroy()
    {
        try {
            if (logOutStream != null) {
                logOutStream.close();
            }
            // Clearing the field makes later writes fail into the catch instead of touching a
            // closed stream, and a second destroy does nothing.
            logOutStream = null;
        } catch (Exception e) {
            Log.e("LogFile", e.toString());
        }
    }

    @Override
    public void init()
    {
        try {
            File dir = new File(logDirPath);
            if (dir.exists()) {
                // File.delete only removes an empty directory, so an existing log.txt usually
                // survives and later lines are appended to it.
                dir.delete();
            }
            dir.mkdir();

            // This local holds the file path and shadows the directory field.
            String logDirPath = dir + "/log.txt";
            File logDir =  new File(logDirPath);

            logOutStream = new FileOutputStream(logDir, true);
        } catch (Exception e) {
            Log.e("LogFile", e.getMessage());
        }
    }

    @Override
    public void logD(String applicationName, String str)
    {
        logToFile("D:", applicationName, str);
    }

    @Override
    public void logE(String applicationName, String str)
    {
        logToFile("E:", applicationName, str);
    }

    @Override
    public void logI(String applicationName, String str)
    {
        logToFile("I:", applicationName, str);
    }

    @Override
    public void logV(String applicationName, String str)
    {
        logToFile("V:", applicationName, str);
    }

    @Override
    public void logW(String applicationName, String str)
    {
        logToFile("W:", applicationName, str);
    }

    @Override
    public void logE(String applicationName, String str, Throwable throwable) {
        logToFile("E:", applicationName, str);
    }
}
