/*
 * Wraps one ConfigWithForeground.ShareAdsObject and stores the reference as given, including null.
 */
package com.pb.book.common.bean;

public class ShareAdsEvent {

    public ConfigWithForeground.ShareAdsObject share_ads;

    public ShareAdsEvent(ConfigWithForeground.ShareAdsObject shareAds) {
        this.share_ads = shareAds;
    }
}
