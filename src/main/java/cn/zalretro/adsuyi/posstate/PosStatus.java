/*
 * Holds the state of one placement: the platform position id given at construction, plus clicked
 * and exposed flags that start false and change only through their setters.
 */
package cn.zalretro.adsuyi.posstate;

import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;

public class PosStatus {
    private ADSuyiPlatformPosId posId;
    private boolean clicked;
    private boolean exposed;

    public PosStatus(ADSuyiPlatformPosId posId) {
        this.posId = posId;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean getExposed() {
        return exposed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public ADSuyiPlatformPosId getPosId() {
        return posId;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
