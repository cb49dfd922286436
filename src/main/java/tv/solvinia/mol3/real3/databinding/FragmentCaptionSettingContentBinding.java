/*
 * Connects the caption settings layout to code. inflate builds the view tree and passes its root
 * to bind, which looks up the SubtitleView preview by id and wraps it with the root. A missing
 * preview makes bind throw instead of returning a binding, so the fields are never null.
 */
package tv.solvinia.mol3.real3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.android.internal.widget.SubtitleView;
import tv.solvinia.mol3.real3.R;

/** View binding of layout/fragment_caption_setting_content.xml. */
public final class FragmentCaptionSettingContentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SubtitleView captionSettingContentPreview;

    private FragmentCaptionSettingContentBinding(@NonNull FrameLayout rootView, @NonNull SubtitleView captionSettingContentPreview) {
        this.rootView = rootView;
        this.captionSettingContentPreview = captionSettingContentPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout parameters the root would get from a parent are not
     * applied.
     */
    @NonNull
    public static FragmentCaptionSettingContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCaptionSettingContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached and added by hand, so the returned root is the layout's own
        // root rather than parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_caption_setting_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCaptionSettingContentBinding bind(@NonNull View rootView) {
        // The id of the view being looked up, named in the exception when it is missing.
        int id;
        // Success returns from inside this block; each failed lookup breaks out to the shared
        // throw below.
        missingId: {
            id = R.id.caption_setting_content_preview;
            SubtitleView captionSettingContentPreview = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingContentPreview == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the given root is not a FrameLayout.
            return new FragmentCaptionSettingContentBinding((FrameLayout) rootView, captionSettingContentPreview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
