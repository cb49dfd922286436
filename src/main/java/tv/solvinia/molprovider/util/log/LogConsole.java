/*
 * Log sink that forwards each level straight to Android's Log, using the given name as the tag.
 * Init and destroy do nothing because no resource is held, so this sink works whether or not they
 * are called.
 */
package tv.solvinia.molprovider.util.log;

import android.util.Log;

public class LogConsole implements ILog {
    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }

    @Override
    public void logD(String applicationName, String str) {
        Log.d(applicationName, str);
    }

    @Override
    public void logE(String applicationName, String str) {
        Log.e(applicationName, str);
    }

    @Override
    public void logI(String applicationName, String str) {
        Log.i(applicationName, str);
    }

    @Override
    public void logV(String applicationName, String str) {
        Log.v(applicationName, str);
    }

    @Override
    public void logW(String applicationName, String str) {
        Log.w(applicationName, str);
    }

    @Override
    public void logE(String applicationName, String str, Throwable throwable) {
        Log.e(applicationName, str);
    }
}
