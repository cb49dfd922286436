/*
 * FrameLayout that inflates the playback_notification layout into itself and keeps its text and
 * image views for later updates. The constructor also loads the recordings_play_setting_ani
 * animation and attaches a listener that hides the whole layout when that animation ends. The
 * animation is held only in a local variable, so nothing else in this class refers to it.
 */
package tv.solvinia.mol3.vod.ui.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class PlaybackNotificationLayout extends FrameLayout {

    /**
     * Both views are looked up once in the constructor from the inflated layout.
     */
    public final TextView notificationText;
    public final ImageView notificationSrc;

    public PlaybackNotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the end event does anything: it sets this layout to GONE, so the notification
        // disappears once the animation finishes. The start and repeat events are ignored.
        Animation.AnimationListener notificationAniListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        };
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this FrameLayout, so the
        // findViewById calls below find them.
        View view = mInflater.inflate(R.layout.playback_notification, this);
        notificationSrc = view.findViewById(R.id.notification_src);
        notificationText = view.findViewById(R.id.notification_text);

        Animation notificationAni = AnimationUtils.loadAnimation(context, R.anim.recordings_play_setting_ani);
        // The listener is attached before the animation is ever run, so any run of it ends by
        // hiding the layout.
        notificationAni.setAnimationListener(notificationAniListener);
    }

    private void setNotificationSrc(Drawable drawable){
        // A null drawable is rejected with IllegalArgumentException before the image view is
        // touched.
        if (drawable == null) {
            throw new IllegalArgumentException("drawable must not be null");
        }
        notificationSrc.setImageDrawable(drawable);
    }

    private void setText(String text){
        // The text goes straight to the inflated TextView.
        notificationText.setText(text);
    }
}
