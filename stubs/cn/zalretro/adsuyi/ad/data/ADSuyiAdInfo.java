// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): a loaded ad. The stand-in never loads one.
package cn.zalretro.adsuyi.ad.data;

public interface ADSuyiAdInfo extends IBaseRelease {
    boolean isReleased();
}
