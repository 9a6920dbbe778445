// Stand-in for the Umeng share SDK's UMMin (share-core, not on Maven Central): a WeChat mini
// program card, with the page URL for clients that cannot open it.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String userName;
    private String path;

    public UMMin(String url) {
        super(url);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
