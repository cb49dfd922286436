package androidx.fragment.app;

/** Names of the app's int-coded types, for logs and toString texts. */
public final class TypeNames {

    private TypeNames() {
    }

    /** Name of a standings group type: 1 a table, 2 a group; "null" for another value. */
    public static String standingsGroupType(int type) {
        switch (type) {
            case 1: return "TABLE";
            case 2: return "GROUP";
            default: return "null";
        }
    }

    /** Name of a related team type: 1 the team itself, 2 reserve, 3 youth; "null" for another value. */
    public static String relatedTeamType(int type) {
        switch (type) {
            case 1: return "TEAM";
            case 2: return "RESERVE";
            case 3: return "YOUTH";
            default: return "null";
        }
    }

    /** Names a channel play check result: 1 playable, 2 rejected, 3 conflicts with a recording. */
    public static String channelPlayCheckResult(int ret) {
        switch (ret) {
            case 1: return "PLAYABLE";
            case 2: return "REJECTED";
            case 3: return "REC_CONFLICT";
            default: return "null";
        }
    }

    /**
     * The codes of the cricket match stat rows (1 to 8), in the order the match screen lists
     * them: overs, runs, wickets, leg byes, wides, extras, no balls, byes.
     */
    public static int[] cricketStatRows() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** The title of cricket match stat row [code]. */
    public static String cricketStatRowTitle(int code) {
        switch (code) {
            case 1: return "Overs";
            case 2: return "Runs";
            case 3: return "Wickets";
            case 4: return "Leg byes";
            case 5: return "Wides";
            case 6: return "Extra";
            case 7: return "No balls";
            case 8: return "Byes";
            default: return "null";
        }
    }
}
