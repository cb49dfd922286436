/*
 * Plain holder for one playlist entry: M3UParser fills the public fields from an #EXTINF chunk,
 * and the getters read them back.
 */
package tv.solvinia.mytvonline.exolib.metadata;

/**
 * M3U item entity.
 */
public final class
M3UItem {
    public float duration;
    public String name;
    public String url;
    public String icon;

    /**
     * Constructor
     */
    public M3UItem() {
    }

    final public float getItemDuration() { return this.duration; }
    final public String getItemIcon()     { return this.icon; }
    final public String getItemName()     { return this.name; }
    final public String getItemUrl()     { return this.url; }

}
