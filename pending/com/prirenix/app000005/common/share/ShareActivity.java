/*
 * Popup that lets the user pick a share target and passes the launch extras (title, content, image
 * URL and link) to ShareManager. Each share tap records the time. When the activity resumes after
 * the target app returns, it asks ShareManager to dispatch the result if more than three seconds
 * have passed, and it closes either way. Activity results go to UMShareAPI so the social SDK gets
 * its callbacks.
 */
package com.prirenix.app000005.common.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.active.PopupBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 分享 */
public class ShareActivity extends PopupBaseActivity implements View.OnClickListener {

  /**
   * Callers put these extra keys on the launching intent. An extra that is missing leaves its
   * field null.
   */
  public static final String SHARE_TITLE_KEY = "share_title";
  public static final String SHARE_CONTENT_KEY = "share_content";
  public static final String SHARE_IMAGE_URL_KEY = "share_image_url";
  public static final String SHARE_URL_KEY = "share_url";

  private String title;
  private String content;
  private String imageUrl;
  private String url;

  /**
   * Zero means no share has started. Every share button sets it to the tap time, and onResume
   * reads it.
   */
  private long lastShareTime = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title = getIntent().getStringExtra(SHARE_TITLE_KEY);
    content = getIntent().getStringExtra(SHARE_CONTENT_KEY);
    imageUrl = getIntent().getStringExtra(SHARE_IMAGE_URL_KEY);
    url = getIntent().getStringExtra(SHARE_URL_KEY);

    setContentView(R.layout.share_activity);
    findViewById(R.id.dismiss_button).setOnClickListener(this);
    findViewById(R.id.share_wechat_button).setOnClickListener(this);
    findViewById(R.id.share_wechat_timeline_button).setOnClickListener(this);
    findViewById(R.id.share_qq_button).setOnClickListener(this);
    findViewById(R.id.share_qzone_button).setOnClickListener(this);
    findViewById(R.id.share_sina_button).setOnClickListener(this);

    // The three targets are hidden after their listeners are attached, so only dismiss and the two
    // WeChat buttons are visible.
    findViewById(R.id.share_sina_button).setVisibility(View.GONE);
    findViewById(R.id.share_qq_button).setVisibility(View.GONE);
    findViewById(R.id.share_qzone_button).setVisibility(View.GONE);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The first onResume after onCreate sees zero and does nothing. A resume after any share tap
    // closes the popup.
    if (lastShareTime != 0) {
      // Example: returning 5000 ms after the tap gives 5000 > 3000, so the result is dispatched;
      // returning after 2000 ms skips the dispatch but still finishes.
      if (System.currentTimeMillis() - lastShareTime > 3000) {
        // 回调
        ShareManager.getInstance().dispatchShareResult();
      }
      //分享完成，退出

      this.finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // UMShareAPI needs the activity result passed on to finish its share callbacks.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dismiss_button:
        finish();
        break;
      case R.id.share_wechat_button:
        lastShareTime = System.currentTimeMillis();
        // Image-only input sends a picture. Otherwise a web share is sent with whatever fields
        // exist, even null ones.
        if (isImageOnly()) {
          // The last argument is 0 here and 1 for the timeline button, which tells ShareManager
          // which of the two WeChat targets to use.
          ShareManager.getInstance().shareImageToWechat(this, imageUrl, 0);
        } else {
          ShareManager.getInstance().shareWebToWechat(this, title, content, url, imageUrl, 0);
        }
        break;
      case R.id.share_wechat_timeline_button:
        lastShareTime = System.currentTimeMillis();
        if (isImageOnly()) {
          ShareManager.getInstance().shareImageToWechat(this, imageUrl, 1);
        } else {
          ShareManager.getInstance().shareWebToWechat(this, title, content, url, imageUrl, 1);
        }
        break;
      case R.id.share_qq_button:
        lastShareTime = System.currentTimeMillis();
        if (isImageOnly()) {
          ShareManager.getInstance().shareImage(this, imageUrl, SHARE_MEDIA.QQ);
        } else {
          ShareManager.getInstance().shareWeb(this, title, content, url, imageUrl, SHARE_MEDIA.QQ);
        }
        break;
      case R.id.share_qzone_button:
        lastShareTime = System.currentTimeMillis();
        if (isImageOnly()) {
          ShareManager.getInstance().shareImage(this, imageUrl, SHARE_MEDIA.QZONE);
        } else {
          ShareManager.getInstance().shareWeb(this, title, content, url, imageUrl, SHARE_MEDIA.QZONE);
        }
        break;
      case R.id.share_sina_button:
        lastShareTime = System.currentTimeMillis();
        if (isImageOnly()) {
          ShareManager.getInstance().shareImage(this, imageUrl, SHARE_MEDIA.SINA);
        } else {
          ShareManager.getInstance().shareWeb(this, title, content, url, imageUrl, SHARE_MEDIA.SINA);
        }
        break;
    }
  }

  /**
   * True only when title, content and url are all empty and an image URL is present. Example: only
   * imageUrl set gives true; all four empty gives false, so a web share is attempted.
   */
  private boolean isImageOnly() {
    return TextUtils.isEmpty(title)
            && TextUtils.isEmpty(content)
            && TextUtils.isEmpty(url)
            && !TextUtils.isEmpty(imageUrl);
  }
}
