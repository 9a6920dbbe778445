// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): an adapter told when its activity is destroyed.
package cn.zalretro.adsuyi.ad.adapter;

public interface ADSuyiAdapterDestroyLoader {
    void onDestroy();
}
