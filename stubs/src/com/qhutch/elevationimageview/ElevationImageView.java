// Stand-in for the ElevationImageView library (not served): an ImageView whose elevation shadow is left to the platform; setTranslucent only records the flag.
package com.qhutch.elevationimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ElevationImageView extends AppCompatImageView {

    private boolean translucent;

    public ElevationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the shadow should let the image's transparency show through. */
    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }
}
