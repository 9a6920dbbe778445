/*
 * Base screen that prepares the window, keeps the app's activity stack current and sets up shared
 * overlays. During onCreate it sets up the status bar, an optional cutout full-screen mode and
 * swipe-back, then pushes itself onto ActivityStack. It then stops read-aloud and auto-reading
 * when the top of the stack is neither a reader nor the splash screen, and queues a night-mode
 * dimming layer. Each onResume shows or hides the floating audio-book controller and reports to
 * analytics. Subclasses change behaviour through the boolean hooks at the end, several of which
 * are read only once, in onCreate.
 */
package com.pb.book.common.uibase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import com.pb.book.MGSplashActivity;
import com.pb.book.R;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.audiobook.MGAudioBookActivity;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.utils.NightMode;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.utils.loadingdialog.view.LoadingDialog;
import com.pb.book.speech.SpeechPlayer;
import com.pb.book.reader.MGReaderActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import me.imid.swipebacklayout.lib.app.SwipeBackFragmentActivity;

/** 基础Activity */
public class MGBaseActivity extends SwipeBackFragmentActivity {


  /**
   * Intent extra keys; NOVEL_ID_KEY carries the novel id when the audio controller opens the audio
   * book screen.
   */
  public static final String NOVEL_ID_KEY = "NOVEL_ID";
  public static final String NOVEL_TYPE_KEY = "NOVEL_TYPE";
  public static final String NOVEL_ORDER_NUM_KEY = "NOVEL_ORDER_NUM";
  /**
   * Full-size layer over the content, tinted with the night colour resource when night mode is on
   * at creation and with the other colour resource otherwise.
   */
  public TextView overlayView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    // From API 23 the status bar is made transparent and the layout extends under it;
    // LIGHT_STATUS_BAR (dark icons) exists only from 23, so 19–22 get just the translucent-status
    // flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(Color.TRANSPARENT);
      int mode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      if (isDefaultBehaviorEnabled()) {
        mode |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      }
      window.getDecorView().setSystemUiVisibility(mode);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    // The short-edges cutout mode needs API 28, but FLAG_FULLSCREEN is set on every version when
    // the hook returns true.
    if (isCutoutFullScreen()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//28
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
      }
      window.setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Gates showLoading and hideLoading so that no dialog is shown or touched after destruction
    // begins.
    created = true;
    ActivityStack.push(this);

    ShareTools.getInstance().prepare();

    getSwipeBackLayout().setSensitivity(this, 0.5f);
    getSwipeBackLayout().setSlope(0.4f);

    // The hook is read only here, so a later change to its return value has no effect on this
    // instance.
    if (!isSwipeBackEnabled()) {
      setSwipeBackEnable(false);
    }

