// Stand-in for the vendor util library's storage volume record: the values the app's storage manager fills in, read back by field or getter.
package device.formuler.util.storage;

public class StorageInfo {
    /** Device type: 0 unknown, 1 USB, 2 SD card, 4 network drive. */
    public final int a;
    /** Device name. */
    public final String b;
    /** Mount path. */
    public final String c;
    public final int d;
    public final int e;
    public final int f;
    public final int g;
    /** Volume id. */
    public final String h;

    public StorageInfo(int type, String name, String path, int flags, int ioMode, int index, int usbType, String id) {
        this.a = type;
        this.b = name;
        this.c = path;
        this.d = flags;
        this.e = ioMode;
        this.f = index;
        this.g = usbType;
        this.h = id;
    }

    public int getType() {
        return a;
    }

    public String getName() {
        return b;
    }

    public String getPath() {
        return c;
    }

    public String getMountPath() {
        return c;
    }

    public int getFlags() {
        return d;
    }

    public int getIoMode() {
        return e;
    }

    public int getIndex() {
        return f;
    }

    public int getUsbType() {
        return g;
    }

    public String getId() {
        return h;
    }

    public String getUid() {
        return h;
    }

    public String getStorageId() {
        return h;
    }

    @Override
    public String toString() {
        return "StorageInfo[type:" + a + ", name:" + b + ", path:" + c + ", id:" + h + "]";
    }
}
