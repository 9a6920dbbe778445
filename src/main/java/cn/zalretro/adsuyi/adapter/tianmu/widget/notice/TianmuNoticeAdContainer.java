/*
 * Notice-bar ad container that only adds a settable NotificationListener to NoticeAdContainerBase;
 * the listener stays null until setNotificationListener is called and is cleared again on release.
 */
package cn.zalretro.adsuyi.adapter.tianmu.widget.notice;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalretro.adsuyi.adapter.tianmu.notice.callback.NotificationListener;

/**
 * 封装了添加通知栏的容器
 *
 */

public class TianmuNoticeAdContainer extends NoticeAdContainerBase {

    private NotificationListener notificationListener;

    public TianmuNoticeAdContainer(@NonNull Context context) {
        this(context, null);
    }

    public TianmuNoticeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, passing null attributes and a zero default style.
     */
    public TianmuNoticeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NotificationListener getNotificationListener() {
        return this.notificationListener;
    }

    /**
     * Drops the listener reference before the base class releases its own state, so
     * getNotificationListener returns null afterwards.
     */
    @Override
    public void release() {
        notificationListener = null;
        super.release();
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }
}
