/*
 * Wraps the share SDK. Each share method builds a ShareAction with a UMWeb, UMImage or UMMin, then
 * either opens the platform board over a display list or shares straight to one platform. Every
 * action gets its listener from listener(), which reports success, failure or cancel to the
 * optional ShareCallback and posts the matching ShareResultEvent. The single instance only carries
 * the prepared flag, which lets prepare start the SDK just once.
 */
package com.pb.book.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.weldelia.app_mangguo.Application;

import de.greenrobot.event.EventBus;

/**
 * Shares links, pictures and mini programs through the share SDK. Without platforms the SDK's
 * board lets the user pick one. The outcome goes to the caller's {@link ShareCallback}, if any,
 * and out as a {@link ShareResultEvent}.
 */
public class ShareTools {

    /**
     * Platforms offered on the board when the caller names none: WeChat chat and Moments, QQ,
     * Qzone and Sina Weibo.
     */
    private static final SHARE_MEDIA[] DEFAULT_MEDIAS = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private static ShareTools instance;

    private boolean prepared;

    public interface ShareCallback {
        void onSuccess();

        void onCancel2();

        void onFailure();
    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized ShareTools getInstance() {
        if (instance == null) {
            instance = new ShareTools();
        }
        return instance;
    }

    /** Starts the share SDK once; every screen calls this when it is created. */
    public void prepare() {
        if (!prepared) {
            // Starts the SDK with the application object; later calls skip this because of the
            // flag.
            UMShareAPI.get(Application.getInstance());
            prepared = true;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareLink(Activity activity, String title, String content, String url, String imageUrl) {
        // Same as the callback version without a callback; the result still goes out as a
        // ShareResultEvent.
        shareLinkWithCallback(activity, title, content, url, imageUrl, null);
    }

    public void shareLinkWithCallback(Activity activity, String title, String content, String url,
                                      String imageUrl, ShareCallback callback) {
        // open() shows the board limited to DEFAULT_MEDIAS, and the user picks the platform there.
        new ShareAction(activity).setDisplayList(DEFAULT_MEDIAS)
                .withMedia(web(activity, title, content, url, imageUrl))
                .setCallback(listener(callback)).open();
    }

    public void shareLinkToPlatforms(Activity activity, String title, String content, String url,
                                     String imageUrl, SHARE_MEDIA[] medias) {
        new ShareAction(activity).setDisplayList(medias)
                .withMedia(web(activity, title, content, url, imageUrl))
                .setCallback(listener(null)).open();
    }

    public void shareWebWithImageUrl(Activity activity, String title, String content, String url,
                                     String imageUrl, SHARE_MEDIA media) {
        // setPlatform with share() skips the board and goes directly to the given platform.
        new ShareAction(activity).setPlatform(media)
                .withMedia(web(activity, title, content, url, imageUrl))
                .setCallback(listener(null)).share();
    }

    public void shareImageUrl(Activity activity, String imageUrl, SHARE_MEDIA media) {
        new ShareAction(activity).setPlatform(media)
                .withMedia(new UMImage(activity, imageUrl))
                .setCallback(listener(null)).share();
    }

    public void shareImageUrlDefault(Activity activity, String imageUrl) {
        shareImageUrlToPlatforms(activity, imageUrl, DEFAULT_MEDIAS);
    }

    public void shareImageUrlToPlatforms(Activity activity, String imageUrl, SHARE_MEDIA[] medias) {
        new ShareAction(activity).setDisplayList(medias)
                .withMedia(new UMImage(activity, imageUrl))
                .setCallback(listener(null)).open();
    }

    /** A WeChat mini program card; without its user name and path the page is shared as a link to WeChat. */
    public void shareMiniProgram(Activity activity, String title, String content, String url,
                                 String imageUrl, String userName, String path) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            // Without a mini program user name or path the card cannot be built, so the same
            // title, text and URL go to WeChat as a web link.
            shareWebWithImageUrl(activity, title, content, url, imageUrl, SHARE_MEDIA.WEIXIN);
            return;
        }
        UMMin min = new UMMin(url);
        min.setTitle(title);
        min.setDescription(content);
        if (!TextUtils.isEmpty(imageUrl)) {
            min.setThumb(new UMImage(activity, imageUrl));
        }
        min.setUserName(userName);
        min.setPath(path);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(min)
                .setCallback(listener(null)).share();
    }

    private static UMWeb web(Activity activity, String title, String content, String url, String imageUrl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // An empty image URL sets no thumbnail, so the link is shared with its title and text
        // only.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        return web;
    }

    private static UMShareListener listener(final ShareCallback callback) {
        // onStart does nothing. Each of the three outcomes calls the callback only when one was
        // given, then posts its event, so EventBus subscribers hear about shares made with or
        // without a callback.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                if (callback != null) {
                    callback.onSuccess();
                }
                EventBus.getDefault().post(ShareResultEvent.SUCCESS);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure();
                }
                EventBus.getDefault().post(ShareResultEvent.ERROR);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                if (callback != null) {
                    callback.onCancel2();
                }
                EventBus.getDefault().post(ShareResultEvent.CANCEL);
            }
        };
    }
}
