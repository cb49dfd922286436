/*
 * Abstract base for supplying pages. Subclasses give the page count and match views to page
 * objects, and must override instantiateItem and destroyItem, whose defaults throw
 * UnsupportedOperationException. The other hooks do nothing by default, and saveState returns
 * null.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /**
     * Observers registered here can be notified through DataSetObservable.
     */
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(int i, Object item) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void finishUpdate(Object container) {
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void notifyDataSetChanged() {
    }

}
