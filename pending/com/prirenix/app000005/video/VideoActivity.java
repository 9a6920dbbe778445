/*
 * Plays one video full screen through the shared VideoPlayerManager. An overlay holds
 * pause/resume, a seek bar, time labels and a mute box, and an end panel offers replay or a
 * continue-reading link. onCreate reads the url, novel id and continue-reading extras from the
 * launching Intent, attaches the shared player to this screen's container, prepares it and starts
 * playback. It then starts a progress loop that rereads position and duration every 500 ms. Mute
 * state lives in the static UrlConfig.videoMuted, and both the back key and the cancel-fullscreen
 * button leave through finishWithResult, which hands the current play-when-ready flag back to the
 * caller.
 */
package com.prirenix.app000005.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.y;
import com.prirenix.app000005.R;
import com.prirenix.app000005.common.UrlConfig;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;

public class VideoActivity extends BaseActivity {
    /**
     * Result extra key under which finishWithResult returns whether playback was running when the
     * screen closed.
     */
    public static final String PLAY_WHEN_READY_KEY = "result_key_play_when_ready";
    public static final String CONTINUE_READING_TEXT_KEY = "continue_reading_text";
    public static final String CONTINUE_READING_SCHEMA_KEY = "continue_reading_schema";

    private ViewGroup fullscreenViewGroup, controllerViewGroup, endViewGroup;
    private View maskView;
    private ImageView pauseOrResumeButton;
    private TextView currentTimeText, totalTimeText, endTextView, continueReadingButton, replayButton;
    private CheckBox muteCheckBox;
    private SeekBar progressSeekBar;

    /**
     * Passed to the first updateProgress call; true keeps the 500 ms refresh loop running for the
     * life of the view.
     */
    private boolean shouldUpdateProgress = true;

