// Stand-in for Sketch's DrawableStateImage (me.panpf:sketch 2.x, not on Maven Central).
package me.panpf.sketch.state;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableStateImage implements StateImage {
    private final int resId;

    public DrawableStateImage(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public Drawable getDrawable(Context context) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
