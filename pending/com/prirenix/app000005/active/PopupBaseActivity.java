package com.prirenix.app000005.active;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.prirenix.app000005.active.bean.ActivityFinishEvent;
import com.prirenix.app000005.common.ActivityStack;
import com.prirenix.app000005.common.uibase.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 弹窗页面的基类
 * dismissState 缓存判断结果: 1 允许, 0 不允许, 其他值时交由上一个页面判断
 */
public class PopupBaseActivity extends BaseActivity
{
    private int dismissState = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnabled(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean allowsPopup()
    {
        if (this.dismissState == 0 || this.dismissState == 1)
        {
            return this.dismissState == 1;
        }

        Activity last = ActivityStack.getLastActivity();
        if (BaseActivity.class.isInstance(last))
        {
            this.dismissState = ((BaseActivity) last).allowsPopup() ? 1 : 0;
            return this.dismissState != 0;
        }
        else
        {
            this.dismissState = super.allowsPopup() ? 1 : 0;
            return this.dismissState != 0;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ActivityFinishEvent event)
    {
        if(!this.isFinishing())
        {
            this.finish();
        }
    }

    @Override
    public boolean showsAudioController()
    {
        return false;
    }
}
