/*
 * Resolves an option's display strings from resource ids at construction and keeps the listener
 * that handles its selection.
 */
package option;

import android.content.Context;

public abstract class OptionItem<M> {
    public final String description;
    public String title;
    public String subtitle;
    public String hint;
    public String actionLabel;
    /**
     * Stays -1 when getIconResId returns 0.
     */
    public int iconResId = -1;

    public OptionSelectedListener listener;

   /**
    * The abstract getters run inside this constructor, before subclass field initializers, so they
    * should return constants and not read subclass fields; a 0 id leaves the matching string null.
    */
   public OptionItem(Context context, OptionSelectedListener listener) {
        if (getTitleResId() != 0)
            this.title = context.getResources().getString(getTitleResId());

        if (getSubtitleResId() != 0)
            this.subtitle = context.getResources().getString(getSubtitleResId());

        // Strings are joined with no separator, so ids for "A" and "B" give "AB"; an empty array
        // gives an empty description.
        StringBuilder descriptionBuilder = new StringBuilder();
        for (int resId : getDescriptionResIds()) {
            descriptionBuilder.append(context.getResources().getString(resId));
        }
        this.description = descriptionBuilder.toString();

        if (getHintResId() != 0)
            this.hint = context.getResources().getString(getHintResId());

        if (getActionResId() != 0)
            this.actionLabel = context.getResources().getString(getActionResId());

        if (getIconResId() != 0)
            this.iconResId = getIconResId();

        this.listener = listener;
    }


    public abstract int getTitleResId();

    public abstract int getIconResId();

    public abstract int[] getDescriptionResIds();

    public abstract int getActionResId();

    public abstract int getHintResId();

    public abstract int getSubtitleResId();

    public interface OptionSelectedListener {
        void onSelected(int id);
    }
}
