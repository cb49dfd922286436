/*
 * Receives log lines at verbose, debug and error level, each given as a tag and a message.
 */
package util.log;

public interface LogPrinter {

    void logV(String tag, String msg);

    void logD(String tag, String msg);

    void logE(String tag, String msg);
}
