package y4;

import android.content.Context;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * Hilt's FragmentGetContextFix under its short name.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * True when the application component's flag set disables the fragment getContext() fix.
     */
    public static boolean a(Context context) {
        return FragmentGetContextFix.isFragmentGetContextFixDisabled(context);
    }

    /** The entry point the singleton component gives the flag set through. */
    public interface a_3 extends FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    }
}
