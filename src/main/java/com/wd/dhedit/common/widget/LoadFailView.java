/*
 * Inflates the failure layout into itself and forwards taps on its reload button to the listener,
 * which can be set or replaced at any time.
 */
package com.wd.dhedit.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pb.book.R;

/**
 * 加载失败的提示，点击"重新加载"时通知 ReloadListener
 */
public class LoadFailView extends FrameLayout {

    public interface ReloadListener {
        void onReload();
    }

    private ReloadListener reloadListener;

    public LoadFailView(Context context) {
        this(context, null);
    }

    public LoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this frame, so its children become this view's own and
        // findViewById finds the reload button.
        LayoutInflater.from(context).inflate(R.layout.dh_view_load_fail, this, true);
        findViewById(R.id.tv_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after construction still
                // takes effect.
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }
}
