// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what a notice (banner-like pop-in) ad view reports.
package cn.zalretro.adsuyi.ad.listener;

public interface ADSuyiNoticeListener {
    void onClick(boolean isClicked);

    void onAutoDismiss();

    void onManuallyDismiss();
}
