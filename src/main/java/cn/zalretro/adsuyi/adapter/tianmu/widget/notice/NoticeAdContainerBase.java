/*
 * Abstract base that redeclares NoticeView's listener getter, so each concrete notice container
 * must supply the Tianmu listener type.
 */
package cn.zalretro.adsuyi.adapter.tianmu.widget.notice;

import android.content.Context;
import android.util.AttributeSet;

import cn.zalretro.adsuyi.adapter.tianmu.notice.callback.NotificationListener;
import cn.zalretro.adsuyi.swipe.NoticeView;

/**
 * The swipeable notice view whose events go to a Tianmu NotificationListener.
 */
public abstract class NoticeAdContainerBase extends NoticeView {

    public NoticeAdContainerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redeclared abstract with the narrower NotificationListener type, so callers holding this
     * class get that type without a cast.
     */
    @Override
    public abstract NotificationListener getNotificationListener();
}
