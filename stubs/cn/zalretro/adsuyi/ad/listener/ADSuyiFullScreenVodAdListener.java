// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what a full-screen video ad reports.
package cn.zalretro.adsuyi.ad.listener;

public interface ADSuyiFullScreenVodAdListener extends ADSuyiAdListener {
}
