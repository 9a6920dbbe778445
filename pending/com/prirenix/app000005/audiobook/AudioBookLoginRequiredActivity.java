package com.prirenix.app000005.audiobook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.bean.LoginEvent;
import com.prirenix.app000005.active.PopupBaseActivity;
import com.prirenix.app000005.common.push.PushRouter;

public class AudioBookLoginRequiredActivity extends PopupBaseActivity implements View.OnClickListener
{
    private TextView loginButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_book_login_required);

        this.findViewById(R.id.dismiss_button).setOnClickListener(this);

        this.loginButton = this.findViewById(R.id.login_button);
        this.loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PushRouter.openSchema(AudioBookLoginRequiredActivity.this, "landevan://login");
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.dismiss_button)
        {
            AudioBookLoginRequiredActivity.this.setResult(Activity.RESULT_CANCELED);
            AudioBookLoginRequiredActivity.this.finish();
        }
    }

    public void onEventMainThread(LoginEvent event)
    {
        AudioBookLoginRequiredActivity.this.setResult(Activity.RESULT_OK);
        AudioBookLoginRequiredActivity.this.finish();
    }
}
