/*
 * A singleton that starts a background HandlerThread and defines a Handler type for stream event
 * logging. addEvent encodes one event as a compact line and writes it to the verbose log under the
 * tag StrLogE. The line holds the uid in hex, a short elapsed-time field, and then single
 * characters for the event ordinal and the parameter count. Each parameter adds a name-index
 * character, a length character and the value text. addSchedule queues an event as a delayed
 * message whose what is the event ordinal, so removeSchedule can cancel it.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.util.Locale;

public enum StreamLog {
    /**
     * Enum singleton: the handler thread is created and started when INSTANCE is first used.
     */
    INSTANCE;

    public final HandlerThread handlerThread;

    private StreamLog() {
        this.handlerThread = new HandlerThread("StreamLog");
        this.handlerThread.start();
        new StreamLogHandler(handlerThread.getLooper());
        SystemClock.elapsedRealtime();
    }

    public void onPlaybackStateChanged(int playbackState) {
    }

    public void updateProgramSourceType(String src, int sourceType) {
    }

    public void startZapper(long start) {
    }

    public void notiCreateLivePlayerIssue(boolean u, boolean us) {
    }

    public void startProgram(String name, String type, int uid) {
    }

    public void stopProgram(String program) {
    }

    public void restartProgram(String program) {
    }

    public void startTimeshiftRecord(String program) {
    }

    public void stopTimeshiftRecord(String program) {
    }

    public void startRecord(String program) {
    }

    public void stopRecord(String program) {
    }

    public void playRecord(String name) {
    }

    public void playTimeshiftRecord(String name) {
    }

    public void updateBufferDuration(long duration) {
    }

    /**
     * Packs a small number into one character by adding 32, so 0 becomes a space and 4 becomes
     * '$'. Sums beyond the char range wrap when cast.
     */
    public final char indexToChar(int value) {
        return (char) (value + 32);
    }

    public class StreamLogHandler extends Handler {

        public StreamLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }

        /**
         * Cancels every pending scheduled message for that event, whatever uid it carries.
         */
        public void removeSchedule(StreamLogDefine.E event) {
            removeMessages(event.ordinal());
        }

        @SafeVarargs
        public final void addEvent(StreamLogDefine.E event, int uid, int timePassed, Pair<String, String>... parameters) {
            StringBuilder message = new StringBuilder();

            // The uid is written in hex and followed by a space, so a uid of 255 writes "ff ".
            message.append(Integer.toString(uid, 16)).append(' ');

            String timeToInFormat;
            // Elapsed time is taken in milliseconds: 750 gives "750", 42000 gives "42s", 1800000
            // gives "30m" and 7200000 gives "02h". The bounds stop each unit at 99 before
            // switching to the next unit.
            if (timePassed < 1_000) {
                timeToInFormat = String.format(Locale.ENGLISH, "%03d", timePassed);
            } else if (timePassed < 100_000) {
                timeToInFormat = String.format(Locale.ENGLISH, "%02ds", (timePassed) / 1_000);
            } else if (timePassed < 6_000_000) {
                timeToInFormat = String.format(Locale.ENGLISH, "%02dm", (timePassed) / 1_000 / 60);
            } else {
                timeToInFormat = String.format(Locale.ENGLISH, "%02dh", (timePassed) / 1_000 / 60 / 60);
            }

            message.append(timeToInFormat);

            // The ordinal is written, not the name, so reordering StreamLogDefine.E changes the
            // character written for each event.
            message.append(indexToChar(event.ordinal()));

            message.append(indexToChar(parameters.length));

            for (Pair<String, String> parameter : parameters) {
                // parameterNameToInteger throws for a name that is not in its list, and no line is
                // then logged.
                message.append(indexToChar(StreamLogDefine.parameterNameToInteger(parameter.first)));

                final String parameterValue = parameter.second;
                // The one-character length lets a reader split values without separators, for
                // example "abc" is written as '#' followed by abc.
                message.append(indexToChar(parameterValue.length()));
                message.append(parameterValue);
            }

            final String logMessage = message.toString();
            Log.v("StrLogE", logMessage);
        }

        @SafeVarargs
        public final void addSchedule(StreamLogDefine.E event, int uid, int timeToRun, Pair<String, String>... parameters) {
            // what is the event ordinal, arg1 is the uid, arg2 is the delay in milliseconds and
            // obj is the parameter array.
            Message message = obtainMessage(event.ordinal(), uid, timeToRun, parameters);
            sendMessageDelayed(message, timeToRun);
        }
    }
}
