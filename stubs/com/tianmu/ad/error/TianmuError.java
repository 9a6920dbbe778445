// Stand-in for the Tianmu ad SDK (vendor AAR, not on Maven Central): an ad error.
package com.tianmu.ad.error;

public class TianmuError {
    private final int code;
    private final String error;

    public TianmuError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "TianmuError{code=" + code + ", error='" + error + "'}";
    }
}
