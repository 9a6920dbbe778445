/*
 * Native feed ad holder for text-only ads. It inflates item_native_ad_native_ad4 and has an empty
 * bindMedia, so bind fills only the common views.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;

import com.pb.book.R;

public class TextNativeAdHolder extends BaseNativeAdHolder {
    public TextNativeAdHolder(ViewGroup parent) {
        super(parent, R.layout.item_native_ad_native_ad4);
    }

    @Override
    protected void bindMedia(Context context, ADSuyiNativeFeedAdInfo adInfo) {

    }
}
