// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): what a banner ad reports.
package cn.zalretro.adsuyi.ad.listener;

public interface ADSuyiBannerAdListener extends ADSuyiAdListener {
}
