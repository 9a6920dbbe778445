/*
 * Drives the video at the top of a novel's detail page through the shared PlayerManager. bind
 * registers this holder with the activity, shows the cover, attaches the player view, prepares the
 * video link and starts playing from the time the activity keeps. The buttons then toggle play and
 * pause, replay from the start, or open MGVideoActivity full screen for a result. Tapping the
 * player shows or hides the controls. onPlaybackStarted hides the cover and the replay layer and
 * shows the controls.
 */
package com.pb.book.noveldetail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.video.MGVideoActivity;
import com.pb.book.video.PlayerManager;

/**
 * 详情页顶部视频：封面、播放器、播放/暂停、重播和全屏
 */
class VideoHeaderHolder {
    private final MGNovelDetailActivity activity;
    ViewGroup playerView;
    ImageView coverImage;
    View controlLayout;
    ImageView playPauseButton;
    View fullscreenButton;
    View replayLayout;

    VideoHeaderHolder(MGNovelDetailActivity activity, View itemView) {
        this.activity = activity;
        playerView = (ViewGroup) itemView.findViewById(R.id.novel_detail_video_player_view_group);
        coverImage = (ImageView) itemView.findViewById(R.id.novel_detail_video_cover_image_view);
        controlLayout = itemView.findViewById(R.id.novel_detail_video_control_view_group);
        playPauseButton = (ImageView) itemView.findViewById(R.id.novel_detail_video_play_pause_button);
        fullscreenButton = itemView.findViewById(R.id.novel_detail_video_fullscreen_button);
        replayLayout = itemView.findViewById(R.id.novel_detail_video_replay_view_group);
    }

    void bind(final Novel novel) {
        // Done first, so the activity holds this holder before playback begins.
        activity.setVideoHolder(this);
        ImageLoader.display(coverImage, novel.video_info.pic);
        replayLayout.setVisibility(View.GONE);

        // The order is fixed: attach the view, set up the player, prepare the link, seek to the
        // activity's saved time, then play. Playback resumes where the activity left off rather
        // than at 0.
        PlayerManager.getInstance().attachPlayerView(playerView, 0, null);
        activity.initVideoPlayer();
        PlayerManager.getInstance().prepare2(activity, novel.video_info.link, true);
        PlayerManager.getInstance().seekTo2(activity.getVideoTime());
        PlayerManager.getInstance().setPlayWhenReady2(activity, true);
        playPauseButton.setImageResource(R.drawable.pause_or_resume_pause);
        onPlaybackStarted();

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the player's state, not the icon, so the toggle follows the player:
                // playing (true) becomes paused (false), and the icon switches to resume.
                boolean play = !PlayerManager.getInstance().isPlayWhenReady();
                PlayerManager.getInstance().setPlayWhenReady2(activity, play);
                playPauseButton.setImageResource(play ? R.drawable.pause_or_resume_pause : R.drawable.pause_or_resume_resume);
            }
        });
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewinds to 0 and plays again, then hides the replay layer itself.
                PlayerManager.getInstance().seekTo2(0);
                PlayerManager.getInstance().setPlayWhenReady2(activity, true);
                playPauseButton.setImageResource(R.drawable.pause_or_resume_pause);
                replayLayout.setVisibility(View.GONE);
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MGVideoActivity.class);
                intent.putExtra("url", novel.video_info.link);
                intent.putExtra("NOVEL_ID", novel.id);
                // Passes the link and the novel id, and the result comes back under
                // REQUEST_VIDEO_PLAYBACK.
                activity.startActivityForResult(intent, MGNovelDetailActivity.REQUEST_VIDEO_PLAYBACK);
            }
        });
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between VISIBLE and INVISIBLE; INVISIBLE keeps the controls' space in
                // the layout.
                controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * 开始播放：隐藏封面和重播，显示控制栏
     */
    void onPlaybackStarted() {
        coverImage.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
    }
}
