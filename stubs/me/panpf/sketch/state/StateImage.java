// Stand-in for Sketch's StateImage (me.panpf:sketch 2.x, not on Maven Central): the image shown
// while loading or on error.
package me.panpf.sketch.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface StateImage {
    Drawable getDrawable(Context context);
}
