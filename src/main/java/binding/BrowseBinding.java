/*
 * Holds the views of a browse screen: a root frame, a rows frame and two fragment containers. Two
 * constructors fill the same four final fields and differ only in argument order. The getters hand
 * out each container under more than one name.
 */
package binding;

import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.BrowseFrameLayout;

public final class BrowseBinding {

    public final BrowseFrameLayout root;

    public final FragmentContainerView primaryFragment;

    public final FragmentContainerView secondaryFragment;

    public final BrowseFrameLayout rowsFrame;


    /**
     * Takes the rows frame last; the second constructor takes it second, and the compiler tells
     * the two apart only by parameter types, so check the order at each call site.
     */
    public BrowseBinding(
            BrowseFrameLayout rootView,
            FragmentContainerView navigationContainer,
            FragmentContainerView contentContainer,
            BrowseFrameLayout homeList) {
        this.root = rootView;
        this.primaryFragment = navigationContainer;
        this.secondaryFragment = contentContainer;
        this.rowsFrame = homeList;
    }

    public final BrowseFrameLayout getRoot() {
        return root;
    }

    /** The dock of the content (primary) fragment. */
    public final FragmentContainerView getContentsDock() {
        return primaryFragment;
    }

    /**
     * Returns the same container as getContentsDock, so code using either name works on one view.
     */
    public final FragmentContainerView getBrowseContentsDock() {
        return primaryFragment;
    }

    /** The dock of the header (secondary) fragment, which slides out while the content has focus. */
    public final FragmentContainerView getHeaderDock() {
        return secondaryFragment;
    }

    /**
     * Same view as getHeaderDock; callers using either name share one container.
     */
    public final FragmentContainerView getLorleDorDock() {
        return secondaryFragment;
    }

    public BrowseBinding(
            BrowseFrameLayout rootView,
            BrowseFrameLayout homeList,
            FragmentContainerView navigationContainer,
            FragmentContainerView contentContainer) {
        this.root = rootView;
        this.rowsFrame = homeList;
        this.primaryFragment = navigationContainer;
        this.secondaryFragment = contentContainer;
    }
}
