/*
 * Shows a channel's middle ad as one tappable image. The constructor finds the image view and
 * fixes its height ratio once, and each bindAd call loads the ad picture (with a default icon as
 * placeholder) and routes taps to the ad's schema through UrlRouter.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.view.View;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.DynamicHeightSketchImageView;
import com.pb.book.essence.Channel;

public class AdViewHolder {

    DynamicHeightSketchImageView adImage;

    public AdViewHolder(View view) {
        adImage = (DynamicHeightSketchImageView) view.findViewById(R.id.im_ad);
        adImage.setHeightRatio(0.32f);
    }

    /**
     * item.middleAd is dereferenced with no check, so it must be non-null. Each call replaces the
     * click listener, so a reused view always opens the ad from the most recent bind.
     */
    public void bindAd(final Context context, final Channel item) {
        ImageLoader.displayWithPlaceholder(adImage, item.middleAd.picUrl, R.drawable.icon_ad_default);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, item.middleAd.schema);
            }
        });
    }

}