    private String novelId, continueReadingText, continueReadingSchema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        enterFullScreen();
        fullscreenViewGroup = findViewById(R.id.video_fullscreen_view_group);
        maskView = findViewById(R.id.video_mask_view);
        controllerViewGroup = findViewById(R.id.video_controller_view_group);
        // Hides the control overlay once, three seconds after creation; tapping the player view
        // toggles it back through onControllerToggleClick.
        controllerViewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                controllerViewGroup.setVisibility(View.INVISIBLE);
            }
        }, 3000);
        pauseOrResumeButton = findViewById(R.id.pause_or_resume_button);
        currentTimeText = findViewById(R.id.current_time_text_view);
        progressSeekBar = findViewById(R.id.progress_seek_bar);
        totalTimeText = findViewById(R.id.total_time_text_view);
        muteCheckBox = findViewById(R.id.mute_check_box);
        endViewGroup = findViewById(R.id.video_end_view_group);
        endTextView = findViewById(R.id.video_end_text_view);
        continueReadingButton = findViewById(R.id.continue_reading_button);
        replayButton = findViewById(R.id.replay_button);

        fullscreenViewGroup.setVisibility(View.VISIBLE);
        findViewById(R.id.cancel_fullscreen_button).setOnClickListener(this::onCancelFullscreenClick);

        String videoUrl = getIntent().getStringExtra("url");
        novelId = getIntent().getStringExtra("NOVEL_ID");
        continueReadingText = getIntent().getStringExtra(CONTINUE_READING_TEXT_KEY);
        continueReadingSchema = getIntent().getStringExtra(CONTINUE_READING_SCHEMA_KEY);

        // The player is attached and the listener added before prepare, so the end panel reacts to
        // every state change of this playback.
        VideoPlayerManager.getInstance().attach(fullscreenViewGroup, 0, null);
        VideoPlayerManager.getInstance().addListener(new y.d() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // When the callback's state argument is 4, the end panel with the replay and
                    // continue-reading buttons is shown; all other values leave the UI unchanged.
                    case 4: {
                        endViewGroup.setVisibility(View.VISIBLE);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        VideoPlayerManager.getInstance().prepare(this, videoUrl, false);
        VideoPlayerManager.getInstance().setPlayWhenReady(this, true);
        pauseOrResumeButton.setOnClickListener(this::onPauseResumeClick);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the thumb position back to milliseconds in proportion to the duration; e.g.
                // progress 50 of max 100 on a 200000 ms video seeks to 100000 ms. Seeking happens
                // only on release, not while dragging.
                int progress = (int) (seekBar.getProgress() * 1.0f / seekBar.getMax() * VideoPlayerManager.getInstance().getDuration());
                VideoPlayerManager.getInstance().seekTo(progress);
            }
        });
        // The listener is registered before setChecked so that restoring a saved muted state also
        // sets volume 0; CompoundButton fires the listener only when the checked state actually
        // changes.
        muteCheckBox.setOnCheckedChangeListener(this::onMuteChanged);
        muteCheckBox.setChecked(UrlConfig.videoMuted);
        continueReadingButton.setText(continueReadingText);
        continueReadingButton.setOnClickListener(this::onContinueReadingClick);
        replayButton.setOnClickListener(this::onReplayClick);
        VideoPlayerManager.getInstance().getPlayerView().setOnClickListener(this::onControllerToggleClick);
        updateProgress(shouldUpdateProgress);
        shouldUpdateProgress = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        VideoPlayerManager.getInstance().getPlayerView().setOnClickListener(null);
        fullscreenViewGroup.removeView(VideoPlayerManager.getInstance().getPlayerView());
        super.onDestroy();
    }

    private void onCancelFullscreenClick(View view) {
        finishWithResult();
    }

    private void onPauseResumeClick(View view) {
        // Toggles on the player's own play-when-ready flag rather than on local state, and swaps
        // the icon to the matching drawable.
        if (VideoPlayerManager.getInstance().getPlayWhenReady()) {
            VideoPlayerManager.getInstance().setPlayWhenReady(this, false);
            pauseOrResumeButton.setImageResource(R.drawable.pause_or_resume_resume);
        } else {
            VideoPlayerManager.getInstance().setPlayWhenReady(this, true);
            pauseOrResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void onMuteChanged(CompoundButton button, boolean isChecked) {
        // Written to the static UrlConfig field so the choice persists beyond this screen.
        UrlConfig.videoMuted = isChecked;
        if (isChecked) {
            VideoPlayerManager.getInstance().setVolume(0.0f);
        } else {
            VideoPlayerManager.getInstance().setVolume(1.0f);
        }
        // Resyncs the pause/resume icon with the player's current play-when-ready flag after the
        // volume change.
        if (VideoPlayerManager.getInstance().getPlayWhenReady()) {
            pauseOrResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
        } else {
            pauseOrResumeButton.setImageResource(R.drawable.pause_or_resume_resume);
        }
    }

    private void onContinueReadingClick(View view) {
        endViewGroup.setVisibility(View.INVISIBLE);
        // Hides the end panel first, then hands the schema string from the Intent to PushRouter;
        // this screen is not finished here.
        PushRouter.handleSchema(this, continueReadingSchema);
    }

    private void onReplayClick(View view) {
        restartPlayback();
    }

    private void onControllerToggleClick(View view) {
        if (controllerViewGroup.getVisibility() != View.VISIBLE) {
            controllerViewGroup.setVisibility(View.VISIBLE);
        } else {
            controllerViewGroup.setVisibility(View.INVISIBLE);
        }
    }


    private void restartPlayback() {
        // Seeks to the start before resuming, then resets the icon and hides the end panel so a
        // replay looks like a fresh start.
        VideoPlayerManager.getInstance().seekTo(0);
        pauseOrResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
        VideoPlayerManager.getInstance().setPlayWhenReady(this, true);
        endViewGroup.setVisibility(View.INVISIBLE);
    }

    private void updateProgress(boolean repeat) {
        int currentTime = (int) VideoPlayerManager.getInstance().getCurrentPosition();
        int totalTime = (int) VideoPlayerManager.getInstance().getDuration();
        currentTimeText.setText(formatTime(currentTime));
        // Progress is scaled to the seek bar's max; e.g. 30000 ms of 120000 ms with max 100 gives
        // 25.
        progressSeekBar.setProgress((int) (currentTime * 1.0 / totalTime * progressSeekBar.getMax()));
        totalTimeText.setText(formatTime(totalTime));
        // Each pass schedules the next on the UI thread via postDelayed on the time label, so the
        // loop continues every 500 ms while repeat is true.
        if (repeat) {
            currentTimeText.postDelayed(() -> refreshProgress(repeat), 500);
        }
    }

    private void refreshProgress(boolean repeat) {
        updateProgress(repeat);
    }

    private String formatTime(int time) {
        // Any time above 24 hours is shown as 00:00 instead of being formatted.
        if (time > 24 * 3600 * 1000) {
            return "00:00";
        }
        // Converts milliseconds to whole seconds, then splits them into minutes and seconds; e.g.
        // 125000 ms gives 2 and 5, formatted as 02:05. Minutes are never rolled into hours, so 100
        // minutes or more show three digits.
        time /= 1000;
        int minutes = time / 60;
        int seconds = time - minutes * 60;
        return (minutes < 10 ? "0" : "") + minutes + (seconds < 10 ? ":0" : ":") + seconds;
    }

    private void finishWithResult() {
        // Puts the player's current play-when-ready flag into the result so the calling screen can
        // match its own playback state.
        Intent intent = new Intent();
        intent.putExtra(VideoActivity.PLAY_WHEN_READY_KEY, VideoPlayerManager.getInstance().getPlayWhenReady());
        setResult(RESULT_OK, intent);
        finish();
    }
}
