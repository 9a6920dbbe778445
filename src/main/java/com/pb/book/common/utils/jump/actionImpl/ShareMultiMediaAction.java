/*
 * Shares a link to several platforms at once, or else a WeChat mini program, from a jump's query.
 * The media parameter is a bit mask that chooses the platforms, and ShareTools performs the share
 * from an Activity.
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

import java.util.ArrayList;

/**
 * desc：分享到多个平台
 */
public class ShareMultiMediaAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        String imgUrl = schema.getQueryParam("icon");
        String title = schema.getQueryParam("title");
        String des = schema.getQueryParam("content");
        String shreurl = schema.getQueryParam("shareurl");
        String userName = schema.getQueryParam("userName");
        String path = schema.getQueryParam("path");
        if (context instanceof Activity) {
            // Array order fixes the meaning of each bit: bit 0 is WEIXIN, 1 is WEIXIN_CIRCLE, 2 is
            // QQ, 3 is QZONE and 4 is SINA.
            SHARE_MEDIA[] shareMedia = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
            ArrayList<SHARE_MEDIA> platforms = new ArrayList<>();
            int media = 0;
            try {
                media = Integer.parseInt(schema.getQueryParam("media"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (media != 0) {
                // Only the low five bits are read, so media=5 (binary 101) selects WEIXIN and QQ.
                for (int i = 0; i < 5; i++) {
                    if (((1 << i) & media) > 0) {
                        platforms.add(shareMedia[i]);
                    }
                }
            }

            // Link sharing runs only when platforms were chosen and userName or path is empty.
            // Every other case, including no platform bits set, takes the mini program share.
            if (platforms.size() != 0 && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path))) {
                ShareTools.getInstance().shareLinkToPlatforms((Activity) context, title, des, shreurl, imgUrl, platforms.toArray(new SHARE_MEDIA[platforms.size()]));
            } else {
                //走小程序
                ShareTools.getInstance().shareMiniProgram((Activity) context, title, des, shreurl, imgUrl, userName, path);
            }

        }
        return true;
    }
}
