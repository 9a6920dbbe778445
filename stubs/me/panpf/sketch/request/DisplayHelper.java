// Stand-in for Sketch's DisplayHelper (me.panpf:sketch 2.x, not on Maven Central): one display
// request, starting from the view's own options; commit shows the image.
package me.panpf.sketch.request;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.process.ImageProcessor;

public class DisplayHelper {
    private final String uri;
    private final SketchImageView view;
    private final DisplayOptions options;

    public DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
        this.options = new DisplayOptions(view.getOptions());
    }

    public DisplayHelper processor(ImageProcessor processor) {
        options.setProcessor(processor);
        return this;
    }

    public DisplayHelper decodeGifImage() {
        options.setDecodeGifImage(true);
        return this;
    }

    public void commit() {
        view.display(uri, options);
    }
}
