// Stand-in for Sketch's CircleImageShaper (me.panpf:sketch 2.x, not on Maven Central).
package me.panpf.sketch.shaper;

import android.graphics.Path;
import android.graphics.Rect;

public class CircleImageShaper implements ImageShaper {
    @Override
    public Path getPath(Rect bounds) {
        Path path = new Path();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        path.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, Path.Direction.CW);
        return path;
    }

    @Override
    public String toString() {
        return "CircleImageShaper";
    }
}
