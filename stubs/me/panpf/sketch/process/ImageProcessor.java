// Stand-in for Sketch's ImageProcessor (me.panpf:sketch 2.x, not on Maven Central): turns the
// decoded image into the one shown.
package me.panpf.sketch.process;

import android.graphics.Bitmap;

public interface ImageProcessor {
    Bitmap process(Bitmap bitmap);

    String getKey();
}
