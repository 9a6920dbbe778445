// Stand-in for Sketch's ImageShaper (me.panpf:sketch 2.x, not on Maven Central): the outline an
// image is drawn in.
package me.panpf.sketch.shaper;

import android.graphics.Path;
import android.graphics.Rect;

public interface ImageShaper {
    Path getPath(Rect bounds);
}
