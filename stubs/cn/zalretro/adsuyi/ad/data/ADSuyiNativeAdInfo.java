// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a loaded native ad.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {
    boolean isNativeExpress();
}
