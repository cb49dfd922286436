/*
 * Wraps the views of a card layout in one holder that three constructors fill from different
 * widget sets, each recording a type code of 1, 2 or 3. Fields are typed as View where the widgets
 * differ between layouts, so callers cast them as needed. Only the type-1 constructor sets the
 * overlay.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;

public final class CardBinding {
    // which of the constructors built this binding
    public final int type;

    public final View root;

    /**
     * Non-final, and left null by the type-2 and type-3 constructors; check for null before use.
     */
    public View overlay;

    public final View frame;

    public final AppCompatImageView image;

    public final View title;

    public final View subtitle;


    /**
     * Type 2: the Space fills frame and the action label serves as title.
     */
    public CardBinding(
            ConstraintLayout rootView,
            AppCompatImageView cardImage,
            AppCompatTextView actionLabel,
            AppCompatTextView text,
            Space shadowSpace) {
        type = 2;
        this.root = rootView;
        this.image = cardImage;
        this.title = actionLabel;
        this.subtitle = text;
        this.frame = shadowSpace;
    }


    /**
     * Type 3: the play button frame is stored as frame and the progress label as subtitle.
     */
    public CardBinding(
            ConstraintLayout rootView,
            AppCompatTextView titleView,
            AppCompatImageView posterView,
            AppCompatTextView progressLabel,
            FrameLayout playButton) {
        type = 3;
        this.root = rootView;
        this.title = titleView;
        this.image = posterView;
        this.subtitle = progressLabel;
        this.frame = playButton;
    }

    public CardBinding(
            View rootView,
            View cardContextMenuView,
            FrameLayout cardFrame,
            AppCompatImageView cardThumbnailView,
            AppCompatTextView cardTitleView,
            DelayedMarqueeTextView cardSubtitleView) {
        type = 1;
        this.root = rootView;
        this.overlay = cardContextMenuView;
        this.frame = cardFrame;
        this.image = cardThumbnailView;
        this.title = cardTitleView;
        this.subtitle = cardSubtitleView;
    }

    /**
     * Casts root whatever the type; a type-1 root is passed as a plain View, so the cast throws
     * ClassCastException unless that view is a ConstraintLayout.
     */
    public final ConstraintLayout getContainer() {
        switch (type) {
            case 2:
                return (ConstraintLayout) this.root;
            default:
                return (ConstraintLayout) this.root;
        }
    }
}
