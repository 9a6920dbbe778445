package com.pb.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.pay.PayCancelEvent;
import com.pb.book.common.pay.PayResultEvent;
import com.pb.book.common.push.PushRouter;
import com.pb.book.common.reward.RewardAdClickEvent;
import com.pb.book.common.reward.RewardAdManager;
import com.pb.book.common.reward.RewardVideoEvent;
import com.pb.book.common.share.ShareResultEvent;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.HttpCallback;
import platform.offlinelog.EventLogUploader;

/**
 * Acts as the click listener for the title bar's left button, right image button and right text
 * button.
 */
public class MGWebshellActivity extends MGBaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "url";

    private LinearLayout reloadLayout;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;
    private TextView rightButtonText;

    private WebView webView;
    private ProgressBar progressBar;

    private WebPageClient webClient;
    private WebChromeHandler chromeClient;

    /**
     * Set in onPageStarted and cleared at the end of onPageFinished; notifyRestart does nothing
     * while it is true.
     */
    private boolean loading = false;// 页面是否正在加载
    /**
     * Route set by the page through setRightButton; once non-empty it also takes over the right
     * image button from sharing.
     */
    private String schema = "";

    private final int SHARE_TYPE_PAGE = 0;
    private final int SHARE_TYPE_IMAGE = 1;
    /**
     * Chooses what the right image button shares; setShareImg switches it to image and setShare
     * back to page.
     */
    private int shareType = SHARE_TYPE_PAGE;

    /**
     * The share fields start empty, or null for user name and path, and onClick falls back to
     * default strings for an empty title, content or link.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String shareIcon = "";
    private String shareImage = "";
    /**
     * The address as passed in, without the added parameters; its host is also the only host whose
     * pages may send landevan links.
     */
    private String url;
    private String shareUserName;
    private String sharePath;

    /**
     * Set by showErrorView and cleared by loadPage; while set, onPageFinished blanks the title.
     */
    private boolean errorShown = false;
    /**
     * Checked by the delayed pay callback so it does not call into a WebView that onDestroy has
     * already destroyed.
     */
    private boolean destroyed = false;
    /**
     * Set by loadPage; the next history update then clears WebView history, so back cannot return
     * to pages from before that load.
     */
    boolean reloadPending = false;
    private String pageUrl;
    /**
     * Taken from showRewardedVideoAd and sent with the reward claim in the RewardVideoEvent
     * handler.
     */
    private String taskKey;
    ArrayList<String> history = new ArrayList<>();

    /**
     * The address goes in under EXTRA_URL, which onCreate reads back.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, MGWebshellActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webshell);

        leftButton = (ImageView) findViewById(R.id.common_title_bar_left_button);
        titleText = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        rightButton = (ImageView) findViewById(R.id.common_title_bar_right_button);
        rightButtonText = (TextView) findViewById(R.id.common_title_bar_right_button_text);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButtonText.setOnClickListener(this);

        // The close icon finishes at once, while the left button and back key first walk back
        // through the page history.
        findViewById(R.id.iv_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });

        // initViews must run before loadPage, because loadPage uses the WebView it looks up.
        initViews();

        Bundle bundle = getIntent().getExtras();
        // With no extras, url stays null and loadPage returns at once, so only the progress bar
        // stays on screen.
        if (bundle != null) {
            url = bundle.getString(EXTRA_URL);
        }
        loadPage(false);
        EventBus.getDefault().register(this);
    }

    /**
     * Calls the page's onRestart function, but skips the call while a page load is in progress.
     */
    public void notifyRestart() {
        if (!loading) {
            webView.loadUrl("javascript:onRestart()");
        }
    }

    /**
     * Called with false on the first load, and with true from the reload panel and after login. An
     * empty address does nothing. When refresh is false, reload is called right after loadUrl.
     */
    private void loadPage(boolean refresh) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        errorShown = false;
        reloadPending = true;
        String load = appendParams(url);
        webView.loadUrl(load);
        if (!refresh) {
            webView.reload();
        }
    }

    private String appendParams(String url) {
        // 添加参数到url
        if (url == null || url.equals("")) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        EventLogUploader.getParamProvider().fillParams(params);
        String param = "";
        for (String key :params.keySet()) {
            param += ("&" + key + "=" + params.get(key));
        }
        if (url.contains("?")) {
            url = url + param;
        } else {
            url = url + param.replaceFirst("&","?");
        }
        return url;
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webshell_webview);
        progressBar = (ProgressBar) findViewById(R.id.webshell_progress);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        // The reload panel hides the page, loads again with refresh true, then hides itself;
        // onPageFinished shows the page again.
        reloadLayout.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                webView.setVisibility(View.GONE);
                loadPage(true);
                reloadLayout.setVisibility(View.GONE);
            }
        });
        // The page stays hidden behind the progress bar until onPageFinished calls showWebView.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        webClient = new WebPageClient();
        chromeClient = new WebChromeHandler();

        webView.setDownloadListener(new FileDownloadListener());
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // JavaScript must be on, because the activity later calls page functions such as do_share
        // and pay_success through javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        // 用户代理
        try {
            webView.getSettings().setUserAgentString(String.format("AppnameLandevan/Android/%s",
                    getPackageManager().getPackageInfo("com.weldelia.app_mangguo", 0).versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Taking focus on touch down and up lets text fields in the page get the keyboard;
        // returning false leaves the touch to the WebView itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setWebChromeClient(chromeClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start media playback without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, https pages may load http sub-resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent so that getIntent returns it; the page is not reloaded here.
        setIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_right_button:
                // A route from setRightButton wins over any share setup.
                if (!TextUtils.isEmpty(schema)) {
                    PushRouter.route(this, schema);
                } else if (shareType == SHARE_TYPE_IMAGE) {
                    ShareTools.getInstance().shareImageUrlDefault(this, shareImage);
                } else if (shareType == SHARE_TYPE_PAGE) {
                    // The title falls back from shareTitle to the page title, then to the default
                    // share title resource.
                    String title = TextUtils.isEmpty(shareTitle)
                            ? (TextUtils.isEmpty(webView.getTitle())
                            ? getResources().getString(R.string.default_share_title)
                            : webView.getTitle())
                            : shareTitle;
                    String content = TextUtils.isEmpty(shareContent)
                            ? getResources().getString(R.string.default_share_content)
                            : shareContent;
                    String uri = TextUtils.isEmpty(shareUrl) ? "http://a.app.qq.com/o/simple.jsp?pkgname=com.weldelia.app_mangguo" : shareUrl;
                    ShareTools.getInstance().shareMiniProgram(this, title, content, uri, shareIcon, shareUserName, sharePath);
                }
                break;
            case R.id.common_title_bar_left_button:
                goBackOrFinish();
                break;
            case R.id.common_title_bar_right_button_text:
                PushRouter.route(this, schema);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Returns early if the WebView was never set up. loadPage clears the history, so back leaves
     * the screen once it reaches the first page of the latest load.
     */
    private void goBackOrFinish() {
        if (webView == null) {
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // The download address goes to whatever app handles ACTION_VIEW for it; the WebView
            // itself downloads nothing.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class WebChromeHandler extends WebChromeClient {
        public WebChromeHandler() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title with a dot, such as "example.com/x", leaves the current title in place; the
            // 404 title is blanked even though it has no dot.
            if (!title.contains(".")) {
                titleText.setText(title);
            }
            if ("404 Page Not Found".equals(title)) {
                titleText.setText("");
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    final class WebPageClient extends WebViewClient {

        public WebPageClient() {
            super();
        }

        /**
         * Returning true keeps the WebView from loading the link itself; false lets it load
         * normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith("landevan://")) {
                // 只接受打开时那个站点的页面发来的应用链接
                if (!TextUtils.equals(Uri.parse(String.valueOf(view.getUrl())).getHost(), Uri.parse(MGWebshellActivity.this.url).getHost())) {
                    return true;
                }
                // If parsing throws, params stays null and the link is dropped, but true is still
                // returned.
                ParsedUrl params = null;
                try {
                    params = ParsedUrl.parse(url);
                } catch (Exception e) {
                    // nothing
                }
                if (params != null) {
                    String action = params.getHost();
                    if (action.equals("setRightButton")) {
                        String title = params.getQueryParam("title");
                        if (!TextUtils.isEmpty(title)) {
                            rightButtonText.setText(title);
                            rightButtonText.setVisibility(View.VISIBLE);
                        }
                        // schema is replaced even when no title was sent, and the text button
                        // stays as it was.
                        schema = params.getQueryParam("schema");
                    } else if (action.equals("setShareImg")) {
                        shareType = SHARE_TYPE_IMAGE;
                        shareImage = params.getQueryParam("");
                        rightButton.setVisibility(View.VISIBLE);
                    } else if (action.equals("setShare")) {
                        shareType = SHARE_TYPE_PAGE;
                        shareTitle = params.getQueryParam("title");
                        shareContent = params.getQueryParam("content");
                        shareUrl = params.getQueryParam("shareurl");
                        shareIcon = params.getQueryParam("icon");
                        shareUserName = params.getQueryParam("userName");
                        sharePath = params.getQueryParam("path");
                        rightButton.setVisibility(View.VISIBLE);
                    } else if (action.equals("share")) {
                        // Shares right away, using the same defaults as the title bar button for
                        // an empty title, content or link.
                        ShareTools.getInstance().shareMiniProgram(MGWebshellActivity.this,
                                !TextUtils.isEmpty(params.getQueryParam("title")) ? params.getQueryParam("title"): getResources().getString(R.string.default_share_title),
                                !TextUtils.isEmpty(params.getQueryParam("content")) ? params.getQueryParam("content"): getResources().getString(R.string.default_share_content),
                                !TextUtils.isEmpty(params.getQueryParam("shareurl")) ? params.getQueryParam("shareurl"): "http://a.app.qq.com/o/simple.jsp?pkgname=com.weldelia.app_mangguo",
                                params.getQueryParam("icon"), params.getQueryParam("userName"), params.getQueryParam("path"));
                    } else if (action.equals("close")) {
                        // finish only marks the screen to close, so the code below still runs. A
                        // schema containing "toast" is not routed.
                        finish();
                        String schema = params.getQueryParam("schema");
                        if (!TextUtils.isEmpty(schema) && schema.contains("toast")) {
                            return true;
                        }
                        PushRouter.route(MGWebshellActivity.this, schema);
                    } else if (action.equals("setSwipeEdgeSize")) {
                        // The size must be a decimal integer string.
                        int size = Integer.parseInt(params.getQueryParam("size"));
                        getSwipeBackLayout().setEdgeSize(size);
                    } else if (action.equals("loadRewardedVideoAd")) {
                        // An empty ad id ends handling with nothing preloaded.
                        String id = params.getQueryParam("");
                        if (TextUtils.isEmpty(id)) {
                            return true;
                        }
                        RewardAdManager.getInstance(id).preload(MGWebshellActivity.this, "", "", "");
                    } else if (action.equals("showRewardedVideoAd")) {
                        String id = params.getQueryParam("");
                        // The task key is stored before the id check, so it is kept even when no
                        // ad is shown.
                        taskKey = params.getQueryParam("task_key");
                        if (TextUtils.isEmpty(id)) {
                            return true;
                        }
                        //展示广告
                        RewardAdManager.getInstance(id).show(MGWebshellActivity.this, "", "", "");
                        //友盟埋点
                        MobclickAgent.onEvent(MGWebshellActivity.this, "TASK_REWARD_VIDEO_SHOW");
                    } else {
                        // Any other action hands the whole link to PushRouter.
                        PushRouter.route(MGWebshellActivity.this, url);
                    }
                }
                return true;
            } else {
                // Addresses other than http and https, matched case-insensitively, go to an
                // outside app. If none can open them, the exception is swallowed; either way the
                // WebView does not load them.
                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // nothing
                    }
                    return true;
                } else {
                    // The default WebViewClient returns false here, so the WebView loads http and
                    // https links itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page is shown first; the 404 check below can then swap in the reload panel.
            showWebView();
            String title = webView.getTitle();
            if ("404 Page Not Found".equals(title)) showErrorView();
            if (errorShown) {
                titleText.setText("");
            } else if (!TextUtils.isEmpty(title) && !title.contains(".") && titleText != null) {
                titleText.setText(title);
            }
            // These calls let the page report its share and button setup back through setShare and
            // setRightButton links once it has loaded.
            webView.loadUrl("javascript:do_share()");
            webView.loadUrl("javascript:set_right_button()");
            loading = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Unsupported-scheme errors do not bring up the reload panel.
            if (errorCode != android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only a failure of the main document shows the reload panel; a failed image or
                // script inside the page does not.
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Only the first history update after loadPage clears history; the flag is then reset,
            // so later in-page navigation builds history again.
            if(reloadPending) {
                reloadPending = false;
                webView.clearHistory();
            }
        }
    }

    private void showWebView(){
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * errorShown stays true until the next loadPage, and it keeps the title blank.
     */
    private void showErrorView(){
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        reloadLayout.setVisibility(View.VISIBLE);
        errorShown = true;
    }

    // 返回网址中？后的查询字符串
    private static String extractQuery(String url) {
        // Example: "a?b=1" splits into ["a", "b=1"] and gives "b=1". "a?b?c" gives only "b". An
        // address with no "?" gives null.
        url = url.trim();
        String[] ss = url.split("[?]");
        String query = url.length() > 1 && ss.length > 1
                && ss[1] != null ? ss[1] : null;
        return query;
    }

    /**
     * 对以"id=123&name=leo"形式表示的参数列表去解析
     */
    public static Map<String, String> parseQuery(final String url) {
        // Example: "x?id=123&name=&flag" gives id=123, name="" and flag="". "a=b=c" gives a=b, and
        // empty pieces such as those from "&&" are skipped. Values are not decoded. Without a
        // query the map is empty.
        Map<String, String> map = new HashMap<String, String>();
        String query = extractQuery(url);

        // 不是合法的查询语句
        if (query == null) {
            return map;
        } else {
            String[] parameters = query.split("[&]");
            for (String parameter : parameters) {
                String[] keyValuePair = parameter.split("[=]");
                if (keyValuePair.length > 1) {
                    map.put(keyValuePair[0], keyValuePair[1]);
                } else if (!"".equals(keyValuePair[0])) {
                    map.put(keyValuePair[0], "");
                }

            }
            return map;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(LoginEvent event) {
        // Reloads with refresh true only when the account manager reports a signed-in user.
        if (AccountManager.getInstance().isLoggedIn()) {
            loadPage(true);
        }
    }

    public void onEventMainThread(ShareResultEvent event) {
        if (event == ShareResultEvent.SUCCESS) {
            webView.loadUrl("javascript:share_success()");
        }
    }

    public void onEventMainThread(PayResultEvent event) {
        // Shows the loading indicator and waits three seconds before telling the page about the
        // payment. If the page address contains "/user/app_pay" the screen then closes. The
        // Handler runs on the main thread because this handler is a main-thread event method.
        if (event.result == PayResultEvent.PayResult.SUCCESS) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    webView.loadUrl("javascript:pay_success()");
                    if (webView.getUrl().contains("/user/app_pay")) {
                        finish();
                    }
                    hideLoading();
                }
            }, 3000);
        }
    }

    public void onEventMainThread(RewardVideoEvent event) {
        // A missing task key is sent as an empty string. A successful claim shows a toast, records
        // an analytics event and reloads the page.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_key", taskKey == null ? "" : taskKey);
        new ApiRequest("").post(params, new HttpCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast("\u9886\u53d6\u5956\u52b1\u6210\u529f");
                MobclickAgent.onEvent(MGWebshellActivity.this, "TASK_RECEIVE_AWARD");
                webView.reload();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
        // The page is told about the reward right away, without waiting for the claim request to
        // finish.
        webView.loadUrl("javascript:rewarded_video_ad_rewarded()");
    }

    public void onEventMainThread(RewardAdClickEvent event) {
        MobclickAgent.onEvent(this, "TASK_REWARD_VIDEO_CLICK");
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before teardown, so a pay callback still waiting returns without
        // touching the WebView. The WebView is detached from its parent before destroy. Then the
        // user info is refreshed, the bus registration is removed and a PayCancelEvent is posted.
        webView.loadUrl("about:blank");
        destroyed = true;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
        AccountManager.getInstance().refreshUserInfo();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new PayCancelEvent());
    }

}
