// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): sizes and sound settings of a native ad request.
package cn.zalretro.adsuyi.ad.entity;

public class ADSuyiExtraParams {
    private final ADSuyiAdSize adSize;
    private final ADSuyiAdSize nativeAdMediaViewSize;
    private final boolean nativeAdPlayWithMute;

    private ADSuyiExtraParams(Builder builder) {
        adSize = builder.adSize;
        nativeAdMediaViewSize = builder.nativeAdMediaViewSize;
        nativeAdPlayWithMute = builder.nativeAdPlayWithMute;
    }

    public ADSuyiAdSize getAdSize() {
        return adSize;
    }

    public ADSuyiAdSize getNativeAdMediaViewSize() {
        return nativeAdMediaViewSize;
    }

    public boolean isNativeAdPlayWithMute() {
        return nativeAdPlayWithMute;
    }

    public static class Builder {
        private ADSuyiAdSize adSize;
        private ADSuyiAdSize nativeAdMediaViewSize;
        private boolean nativeAdPlayWithMute = true;

        public Builder adSize(ADSuyiAdSize size) {
            adSize = size;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            nativeAdMediaViewSize = size;
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            nativeAdPlayWithMute = mute;
            return this;
        }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams(this);
        }
    }
}
