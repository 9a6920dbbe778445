// Stand-in for the Umeng share SDK's UMWeb (share-core, not on Maven Central): a web page link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
