package androidx.leanback.widget;

/** The football standings columns, codes 1 to 8, in table order. */
public final class FootballStandingsColumns {

    private FootballStandingsColumns() {
    }

    /** The football standings columns, codes 1 to 8, in table order. */
    public static int[] codes() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    /** Header of a football standings column: played, won, drawn, lost, for, against, difference, points. */
    public static String header(int column) {
        switch (column) {
            case 1: return "P";
            case 2: return "W";
            case 3: return "D";
            case 4: return "L";
            case 5: return "GF";
            case 6: return "GA";
            case 7: return "GD";
            case 8: return "Pts";
            default: throw new IllegalArgumentException("column " + column);
        }
    }
}
