/*
 * Callback pair that receives the current storage list whenever media is mounted or unmounted.
 */
package app.storage;

import java.util.ArrayList;

public interface StorageListener {

    void onMediaMounted(ArrayList arrayList);

    void onMediaUnmounted(ArrayList arrayList);
}
