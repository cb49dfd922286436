/*
 * Handles a pick in the storage selection dialog: the item id serves as an index into the storage
 * list, the chosen entry is logged and, for dialog types 2001 and 2002, saved as the record or
 * local timeshift storage before its path goes to the callback.
 */
package app.screen;

import android.view.View;

import device.formuler.util.storage.StorageInfo;

import java.util.ArrayList;
import java.util.List;

import app.dialog.list.ListDialog;
import app.dialog.list.ListDialogItem;
import app.prefs2.PrefBackup;

public final class StorageItemClickListener implements ListDialog.OnItemClickListener {
    public final StorageSelectDialog.PathCallback callback;
    /**
     * Dialog items built in parallel with storageInfos, one per entry in the same order, so their
     * size bounds the index.
     */
    public final ArrayList displayItems;
    public final int dialogType;
    public final List storageInfos;

    public StorageItemClickListener(ArrayList arrayList, ArrayList arrayList2, int i, StorageSelectDialog.PathCallback pathCallback) {
        this.displayItems = arrayList;
        this.storageInfos = arrayList2;
        this.dialogType = i;
        this.callback = pathCallback;
    }

    @Override // app.dialog.list.ListDialog.OnItemClickListener
    public final void onItemClick(View view, ListDialogItem listDialogItem) {
        int i = listDialogItem.id;
        // Ids at or beyond the item count are ignored, so neither a save nor the callback happens.
        if (i < this.displayItems.size()) {
            String str = ((StorageInfo) this.storageInfos.get(i)).c;
            String str2 = ((StorageInfo) this.storageInfos.get(i)).b;
            int i2 = ((StorageInfo) this.storageInfos.get(i)).a;
            StringBuilder m = androidx.fragment.app.TextBuilders.builderOf("showSelectStorageDialog select path = ", str, ", name = ", str2, ", type = ");
            android.support.v4.media.session.LocaleAndLogHelpers.appendAndLogInfo(m, i2, "DialogUtils");
            // Any other dialog type saves nothing but still reports the path.
            switch (this.dialogType) {
                case 2001:
                    PrefBackup.Settings2.DvrPaths.recordPath.save(i2, str, str2);
                    break;
                case 2002:
                    PrefBackup.Settings2.DvrPaths.localTimeshiftPath.save(i2, str, str2);
                    break;
            }
            this.callback.onPathSelected(str);
        }
    }
}
