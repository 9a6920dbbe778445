/*
 * Shares a web page or an image to a WeChat target chosen by the jump's query. media picks the
 * platform, type picks web or image sharing, and ShareTools performs the share from an Activity.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pb.book.common.share.ShareTools;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * desc：分享网页、图片
 */
public class ShareAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        String imgUrl = schema.getQueryParam("imgurl");
        String title = schema.getQueryParam("title");
        String des = schema.getQueryParam("content");
        String shreurl = schema.getQueryParam("shareurl");
        String action = schema.getQueryParam("type");
        String media = schema.getQueryParam("media");
        // Sharing needs an Activity context plus non-empty type and media values; otherwise the
        // call does nothing and still returns true.
        if (context instanceof Activity && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(media)) {
            SHARE_MEDIA target_media = null;
            // media 1 maps to WEIXIN and 2 maps to WEIXIN_CIRCLE. Any other value leaves
            // target_media null, which skips sharing.
            switch (media) {
                case "1":
                    target_media = SHARE_MEDIA.WEIXIN;
                    break;
                case "2":
                    target_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
            }
            if (target_media != null) {
                switch (action) {
                    case "1":
                        // Web sharing (type 1) needs title, content and shareurl; if any of them
                        // is empty, the break skips the share. imgurl may be empty.
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(des) || TextUtils.isEmpty(shreurl)) {
                            break;
                        }
                        ShareTools.getInstance().shareWebWithImageUrl((Activity) context, title, des, shreurl, imgUrl, target_media);
                        break;
                    case "2":
                        // Image sharing (type 2) uses only imgurl, so title and content are
                        // ignored.
                        ShareTools.getInstance().shareImageUrl((Activity) context, imgUrl, target_media);
                        break;
                }
            }
        }
        return true;
    }
}
