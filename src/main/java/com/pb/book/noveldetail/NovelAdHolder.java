/*
 * Shows the first advertisement item of a Novel in one image view. It loads the item's picture
 * with a default placeholder. When the item's width and height are both known, it sizes the view
 * to the screen width minus 16dp on each side and keeps the item's aspect ratio. Tapping the view
 * opens the item's schema.
 */
package com.pb.book.noveldetail;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.ImageLoader;

public class NovelAdHolder {
    ImageView adImageView;

    public NovelAdHolder(View view) {
        adImageView = (ImageView) view.findViewById(R.id.iv_ad);
    }

    /**
     * Only items.get(0) is read, so a non-null advertisement with at least one item is a
     * precondition; an empty item list throws here.
     */
    public void showAd(Novel novel) {
        WindowManager windowManager = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        ImageLoader.displayWithPlaceholder(adImageView, novel.advertisement.items.get(0).pic, R.drawable.ad_default);
        // If either dimension is 0, the layout params are left as they are, which also avoids a
        // division by zero below.
        if (novel.advertisement.items.get(0).h != 0 && novel.advertisement.items.get(0).w != 0) {
            int width = windowManager.getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adImageView.getLayoutParams());
            params.width = width - ScreenUtils.dipToPx(Application.getInstance(), 16.0F) * 2;
            // The height keeps the item's h/w ratio. For example, a 1080px screen with 48px
            // margins gives a width of 984, and a 640x200 item gives 984*200/640 = 307 after
            // integer truncation. The multiplication comes before the division so that small
            // ratios are not truncated to 0.
            params.height = (width - ScreenUtils.dipToPx(Application.getInstance(), 16.0F) * 2) * novel.advertisement.items.get(0).h / novel.advertisement.items.get(0).w;
            params.setMargins(ScreenUtils.dipToPx(Application.getInstance(), 16.0F), ScreenUtils.dipToPx(Application.getInstance(), 10.0F), ScreenUtils.dipToPx(Application.getInstance(), 16.0F), 0);
            adImageView.setLayoutParams(params);
        }
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again when the tap happens, through the captured novel,
                // rather than when the ad is shown.
                UrlRouter.openUrl(Application.getInstance(), novel.advertisement.items.get(0).schema);
            }
        });
    }
}
