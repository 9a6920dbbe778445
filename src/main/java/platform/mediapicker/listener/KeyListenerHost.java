package platform.mediapicker.listener;

import android.view.KeyEvent;

/**
 * 按键监听 宿主接口
 */
public interface KeyListenerHost {

    /**
     * 设置按键监听回调
     */
    void setOnKeyListener(OnKeyListener onKeyListener);

    /**
     * 按键监听回调
     */
    interface OnKeyListener {
        /**
         * 按键事件处理
         */
        boolean onKey(KeyEvent event);
    }
}
