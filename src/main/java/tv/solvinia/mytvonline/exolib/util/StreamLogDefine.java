/*
 * Defines the event kinds and parameter names that StreamLog encodes by position. It also maps
 * each event to a readable name and looks up a parameter name's index.
 */
package tv.solvinia.mytvonline.exolib.util;

import java.util.Arrays;
import java.util.List;

public class StreamLogDefine {
    /**
     * StreamLog writes the ordinal of each constant, so adding constants at the end keeps the
     * codes of existing events.
     */
    public enum E {
        START_ZAPPER,
        CREATE_LIVE_PLAYER,
        START_PROGRAM,
        STOP_PROGRAM,
        START_TS_RECORD,
        STOP_TS_RECORD,
        START_RECORD,
        STOP_RECORD,
        PLAY_RECORD,
        ON_PLAYBACK_STATE_CHANGED,
        RESTART_PROGRAM,
    }

    public static String eventToString(E event) {
        switch (event) {
            case START_ZAPPER:
                return "StartZapper";
            case CREATE_LIVE_PLAYER:
                return "CreateLivePlayer";
            case START_PROGRAM:
                return "StartProgram";
            case STOP_PROGRAM:
                return "StopProgram";
            case START_TS_RECORD:
                return "StartTsRecord";
            case STOP_TS_RECORD:
                return "StopTsRecord";
            case PLAY_RECORD:
                return "PlayRecord";
            case START_RECORD:
                return "StartRecord";
            case STOP_RECORD:
                return "StopRecord";
            case ON_PLAYBACK_STATE_CHANGED:
                return "OnPlayStateChanged";
            case RESTART_PROGRAM:
                return "ReStartProgram";
            default:
                // Reached only for a constant that has no case above.
                throw new IllegalStateException("Unexpected case: " + event);
        }
    }

    /**
     * indexOf scans the list, so "uid" gives 3 and "pstate" gives 6. An unknown name, including
     * null, throws.
     */
    public static int parameterNameToInteger(String parameterName) {
        final int value = parameterNames.indexOf(parameterName);
        if (value == -1) {
            throw new RuntimeException("Can't found parameter Name");
        }
        return value;
    }

    /**
     * A name's position in this list is the index StreamLog encodes, so reordering the list
     * changes the codes that are written.
     */
    public final static List<String> parameterNames = Arrays.asList("gitSha",
            "changedA2dpStatus",
            "changedSurroundSetting", "uid", "name", "serviceType", "pstate");
}
