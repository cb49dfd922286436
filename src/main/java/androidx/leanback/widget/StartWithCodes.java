package androidx.leanback.widget;

/** The content group codes that the start-with extra of the content manager carries. */
public final class StartWithCodes {

    private StartWithCodes() {
    }

    /** The start-screen index for a content group code (codes count from 1, indices from 0). */
    public static int index(int code) {
        return code - 1;
    }

    /** A content group code as text for logs. */
    public static String toLogText(int code) {
        return String.valueOf(code);
    }
}
