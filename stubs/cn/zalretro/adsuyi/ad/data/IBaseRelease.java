// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): something that holds resources until released.
package cn.zalretro.adsuyi.ad.data;

public interface IBaseRelease {
    void release();
}
