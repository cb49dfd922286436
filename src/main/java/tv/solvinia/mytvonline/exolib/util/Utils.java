/*
 * Groups small independent helpers used by the player: value clamping, smoothing and rate
 * limiting, reflective field and method access, FNV hashing, system property reads, storage path
 * rewriting, extension-to-MIME mapping and caption style lookup. The nested helper classes keep
 * their own mutable state without locking, so each instance is meant for one caller at a time.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.util.MimeTypes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.Checksum;

public final class Utils {

    /**
     * Throws NullPointerException at the first null argument, because calling getClass on null
     * fails. A null array fails the same way when the loop starts.
     */
    @SafeVarargs
    public static <T> void checkNotNull(T... objects) {
        for (T o : objects) //noinspection ResultOfMethodCallIgnored
            o.getClass();
    }

    /**
     * Limits how far each value may move from the previous output. With maxStep 10 and last 100,
     * input 130 returns 110 and input 95 returns 95. Long.MIN_VALUE marks the state with no
     * previous value, so the first input after construction or reset passes through unchanged.
     */
    public static class LongCapacitor {
        public final long maxStep;
        public long last = Long.MIN_VALUE;

        public LongCapacitor(long maxStep) {
            this.maxStep = maxStep;
        }

        public long input(long newValue) {
            if (last != Long.MIN_VALUE) {
                if (Math.abs(newValue - last) > maxStep) {
                    if (newValue > last) {
                        newValue = last + maxStep;
                    } else {
                        newValue = last - maxStep;
                    }
                }
            }

            // The clamped value, not the raw input, becomes the reference for the next step.
            last = newValue;
            return newValue;
        }

        public void reset() {
            last = Long.MIN_VALUE;
        }
    }

    /**
     * smoothed is null until the first sample, which is returned as is. After that, alpha 0.5 with
     * smoothed 10 and a new value of 20 gives 15.
     */
    public static class ExponentialMovingAverage {
        public Double smoothed;
        public double alpha;

        public ExponentialMovingAverage(double alpha) {
            this.alpha = alpha;
        }

        public double average(double newValue) {
            if (smoothed == null) {
                return smoothed = newValue;
            }

            smoothed += alpha * (newValue - smoothed);
            return smoothed;
        }
    }

    /**
     * check returns true on its first call. Afterwards it returns true only when strictly more
     * than interval milliseconds of wall-clock time have passed since the last true result. False
     * results do not move the timestamp.
     */
    public static class FrequentlyHelper {
        public final long interval;
        public long lastTime = -Long.MAX_VALUE;

        public FrequentlyHelper(long interval) {
            this.interval = interval;
        }

        public boolean check() {
            if (lastTime == -Long.MAX_VALUE) {
                lastTime = System.currentTimeMillis();
                return true;
            }

            long now = System.currentTimeMillis();
            long diff = now - lastTime;

            if (diff > interval) {
                lastTime = now;
                return true;
            } else {
                return false;
            }
        }
    }

    public static class Objects {

        /**
         * Searches the class and then each superclass in turn, so private fields of ancestors are
         * found too. It returns null once the chain ends without a match.
         */
        public static Field findField(Class<?> objectClass, String fieldName) {
            if (objectClass == null) {
                return null;
            }

            try {
                return objectClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                return findField(objectClass.getSuperclass(), fieldName);
            }
        }

        /**
         * Returns null both when the field is missing and when access fails, so a null result
         * looks the same as a field holding null.
         */
        public static Object getField(Object object, String name) {
            try {
                Field f = findField(object.getClass(), name);
                if (f != null) {
                    f.setAccessible(true);
                    return f.get(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void setField(Object object, String name, Object v) {
            try {
                Field f = findField(object.getClass(), name);
                if (f != null) {
                    f.setAccessible(true);
                    f.set(object, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes through setInt, which targets a primitive int field rather than a boxed one.
         */
        public static void setField(Object object, String name, int v) {
            try {
                Field f = findField(object.getClass(), name);
                if (f != null) {
                    f.setAccessible(true);
                    f.setInt(object, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Nullable
        public static Method getMethod(Object object, String methodName, Class<?>... params) {
            try {
                Method method = object.getClass().getDeclaredMethod(methodName, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Nullable
    public static Uri getUri(MediaItem mediaItem) {
        if (mediaItem.playbackProperties == null) {
            return null;
        }

        return mediaItem.playbackProperties.uri;
    }

    /**
     * Any text Long.parseLong rejects, including null, out-of-range or decimal text, yields
     * defaultValue.
     */
    public static long safeStringToLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the refresh rate, in Hz, of the default display's current mode.
     */
    public static float getCurrentRefreshRate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getMode().getRefreshRate();
    }

    /**
     * The interruption is logged and swallowed, so the sleep may end early and the caller is not
     * told.
     */
    public static void sleepNoException(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 32-bit FNV-1a: each byte is XORed into the hash before multiplying by the prime. Int
     * overflow gives the required wrap modulo 2^32.
     */
    public static class FNV32 implements Checksum {
        private static final int basis = 0x811C9DC5;
        private static final int prime = 0x01000193;

        public int hash = basis;

        @Override
        public void update(int b) {
            hash ^= (b & 0xff);
            hash *= prime;
        }

        @Override
        public void update(byte[] buffer, int offset, int length) {
            int r = offset + length;
            for (int i = offset; i < r; ++i) {
                hash ^= (buffer[i] & 0xff);
                hash *= prime;
            }
        }

        @Override
        public long getValue() {
            // Masking returns the hash as an unsigned value in 0..2^32-1 instead of a
            // sign-extended negative long.
            return hash & 0xffffffffL;
        }

        @Override
        public void reset() {
            hash = basis;
        }
    }

    /**
     * 64-bit FNV-1a with the same XOR-then-multiply order. getValue returns the raw long, which
     * may be negative.
     */
    public static class FNV64 implements Checksum {
        private static final long basis = 0xcbf29ce484222325L;
        private static final long prime = 0x100000001b3L;

        public long hash = basis;

        @Override
        public void update(int b) {
            hash ^= (b & 0xff);
            hash *= prime;
        }

        @Override
        public void update(byte[] buffer, int offset, int length) {
            int r = offset + length;
            for (int i = offset; i < r; ++i) {
                hash ^= (buffer[i] & 0xff);
                hash *= prime;
            }
        }

        @Override
        public long getValue() {
            return hash;
        }

        @Override
        public void reset() {
            hash = basis;
        }
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String)(get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String)(get.invoke(c, key));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rewrites a path under /storage/<id>/ to /mnt/media_rw/<id>/, so
     * /storage/1A2B-3C4D/Movies/a.ts becomes /mnt/media_rw/1A2B-3C4D/Movies/a.ts. Index 9 is the
     * length of /storage/, so the id runs up to the next slash. With no such slash, or with an
     * empty id, the path is returned unchanged.
     */
    public static String avoidSlowFusePath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("/storage/")) {
            int firstIdx = path.indexOf('/', 9);
            if (firstIdx < 0) {
                return path;
            }
            String id = path.substring(9, firstIdx);
            if (!TextUtils.isEmpty(id)) {
                path = "/mnt/media_rw/" + id + "/" + path.substring(firstIdx + 1);
            }
        }
        return path;
    }

    /**
     * Maps the text after the last dot to a MIME type: ts to MPEG-TS, and m3u8 or m3u to HLS.
     * Anything else goes to the unknown video type, including names without a dot and names whose
     * only dot is first, such as .ts.
     */
    public static String switchFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            String fileExtension = fileName.substring(dotIndex + 1);
            if ("ts".equalsIgnoreCase(fileExtension)) {
                return MimeTypes.VIDEO_MP2T;
            } else if ("m3u8".equalsIgnoreCase(fileExtension) ||
                    "m3u".equalsIgnoreCase(fileExtension)) {
                return MimeTypes.APPLICATION_M3U8;
            }
        }

        return MimeTypes.VIDEO_UNKNOWN;
    }

    /**
     * Falls back to the player's default style when the captioning service is missing or captions
     * are turned off in system settings.
     */
    public static CaptionStyleCompat getUserCaptionStyle(Context context) {
        CaptioningManager cm = (CaptioningManager) context
                .getSystemService(Context.CAPTIONING_SERVICE);
        if (cm == null || !cm.isEnabled())
            return CaptionStyleCompat.DEFAULT;
        return CaptionStyleCompat.createFromCaptionStyle(
                cm.getUserStyle());
    }
}
