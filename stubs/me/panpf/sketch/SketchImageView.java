// Stand-in for Sketch's SketchImageView (me.panpf:sketch 2.x, not on Maven Central): an ImageView
// that shows an image URI with its DisplayOptions; the loading is handed to Glide.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.request.DisplayOptions;

public class SketchImageView extends ImageView {
    private final DisplayOptions options = new DisplayOptions();
    private boolean showDownloadProgressEnabled;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setOptions(DisplayOptions newOptions) {
        if (newOptions == null) {
            options.reset();
        } else {
            options.copy(newOptions);
        }
    }

    /** Progress is not reported by the loader behind this stand-in, so no progress is drawn. */
    public void setShowDownloadProgressEnabled(boolean enabled) {
        showDownloadProgressEnabled = enabled;
    }

    public boolean isShowDownloadProgressEnabled() {
        return showDownloadProgressEnabled;
    }

    public void displayImage(String uri) {
        display(uri, options);
    }

    /** Shows uri with the given options (the view's own, or a request's copy of them). */
    public void display(String uri, DisplayOptions displayOptions) {
        Context context = getContext();
        RequestOptions requestOptions = new RequestOptions();
        if (displayOptions.getLoadingImage() != null) {
            requestOptions = requestOptions.placeholder(displayOptions.getLoadingImage().getDrawable(context));
        }
        if (displayOptions.getErrorImage() != null) {
            requestOptions = requestOptions.error(displayOptions.getErrorImage().getDrawable(context))
                    .fallback(displayOptions.getErrorImage().getDrawable(context));
        }
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (displayOptions.getShapeWidth() > 0 && displayOptions.getShapeHeight() > 0) {
            requestOptions = requestOptions.override(displayOptions.getShapeWidth(), displayOptions.getShapeHeight());
            transformations.add(new CenterCrop());
        }
        if (displayOptions.getProcessor() != null) {
            transformations.add(new SketchTransformations.Process(displayOptions.getProcessor()));
        }
        if (displayOptions.getShaper() != null) {
            transformations.add(new SketchTransformations.Shape(displayOptions.getShaper()));
        }
        if (transformations.size() == 1) {
            requestOptions = requestOptions.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            requestOptions = requestOptions.transform(new MultiTransformation<>(transformations));
        }
        // Glide, bound to this view, does the loading here instead of Sketch's own request
        // pipeline.
        RequestManager requests = Glide.with(this);
        if (displayOptions.isDecodeGifImage()) {
            requests.load(uri).apply(requestOptions).into(this);
        } else {
            // without GIF decoding only the first frame is shown
            requests.asBitmap().load(uri).apply(requestOptions).into(this);
        }
    }
}
