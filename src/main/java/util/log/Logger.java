/*
 * Holds logging settings: an enabled flag, a tag (default "Log"), a numeric level (default 0) and
 * an optional LogPrinter. getLogger and getPrinter return the same field. formatMessage is static
 * and builds a line such as tag "Net" and message "ok" into "[Net] ok".
 */
package util.log;

public final class Logger {

    public boolean enabled = false;
    public String TAG = "Log";
    public int logLevel = 0;
    public LogPrinter debugLogger = null;

    public int getLevel() {
        return logLevel;
    }

    public void setLevel(int level) {
        logLevel = level;
    }

    public String getTag() {
        return TAG;
    }

    public void setTag(String tag) {
        TAG = tag;
    }

    /** The printer that lines go to; null keeps them back. */
    public LogPrinter getLogger() {
        return debugLogger;
    }

    public LogPrinter getPrinter() {
        return debugLogger;
    }

    public void setPrinter(LogPrinter printer) {
        debugLogger = printer;
    }

    public static String formatMessage(String tag, String message) {
        StringBuffer stringBuffer = new StringBuffer();
        // StringBuffer.append writes "null" for a null String, so a null tag yields "[null]
        // message".
        stringBuffer.append("[").append(tag).append("] ").append(message);
        return stringBuffer.toString();
    }

}
