// Stand-in for the ADSuyi ad SDK (vendor AAR, not on Maven Central): an ad platform's own id of a placement.
package cn.zalretro.adsuyi.ad.data;

public class ADSuyiPlatformPosId {
    private final String platformPosId;

    public ADSuyiPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }
}
