package com.pb.book.audiobook;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.active.MGPopupMGBaseActivity;
import com.pb.book.common.UrlRouter;

public class MGAudioBookLoginRequiredActivity extends MGPopupMGBaseActivity implements View.OnClickListener {

    private TextView loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_book_login_required);
        findViewById(R.id.dismiss_button).setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(MGAudioBookLoginRequiredActivity.this, "landevan://login");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss_button) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(LoginEvent loginEvent) {
        setResult(RESULT_OK);
        finish();
    }
}
