/*
 * Copies every file in the app's database directory into a new folder on the first listed storage
 * volume. On the UI thread it then hides the fragment's progress bar, shows an end toast and
 * dismisses the fragment. The UI step runs even when no storage is listed. run does its file
 * copies on the calling thread and posts only that last step to the UI thread.
 */
package app.dialog3;

import android.widget.ProgressBar;

import app.debug.DebugLogger;
import app.mobile.Helpers;
import app.screen.AppUtils;
import app.storage.StorageManager2;
import app.util.AppHelpers;
import app.screen.Logger2;

import java.io.File;

public final class PullDatabaseTask implements Runnable {

    public final MainMenuDialogFragment fragment;

    public PullDatabaseTask(MainMenuDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void run() {
        StorageManager2 storageManager = StorageManager2.Holder.INSTANCE;
        if (!storageManager.storageInfos.isEmpty()) {
            String path = storageManager.storageInfos.get(0).getPath();
            // The parent folder mol3-db is created once and then reused by every later snapshot.
            File dbSnapshotDir = new File(path + "/mol3-db");
            if (dbSnapshotDir.exists() == false) {
                dbSnapshotDir.mkdir();
            }

            // Each run gets its own folder named from the current time in milliseconds, e.g.
            // <path>/mol3-db/<millis>-db.
            String dbSnapshotPath = Helpers.concatStrings(path, "/mol3-db/")
            .append(System.currentTimeMillis())
            .append("-db")
            .toString();

            File dbSnapshotDir2 = new File(dbSnapshotPath);
            if (dbSnapshotDir2.exists() == false) {
                dbSnapshotDir2.mkdir();
            }
            File databaseDir =  new File("/data/data/tv.solvinia.mol3.real/databases");
            // listFiles returns null when the directory cannot be read, and then nothing is
            // copied.
            File[] files = databaseDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String dest = Helpers.concatStrings(dbSnapshotPath, "/")
                            .append(file.getName())
                            .toString();

                    kotlinx.coroutines.AppUtils.INSTANCE.copyFile(file.getPath(), dest);
                }
            }
        } else {
            Logger2.logInfo("MolUtils", "pullDatabase - empty storage");
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide the loading indicator
                DebugLogger.debug("MainMenuFragment", "hideLoading");
                // The progress bar may be absent, so it is hidden only when the fragment returns
                // one.
                ProgressBar progressBar = fragment.getProgressBar();
                if (progressBar != null) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
                AppUtils.showToastText(fragment.getActivity(), 0 , "end pull database");
                fragment.dismiss();
            }
        });
    }
}
