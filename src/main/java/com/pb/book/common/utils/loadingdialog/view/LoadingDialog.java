/*
 * Shows a progress spinner in a dialog with no title and a transparent window background. The
 * dialog cannot be closed by tapping outside it. The view is built lazily: show runs init on the
 * first call, and the initialized flag makes later calls reuse the same content.
 */
package com.pb.book.common.utils.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** Spinner shown while a request runs; taps outside do not close it. */
public class LoadingDialog extends Dialog {

    private boolean initialized;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void init() {
        // The platform requires requestWindowFeature to come before setContentView, which is why
        // it is the first step here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        initialized = true;
    }

    @Override
    public void show() {
        if (!initialized) {
            init();
        }
        super.show();
    }
}
