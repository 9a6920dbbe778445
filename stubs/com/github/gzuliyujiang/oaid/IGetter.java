// Stand-in for the OAID library's (Android_CN_OAID, not on Maven Central) IGetter callback.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
