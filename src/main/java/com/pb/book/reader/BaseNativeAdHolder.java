/*
 * Inflates a native feed ad layout into a parent view and fills it from an ADSuyiNativeFeedAdInfo.
 * The constructor first removes any child of the parent whose id is R.id.suyi_native_ad_view, then
 * adds the new view. bind then attaches a video listener whose callbacks are empty and calls the
 * subclass's bindMedia. After that it fills the icon, title, description, call-to-action and
 * platform icon, and registers the close and click views. The constructor must run before bind,
 * because bind uses the views it looked up.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeVideoListener;

import com.bumptech.glide.Glide;
import com.pb.book.R;

public abstract class BaseNativeAdHolder {
    protected final View itemView;
    private final ViewGroup adContainer;
    private final ImageView iconView;
    private final ImageView platformIconView;
    private final TextView titleView;
    private final TextView descView;
    private final TextView ctaView;
    private final ImageView closeView;

    /**
     * The layout is inflated with attachToRoot false so that stale ad views can be removed before
     * the view is added. iconView, titleView and descView may be missing from a layout, and bind
     * checks only those three for null.
     */
    public BaseNativeAdHolder(ViewGroup parent, int layout) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        adContainer = (ViewGroup) itemView.findViewById(R.id.rlAdContainer);
        iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        platformIconView = (ImageView) itemView.findViewById(R.id.ivAdTarget);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        descView = (TextView) itemView.findViewById(R.id.tvDesc);
        ctaView = (TextView) itemView.findViewById(R.id.tvAdType);
        closeView = (ImageView) itemView.findViewById(R.id.ivClose);
        // Remove any previously added native ad view before adding this one
        for (int child = parent.getChildCount() - 1; child >= 0; --child) {
            if (parent.getChildAt(child).getId() == R.id.suyi_native_ad_view)
                parent.removeViewAt(child);
        }
        parent.addView(itemView);
    }

    public void bind(Context context, ADSuyiNativeFeedAdInfo adInfo) {
        adInfo.setVideoListener(new ADSuyiNativeVideoListener() {
            @Override
            public void onVideoLoad(ADSuyiNativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onVideoError(ADSuyiNativeAdInfo nativeAdInfo, ADSuyiError error) {

            }

            @Override
            public void onVideoPause(ADSuyiNativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onVideoComplete(ADSuyiNativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onVideoStart(ADSuyiNativeAdInfo nativeAdInfo) {

            }
        });
        bindMedia(context, adInfo);
        if (iconView != null) {
            // A square icon view gets the icon URL and any other shape gets the image URL. Before
            // layout, both width and height are 0, so an unmeasured view counts as square and
            // loads the icon URL.
            if (iconView.getWidth() == iconView.getHeight()) {
                Glide.with(context).load(adInfo.getIconUrl()).into(iconView);
            } else {
                Glide.with(context).load(adInfo.getImageUrl()).into(iconView);
            }
        }
        if (titleView != null) {
            titleView.setText(adInfo.getTitle());
        }
        if (descView != null) {
            descView.setText(adInfo.getDesc());
        }
        ctaView.setText(adInfo.getCtaText());
        platformIconView.setImageResource(adInfo.getPlatformIcon());
        adInfo.registerCloseView(closeView);
        adInfo.registerViewForInteraction((ViewGroup) itemView, adContainer, ctaView);
    }

    /**
     * Called from bind before the text views are filled. Subclasses can look up their own media
     * views in itemView.
     */
    protected abstract void bindMedia(Context context, ADSuyiNativeFeedAdInfo adInfo);

}
