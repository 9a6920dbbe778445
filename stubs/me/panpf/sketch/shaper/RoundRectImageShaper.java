// Stand-in for Sketch's RoundRectImageShaper (me.panpf:sketch 2.x, not on Maven Central).
package me.panpf.sketch.shaper;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectImageShaper implements ImageShaper {
    private final float radius;

    public RoundRectImageShaper(float radius) {
        this.radius = radius;
    }

    @Override
    public Path getPath(Rect bounds) {
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        return path;
    }

    @Override
    public String toString() {
        return "RoundRectImageShaper(" + radius + ")";
    }
}
