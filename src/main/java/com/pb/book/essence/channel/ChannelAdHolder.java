/*
 * Binds one channel entry to a single advertisement image. bind sizes the image from the entry's
 * picture dimensions and loads its URL, or falls back to a default drawable when there is no
 * picture. It then installs a click handler that sends an analytics event and routes to the
 * entry's schema.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.widget.DynamicHeightSketchImageView;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import me.panpf.sketch.request.DisplayOptions;

public class ChannelAdHolder {
    DynamicHeightSketchImageView adImage;

    public ChannelAdHolder(View itemView) {
        adImage = (DynamicHeightSketchImageView) itemView.findViewById(R.id.im_ad);
    }

    public void bind(final Context context, final Channel item) {
        // The same default drawable is used as the loading and the error image, so a slow or
        // failed URL still shows it.
        DisplayOptions options = new DisplayOptions();
        options.setLoadingImage(R.drawable.icon_ad_default);
        options.setErrorImage(R.drawable.icon_ad_default);
        adImage.setOptions(options);

        Channel.PicInfo picInfo = item.picInfo;
        if (picInfo != null && !TextUtils.isEmpty(item.picInfo.url)) {
            float ratio = 0;
            picInfo = item.picInfo;
            if (picInfo != null) {
                if (item.picInfo.height != 0 && item.picInfo.width != 0) {
                    // Height over width: a 750 wide by 300 high picture gives 0.4. If either
                    // dimension is 0, the ratio stays 0 rather than becoming Infinity or NaN.
                    ratio = (float) picInfo.height / picInfo.width;
                }
                adImage.setHeightRatio(ratio);
                adImage.setImageUrl(picInfo.url);
            }
        } else {
            adImage.setHeightRatio(0);
            adImage.setImageResource(R.drawable.icon_ad_default);
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", item.essenceType);
                // The analytics template falls back to item.template only when the title is null
                // or empty.
                if (TextUtils.isEmpty(item.title))
                    map.put("template", item.template);
                else
                    map.put("template", item.title);
                MobclickAgent.onEvent(context, "ESSENCE_CLICK", map);
                UrlRouter.openUrl(context, item.schema);
            }
        });
    }
}
