/*
 * Holds a single AppCompatImageView, set once in the constructor and exposed as a public final
 * field.
 */
package binding;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageBinding {
    public final AppCompatImageView imageView;


    public ImageBinding(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

}
