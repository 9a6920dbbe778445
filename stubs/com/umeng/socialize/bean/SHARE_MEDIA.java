// Stand-in for the Umeng share SDK's platform enum (share-core, not on Maven Central).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
