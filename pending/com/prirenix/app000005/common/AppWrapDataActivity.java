/*
 * Shows a debug information screen. On create it puts channel, server domain, device identifiers,
 * user id and token into one TextView, which copies its text to the clipboard when tapped. It also
 * has a view that crashes the app on tap and two toggles. Both toggles read a boolean from
 * PreferenceUtils, invert it, save it, and then call an update method that redraws the label from
 * the saved value. The protocol toggle also rewrites the static UrlConfig.protocol at once, while
 * the Bugly development-device flag is only stored.
 */
package com.prirenix.app000005.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.Application;
import com.prirenix.app000005.ChannelManager;
import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import platform.device.util.CuidUtils;

public class AppWrapDataActivity extends BaseActivity
{
    private TextView infoView;
    /**
     * Appended to in setupViews and never cleared, so setupViews must run only once per instance
     * or the text would repeat.
     */
    private StringBuffer infoBuilder = new StringBuffer();
    
    /**
     * Preference key for the protocol choice; every read defaults to true, so a missing value
     * means https.
     */
    public static final String HTTPS_SWITCH_KEY = "hso";
    /**
     * Preference key for the Bugly development-device flag; every read defaults to false.
     */
    public static final String BUGLY_DEV_KEY = "BUGLY_DEV";
    private Button httpButton, buglyButton;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_app_wrap_data_display);
        
        // Must come after setContentView, because setupViews looks up all its views by id in that
        // layout.
        setupViews();
        
    }
    
    public void setupViews()
    {
        
        // OnNoRepeatClickListener drops a tap that comes less than 500 ms after the last handled
        // one, so a double tap calls finish only once.
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                finish();
            }
        });
        ((TextView) findViewById(R.id.common_title_bar_title_text_view)).setText("附加信息");
        
        infoView = (TextView) findViewById(R.id.tv_app_wrap_data);
        infoBuilder.append("附加信息 (点击复制)\n");
        
        infoBuilder.append("\n版本:\trelease");
        
        infoBuilder.append("\n渠道号:\t" + ChannelManager.getChannel() + "/" + ChannelManager.getSubChannel());
        
        infoBuilder.append("\n版本号:\tV3.5.9");
        infoBuilder.append("\nVersionCode:\t30509");
        infoBuilder.append("\n发布时间:\t2022-05-25 16:06:30");
        infoBuilder.append("\n服务域名:\t" + UrlConfig.serverDomain);
        infoBuilder.append("\nCUID:\t" + CuidUtils.getCuid(Application.getInstance()));
        
        infoBuilder.append("\nov:\t" + Build.VERSION.SDK_INT + "/ Android" + Build.VERSION.RELEASE);
        infoBuilder.append("\nmb:\t" + Build.MANUFACTURER + "-" + Build.MODEL);
        
        infoBuilder.append("\nuserid:\t" + AccountManager.getInstance().getUserId());
        infoBuilder.append("\ntoken:\t" + AccountManager.getInstance().getToken());
        infoBuilder.append("\ntinkerId:\t" + TinkerManager.getTinkerId());
        infoBuilder.append("\nnewTinkerId:\t" + TinkerManager.getNewTinkerId());
        infoBuilder.append("\numeng_umid:\t" + UMConfigure.getUMIDString(this));
        infoBuilder.append("\nIMEI:\t" + DeviceConfig.getImei(this));
        infoBuilder.append("\noaid:\t" + DeviceConfig.getOaid(this));
        infoBuilder.append("\nMAC:\t" + DeviceConfig.getMac(this));
        infoBuilder.append("\nANDROIDID:\t" + DeviceConfig.getAndroidId(this));
        
        // The whole block is built first and set once; this same text is what the click handler
        // below copies.
        infoView.setText(infoBuilder.toString());
        
        infoView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                // Copies the text the view currently shows, not the buffer, as a plain-text clip.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(infoView.getText().toString());
                ToastUtils.show("已复制到剪切板");
            }
        });
    
        // A plain listener with no debounce, so every tap runs the handler.
        findViewById(R.id.create_crush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Integer division by zero throws ArithmeticException, which is not caught here,
                // so a tap ends the app with an uncaught exception.
                System.out.println(1/0);
            }
        });
    
        httpButton = (Button) findViewById(R.id.bt_http);
        // Runs before the listener is attached, so the label and UrlConfig.protocol match the
        // saved choice as soon as the screen opens; with nothing saved yet it shows https.
        updateHttpButton();
        httpButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                boolean httpsON = !PreferenceUtils.getBoolean(HTTPS_SWITCH_KEY, true);
                PreferenceUtils.putBoolean(HTTPS_SWITCH_KEY, httpsON);
                // Redraws from the value just saved, which also switches UrlConfig.protocol with
                // no restart.
                updateHttpButton();
            }
        });
        
        buglyButton = (Button) findViewById(R.id.bt_bugly_dev);
        // Only sets the label; this flag changes nothing else in this class.
        updateBuglyButton();
        buglyButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                boolean devON = !PreferenceUtils.getBoolean(BUGLY_DEV_KEY, false);
                PreferenceUtils.putBoolean(BUGLY_DEV_KEY, devON);
                updateBuglyButton();
                // Only the preference changes here, which is why the toast says it applies after
                // the app restarts.
                ToastUtils.show("设置成功，应用重启后生效");
            }
        });
        
        
    }
    
    private void updateHttpButton()
    {
        boolean httpsON = PreferenceUtils.getBoolean(HTTPS_SWITCH_KEY, true);
        if (httpsON)
        {
            httpButton.setText("PROTOCOL当前状态：https");
            // A static assignment, so everything that reads UrlConfig.protocol after this point
            // gets the new scheme in this process.
            UrlConfig.protocol = "https://";
        }
        else
        {
            httpButton.setText("PROTOCOL当前状态：http");
            UrlConfig.protocol = "http://";
        }
    }
    
    private void updateBuglyButton()
    {
        // Reads with the same false default as the click handler, so the label and the toggle
        // agree when nothing is stored.
        boolean devOn = PreferenceUtils.getBoolean(BUGLY_DEV_KEY, false);
        if (devOn)
        {
            buglyButton.setText("bugly开发设备状态：是");
        }
        else
        {
            buglyButton.setText("bugly开发设备状态：否");
        }
    }
}
