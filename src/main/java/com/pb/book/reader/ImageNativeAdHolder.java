/*
 * Native feed ad holder for image ads. It uses layout item_native_ad_native_ad3, and its bindMedia
 * step loads the ad's image URL into ivImage with Glide.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;

import com.bumptech.glide.Glide;
import com.pb.book.R;

public class ImageNativeAdHolder extends BaseNativeAdHolder {
    private final ImageView imageView;

    public ImageNativeAdHolder(ViewGroup parent) {
        super(parent, R.layout.item_native_ad_native_ad3);
        // Looked up after super() because itemView is only inflated in the base constructor.
        imageView = (ImageView) itemView.findViewById(R.id.ivImage);
    }

    @Override
    protected void bindMedia(Context context, ADSuyiNativeFeedAdInfo adInfo) {
        Glide.with(context).load(adInfo.getImageUrl()).into(imageView);
    }
}
