/*
 * Static helpers for screen code: starting the app's activities with preset intent flags, showing
 * toasts so that only the latest stays on screen, finding the foreground task's top activity, and
 * resolving a themed background drawable. Both toast helpers share one static Toast, and
 * getTopActivity builds on getTopTaskInfo.
 */
package app.screen;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.StartWithCodes;

import app.login.PlaylistFormFragment;
import app.tasks.ResourceCompat;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.IntroActivity;
import tv.solvinia.mol3.filemanager.FileManagerActivity;
import tv.solvinia.mol3.live.view.LiveActivity;
import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.register.ContentManagerActivity;

public final class AppUtils {
    /**
     * Most recent toast from either show method, kept so the next call can cancel it before
     * showing its own.
     */
    public static Toast toast;

    /**
     * Returns an empty string for null or empty input; otherwise rewrites every occurrence, e.g.
     * "/mnt/media_rw/1234" becomes "/storage/1234".
     */
    public static String replaceMountPath(String str) {
        return TextUtils.isEmpty(str) ? "" : str.replace("mnt/media_rw", "storage");
    }

    /**
     * Looks only at this app's own tasks via getAppTasks and takes the first; returns null when
     * the service is missing or the list is empty.
     */
    public static ActivityManager.RecentTaskInfo getTopTaskInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List appTasks = activityManager != null ? activityManager.getAppTasks() : null;
        if (appTasks == null || appTasks.isEmpty()) {
            return null;
        }
        return ((ActivityManager.AppTask) appTasks.get(0)).getTaskInfo();
    }

    public static Intent createLiveIntent(Context context) {
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start the
        // activity.
        return new Intent(context, LiveActivity.class).addFlags(268435456);
    }

    /**
     * Any exception from the task lookup is printed and turned into null, so callers only need a
     * null check.
     */
    public static ComponentName getTopActivity(Context context) {
        try {
            ActivityManager.RecentTaskInfo topTaskInfo = getTopTaskInfo(context);
            if (topTaskInfo != null) {
                return topTaskInfo.topActivity;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the theme attribute to a resource id, following references, and loads that drawable
     * with the same theme.
     */
    public static Drawable getThemeBackground(Context context) {
        Resources resources = context.getResources();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_mol, typedValue, true);
        return ResourceCompat.getDrawable(resources, typedValue.resourceId, context.getTheme());
    }

    /**
     * i is a string resource id and i2 the toast duration; the previous toast is cancelled before
     * the new one replaces it in the shared field.
     */
    public static void showToast(Context context, int i, int i2) {
        Toast makeText = Toast.makeText(context, i, i2);
        Toast toast2 = toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        toast = makeText;
        makeText.show();
    }

    public static void showToastText(Context context, int i, String str) {
        Toast makeText = Toast.makeText(context, str, i);
        Toast toast2 = toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        toast = makeText;
        makeText.show();
    }

    public static void startContentManager(Context context, int i) {
        Intent intent = new Intent(context, ContentManagerActivity.class);
        // 537001984 combines FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_REORDER_TO_FRONT, so an
        // existing instance is brought forward rather than stacked again.
        intent.addFlags(537001984);
        intent.putExtra("EXTRA_START_WITH", StartWithCodes.index(i));
        context.startActivity(intent);
    }

    public static void startFileManager(FragmentActivity fragmentActivity, PlaylistFormFragment playlistFormFragment, int i, ArrayList arrayList) {
        Intent intent = new Intent(fragmentActivity, FileManagerActivity.class);
        intent.putStringArrayListExtra("extension_list", arrayList);
        // The result goes to the fragment's onActivityResult when a fragment is given, otherwise
        // to the activity, under request code i.
        if (playlistFormFragment != null) {
            playlistFormFragment.startActivityForResult(intent, i);
        } else {
            fragmentActivity.startActivityForResult(intent, i);
        }
    }

    public static void startIntroActivity(int i, Context context) {
        Logger2.logInfo("MolUtils", "startIntroActivity - from:" + context);
        context.startActivity(new Intent(context, IntroActivity.class).addFlags(i));
    }
}
