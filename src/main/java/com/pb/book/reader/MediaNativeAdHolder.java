/*
 * Renders a native feed ad by putting the ad's media view into a frame container from the media3
 * layout. bind gets the media view from the ad info, passing the container, and hands both to the
 * SDK utility, which adds the view to that container.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.pb.book.R;

public class MediaNativeAdHolder extends BaseNativeAdHolder {
    private final FrameLayout mediaContainer;

    public MediaNativeAdHolder(ViewGroup parent) {
        super(parent, R.layout.item_native_ad_native_ad_media3);
        // Looked up once in the constructor and reused by every bind call.
        mediaContainer = (FrameLayout) itemView.findViewById(R.id.flMediaContainer);
    }

    @Override
    protected void bindMedia(Context context, ADSuyiNativeFeedAdInfo nativeAdInfo) {
        View mediaView = nativeAdInfo.getMediaView(mediaContainer);
        ADSuyiViewUtil.addAdViewToAdContainer(mediaContainer, mediaView);
    }
}
