package app.zapper.tasks;

/** Zap request info */
public final class ZapInfo {
    /** Channel name */
    public final String name;
    /** Channel URL */
    public final String url;
    /** Service type */
    public final int serviceType;
    /** Channel index in category */
    public final int channelIndex;
    /** Category group */
    public final String group;
    /** Position, -1 when unset */
    public int position = -1;

    /**
     * categoryName is accepted but never stored. position stays -1 until a caller sets it, and
     * toString omits the index and group.
     */
    public ZapInfo(int type, int idx, String name, String url, String group, String categoryName) {
        this.name = name;
        this.url = url;
        this.serviceType = type;
        this.channelIndex = idx;
        this.group = group;
    }

    @Override
    public String toString() {
        return "ZapInfo[name: " +
            name +
            ", ur: " +
            url +
            ", serviceType: " +
            serviceType +
            "]";
    }
}
