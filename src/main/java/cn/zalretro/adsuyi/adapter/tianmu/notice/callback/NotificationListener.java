package cn.zalretro.adsuyi.adapter.tianmu.notice.callback;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNoticeListener;

/**
 * What the Tianmu notice container reports: a tap (or a drag too short to dismiss) and a dismissal
 * by the timer or by a swipe.
 */
public interface NotificationListener extends ADSuyiNoticeListener {
}
