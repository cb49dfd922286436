package binding;

import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.BrowseFrameLayout;

public final class BrowseBinding {

    public final BrowseFrameLayout root;

    public final FragmentContainerView primaryFragment;

    public final FragmentContainerView secondaryFragment;

    public final BrowseFrameLayout rowsFrame;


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
