// Stand-in for Sketch's DisplayOptions (me.panpf:sketch 2.x, not on Maven Central): how an image
// is shown (loading and error images, outline, fixed size, processing, animated GIFs).
package me.panpf.sketch.request;

import me.panpf.sketch.process.ImageProcessor;
import me.panpf.sketch.shaper.ImageShaper;
import me.panpf.sketch.state.DrawableStateImage;
import me.panpf.sketch.state.StateImage;

/**
 * Holds only seven of Sketch's display options; Sketch's own class also carries others, such as
 * resize, maximum size and low-quality decoding, which have no counterpart in this stub.
 */
public class DisplayOptions {
    private StateImage loadingImage;
    private StateImage errorImage;
    private ImageShaper shaper;
    private int shapeWidth;
    private int shapeHeight;
    private ImageProcessor processor;
    private boolean decodeGifImage;

    public DisplayOptions() {
    }

    public DisplayOptions(DisplayOptions from) {
        copy(from);
    }

    public void copy(DisplayOptions from) {
        if (from == null) {
            return;
        }
        loadingImage = from.loadingImage;
        errorImage = from.errorImage;
        shaper = from.shaper;
        shapeWidth = from.shapeWidth;
        shapeHeight = from.shapeHeight;
        processor = from.processor;
        decodeGifImage = from.decodeGifImage;
    }

    public void reset() {
        copy(new DisplayOptions());
    }

    public StateImage getLoadingImage() {
        return loadingImage;
    }

    public DisplayOptions setLoadingImage(StateImage loadingImage) {
        this.loadingImage = loadingImage;
        return this;
    }

    public DisplayOptions setLoadingImage(int drawableResId) {
        return setLoadingImage(new DrawableStateImage(drawableResId));
    }

    public StateImage getErrorImage() {
        return errorImage;
    }

    public DisplayOptions setErrorImage(StateImage errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    public DisplayOptions setErrorImage(int drawableResId) {
        return setErrorImage(new DrawableStateImage(drawableResId));
    }

    public ImageShaper getShaper() {
        return shaper;
    }

    public DisplayOptions setShaper(ImageShaper shaper) {
        this.shaper = shaper;
        return this;
    }

    public int getShapeWidth() {
        return shapeWidth;
    }

    public int getShapeHeight() {
        return shapeHeight;
    }

    public DisplayOptions setShapeSize(int width, int height) {
        this.shapeWidth = width;
        this.shapeHeight = height;
        return this;
    }

    public ImageProcessor getProcessor() {
        return processor;
    }

    public DisplayOptions setProcessor(ImageProcessor processor) {
        this.processor = processor;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }

    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }
}
