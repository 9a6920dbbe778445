/*
 * Base activity for picker screens that offers the back key to one registered listener first; if
 * the listener returns true the key is consumed, otherwise normal back handling runs.
 */
package platform.mediapicker.ui.activity;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import platform.mediapicker.listener.KeyListenerHost;

/**
 * 选择器页面的基类：返回键先交给页面里的 Fragment（setOnKeyListener）处理
 */
public abstract class BaseMediaPickerActivity extends AppCompatActivity implements KeyListenerHost {

    private OnKeyListener onKeyListener;

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        // Only one listener is kept: a new one replaces the old, and null removes it.
        this.onKeyListener = onKeyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyListener != null && onKeyListener.onKey(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
