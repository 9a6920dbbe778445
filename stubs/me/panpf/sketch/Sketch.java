// Stand-in for Sketch's entry point (me.panpf:sketch 2.x, not on Maven Central).
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

public class Sketch {
    private final Context context;

    private Sketch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Builds a new instance on every call, whereas Sketch's own with returns one shared instance.
     */
    public static Sketch with(Context context) {
        return new Sketch(context);
    }

    public Context getContext() {
        return context;
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }
}
