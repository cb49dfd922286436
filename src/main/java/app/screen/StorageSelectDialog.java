/*
 * Builds one two-line list item per StorageInfo, labelled with the storage type name followed by a
 * parenthesised value, and shows them in a multi-line list dialog whose clicks
 * StorageItemClickListener handles.
 */
package app.screen;

import androidx.fragment.app.TextBuilders;
import androidx.fragment.app.FragmentActivity;

import device.formuler.util.storage.StorageInfo;

import java.util.ArrayList;

import app.dialog.list.MultiLineListDialogConfig;
import app.dialog.list.MultiLineListDialogItem;

import tv.solvinia.mol3.real3.R;

public final class StorageSelectDialog {

    public interface PathCallback {
        void onPathSelected(String str);
    }

    /**
     * i is passed to the dialog config unchanged, i2 is the dialog type that decides which
     * preference a pick is saved to, and the callback receives the chosen path.
     */
    public static void showStorageDialog(FragmentActivity fragmentActivity, ArrayList arrayList, int i, int i2, PathCallback pathCallback) {
        ArrayList arrayList2 = new ArrayList();
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            StorageInfo storageInfo = (StorageInfo) arrayList.get(i3);
            StringBuilder sb = new StringBuilder();
            sb.append(StorageUtils.getStorageTypeName(fragmentActivity.getResources(), storageInfo.a));
            sb.append(" (");
            // The item id is the list index i3, which the click listener uses to find the matching
            // StorageInfo.
            arrayList2.add(new MultiLineListDialogItem(i3, TextBuilders.appendAndBuild(sb, storageInfo.b, ")"), storageInfo.c));
        }
        MultiLineListDialogConfig multiLineListDialogConfig = new MultiLineListDialogConfig(fragmentActivity.getString(R.string.select_storage_device), arrayList2, i);
        multiLineListDialogConfig.itemClickListener = new StorageItemClickListener(arrayList2, arrayList, i2, pathCallback);
        multiLineListDialogConfig.showDialog(fragmentActivity.getSupportFragmentManager(), "MultiLineListDialog", fragmentActivity);
    }
}
