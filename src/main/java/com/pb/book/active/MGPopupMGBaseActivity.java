package com.pb.book.active;

import android.app.Activity;
import android.os.Bundle;

import com.pb.book.active.bean.EmptyActiveBean;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.uibase.MGBaseActivity;

import de.greenrobot.event.EventBus;

public class MGPopupMGBaseActivity extends MGBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
    }

    // -1 = not computed yet, 0 = false, 1 = true
    private int cachedPopupResult = -1;

    @Override
    public boolean shouldShowPopup()
    {
        if (cachedPopupResult == 0 || cachedPopupResult == 1)
        {
            return cachedPopupResult == 1;
        }

        Class<MGBaseActivity> startViewActivityClass = MGBaseActivity.class;
        Activity topActivity = ActivityStack.getTopActivity();
        if (startViewActivityClass.isInstance(topActivity) && topActivity != this)
        {
            MGBaseActivity mgActivity = (MGBaseActivity) topActivity;
            boolean showPopup = mgActivity.shouldShowPopup();
            cachedPopupResult = showPopup ? 1 : 0;
            return showPopup;
        }
        else
        {
            boolean showPopup = super.shouldShowPopup();
            cachedPopupResult = showPopup ? 1 : 0;
            return showPopup;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EmptyActiveBean event)
    {
        if (!isFinishing())
        {
            finish();
        }
    }

    @Override
    public boolean shouldShowAudioController()
    {
        return false;
    }

    private void reserved()
    {
    }
}