    if (shouldRegisterActivity()) {
      ActivityStack.push(this);
    }
    // The check reads the stack after the push above. Opening any screen other than a reader or
    // the splash screen ends read-aloud (with a toast) and force-stops auto-reading in the first
    // reader found in the stack.
    if (!(ActivityStack.getTopActivity() instanceof MGReaderActivity) && !(ActivityStack.getTopActivity() instanceof MGSplashActivity)) {
      if (!SpeechPlayer.getInstance().isDefaultState()) {
        SpeechPlayer.getInstance().stopPlay();
        ToastUtils.showToast("已退出语音朗读");
      }
      List<Activity> readers = ActivityStack.getActivities(MGReaderActivity.class);
      Activity activity = readers.isEmpty() ? null : readers.get(0);
      if (null != activity) {
        if (((MGReaderActivity)activity).autoRead.isAutoReading()) {
            ((MGReaderActivity)activity).autoRead.forceStop();
        }
      }
    }
    addStatusBarMask();
  }

  /**
   * Posted with a 10 ms delay so the overlay is added after a subclass's setContentView, which
   * replaces the children of the content frame. The overlay therefore ends up drawn above the
   * layout. A TextView is not clickable by default, so touches pass through to the views beneath
   * it.
   */
  void addStatusBarMask(){
    final FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
    overlayView = new TextView(this);
    if (NightMode.isEnabled()){
      overlayView.setBackgroundColor(getResources().getColor(R.color.t_66000000));
    }else{
      overlayView.setBackgroundColor(getResources().getColor(R.color.t_00000000));
    }
    overlayView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.MarginLayoutParams.MATCH_PARENT,
        ViewGroup.MarginLayoutParams.MATCH_PARENT));
    contentView.postDelayed(new Runnable() {
      @Override
      public void run() {
        contentView.addView(overlayView);
      }
    }, 10);
  }

  /**
   * setIntent makes getIntent return the new extras. Removing and pushing again moves a reused
   * instance back to the top of ActivityStack.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    ActivityStack.remove(this);
    ActivityStack.push(this);
  }

  @Override
  protected void onDestroy() {
    // Cleared before super.onDestroy so loading-dialog calls made during teardown become no-ops.
    created = false;
    super.onDestroy();
    ActivityStack.remove(this);
  }

  private boolean resumed;

  /**
   * The controller shows only when the player is ready and the subclass allows it; otherwise any
   * existing controller is hidden. resumed backs isInForeground.
   */
  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    if (AudioPlayerManager.getInstance().isReady()) {
      if (shouldShowAudioController()) {
        showAudioController();
      } else {
        hideAudioController();
      }
    } else {
      hideAudioController();
    }

    MobclickAgent.onResume(this);
  }

  private View audioControllerView;
  private boolean created = false;

  /**
   * The controller is inflated and added to the window once per activity and reused afterwards, so
   * its listeners and its rotation animation are set up only on the first call. Later calls only
   * make it visible again. Nothing is shown while the player is not ready.
   */
  protected void showAudioController() {
    final AudioPlayerManager manager = AudioPlayerManager.getInstance();
    if (!manager.isReady()) {
      return;
    }
    if (audioControllerView == null) {
      audioControllerView = getLayoutInflater().inflate(R.layout.audio_book_controller, null);
      ImageView primaryButton =
          (ImageView) audioControllerView.findViewById(R.id.audio_book_controller_primary_button);
      primaryButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Without a current novel, tapping the controller does nothing.
              if (manager.getNovel() != null) {
                Intent intent = new Intent(MGBaseActivity.this, MGAudioBookActivity.class);
                intent.putExtra(MGBaseActivity.NOVEL_ID_KEY, manager.getNovel().id);
                intent.putExtra("FROM_CONTROLLER", true);
                startActivity(intent);
              }
            }
          });

      audioControllerView
          .findViewById(R.id.audio_book_controller_close_button)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Releases the player for the whole app, not just this screen, then hides this
                  // activity's copy of the controller.
                  manager.release();
                  audioControllerView.setVisibility(View.INVISIBLE);
                }
              });

      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      getWindow().addContentView(audioControllerView, layoutParams);

      Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
      primaryButton.startAnimation(animation);
    }
    audioControllerView.setVisibility(View.VISIBLE);
  }

  protected void hideAudioController() {
    if (audioControllerView != null) {
      audioControllerView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;

    MobclickAgent.onPause(this);
  }

  private LoadingDialog loadingDialog;

  /**
   * Any earlier dialog is dismissed first, so this activity shows at most one.
   * setCancelable(false) keeps the back key from closing it.
   */
  public void showLoading() {
    if (!created) {
      return;
    }
    hideLoading();
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setCancelable(false);
    loadingDialog.show();
  }

  public void hideLoading() {
    if (!created) {
      return;
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public void showSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  public void hideSoftInput() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
  }
    
  /**
   * Forwards results to UMShareAPI so share flows started from any subclass receive their
   * callback.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }
    
  /**
   * Toggles only FLAG_FULLSCREEN; the cutout mode set in onCreate is unchanged.
   */
  public void enterFullScreen() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void exitFullScreen() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public void setFullScreen(boolean fullScreen) {
    if (fullScreen) {
      enterFullScreen();
    } else {
      exitFullScreen();
    }
  }

  /**
   * false: 不再让内容延伸到透明状态栏下面，内容从状态栏下方开始
   */
  public void setStatusBarEnabled(boolean enabled) {
    // Adds or removes only the two layout bits, so other bits such as the light-status-bar flag
    // are kept.
    View decorView = getWindow().getDecorView();
    int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    if (enabled) {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | layoutFlags);
    } else {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~layoutFlags);
    }
  }

  public int getStatusBarHeight() {
    // Looks up the platform's status_bar_height dimension by name and returns its size in pixels.
    int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
    return getResources().getDimensionPixelSize(resourceId);
  }

  /**
   * Read on each onResume; returning false keeps the controller hidden on this screen.
   */
  public boolean shouldShowAudioController() {
    return true;
  }

  public boolean isInForeground() {
    return resumed;
  }

  /**
   * 是否使用深色状态栏
   * @return 默认true
   */
  public boolean isDefaultBehaviorEnabled() {
    return true;
  }

  /**
   * Read once in onCreate; true pushes this activity onto ActivityStack a second time.
   */
  protected boolean shouldRegisterActivity() {
    return false;
  }

  /**
   * 是否允许右滑返回，onCreate时读取
   */
  protected boolean isSwipeBackEnabled() {
    return true;
  }

  /**
   * 在此页面之上是否可以弹出活动弹窗
   */
  public boolean shouldShowPopup() {
    return true;
  }

  /**
   * 是否使用刘海屏全屏
   */
  public boolean isCutoutFullScreen() {
    // Read once in onCreate, before the content is laid out.
    return false;
  }
}
