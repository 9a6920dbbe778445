/*
 * Shows one channel page of the essence feed as a standalone comic screen. onCreate sets the title
 * and back button, builds a Channel from the intent's channel_id, and hosts it in
 * EssenceChannelFragment.
 */
package com.pb.book.comic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.essence.Channel;
import com.pb.book.essence.channel.EssenceChannelFragment;

/**
 * 漫画主页：精选里的一个频道页（channel_id 由链接给出），单独成一个页面。
 */
public class ComicMainActivity extends MGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_main);
        ((TextView) findViewById(R.id.common_title_bar_title_text_view)).setText("漫画");
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a first creation adds the fragment; after recreation the fragment manager restores
        // the one already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Channel channel = new Channel();
            channel.channelId = getIntent().getStringExtra("channel_id");
            channel.name = "漫画";
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_comic_main_content, EssenceChannelFragment.newInstance(channel))
                    .commit();
        }
    }
}
