/*
 * Shares an image URL through the share tools, to either the default share choices or a platform
 * list built from a bitmask.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pb.book.common.share.ShareTools;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 分享图片
 *
 */
public class ShareImageAction extends BaseAction {
    public ShareImageAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        String imgUrl = url.getQueryParam("imgurl");
        Activity activity = null;
        // A non-Activity context skips sharing entirely but still returns true.
        if (context instanceof Activity) {
            activity = (Activity) context;
            // Array order fixes the bit for each platform: bit 0 is WEIXIN and bit 4 is SINA.
            SHARE_MEDIA[] defaultMedias = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
            ArrayList<SHARE_MEDIA> mediaList = new ArrayList<SHARE_MEDIA>();
            // A missing or non-numeric media value leaves 0, which means the default share.
            int mediaCatch = 0;
            try {
                mediaCatch = Integer.parseInt(url.getQueryParam("media"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 每一位对应 defaultMedias 中的一个平台
            if (mediaCatch != 0) {
                // For media=5 (binary 101), bits 0 and 2 match, giving WEIXIN and QQ; bits above 4
                // are ignored, so 32 yields an empty list.
                for (int i = 0; i < defaultMedias.length; i++) {
                    int tag = 1 << i;
                    if ((tag & mediaCatch) > 0) {
                        mediaList.add(defaultMedias[i]);
                    }
                }
            }

            // An empty list, whether from 0 or only unknown bits, falls back to the default share.
            if (mediaList.size() == 0 ) {
                ShareTools.getInstance().shareImageUrlDefault(activity,imgUrl);
            } else {
                SHARE_MEDIA[] medias = (SHARE_MEDIA[]) mediaList.toArray(new SHARE_MEDIA[mediaList.size()]);
                ShareTools.getInstance().shareImageUrlToPlatforms(activity,imgUrl,medias);
            }
            return true;
        }
        return true;
    }
}
