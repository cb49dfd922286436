package util.log;

public final class Logger {

    public boolean enabled = false;
    public String TAG = "Log";
    public int logLevel = 0;
    public LogPrinter debugLogger = null;

    /**
     * For example, tag "Net" and message "up" give "[Net] up".
     */
    public static String formatMessage(String tag, String message) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[").append(tag).append("] ").append(message);
        return stringBuffer.toString();
    }

}
