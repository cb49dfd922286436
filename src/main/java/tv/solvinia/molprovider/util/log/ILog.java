/*
 * Contract for a log sink: init opens it, destroy releases it, and each call writes one message at
 * one level under a name.
 */
package tv.solvinia.molprovider.util.log;

public interface ILog {

    void destroy();

    void init();

    void logD(String applicationName, String str);

    void logE(String applicationName, String str);

    void logE(String applicationName, String str, Throwable throwable);

    void logI(String applicationName, String str);

    void logV(String applicationName, String str);

    void logW(String applicationName, String str);
}
