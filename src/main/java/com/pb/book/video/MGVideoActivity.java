/*
 * Plays a video full screen on the shared player from PlayerManager, with a self-hiding
 * controller, a mute toggle, and an end screen that offers replay or a continue-reading link.
 * onCreate reads the URL and continue-reading extras from the intent, moves the shared player view
 * into this layout, installs an end-of-playback listener, prepares the URL, starts playback and
 * begins a 500 ms progress refresh. The mute state is shared with PlayerManager through
 * AppConfig.httpsEnabled. Closing through the cancel button or back returns the player's current
 * play-when-ready flag to the caller, and onDestroy detaches the shared view again.
 */
package com.pb.book.video;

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

import com.google.android.exoplayer2.Player;
import com.pb.book.R;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;

public class MGVideoActivity extends MGBaseActivity {

	/**
	 * Intent extra keys for the continue-reading button label and the URL handed to UrlRouter; the
	 * third names the boolean result extra written by finishWithResult.
	 */
	public static final String CONTINUE_READING_TEXT_KEY = "continue_reading_text";
	public static final String CONTINUE_READING_SCHEMA_KEY = "continue_reading_schema";
	public static final String RESULT_KEY_PLAY_WHEN_READY = "result_key_play_when_ready";

	private ViewGroup fullscreenViewGroup;
	private View maskView;
	private ViewGroup controllerViewGroup;
	private ImageView pauseResumeButton;
	private TextView currentTimeView;
	private SeekBar progressSeekBar;
	private TextView totalTimeView;
	private CheckBox muteCheckBox;
	private ViewGroup endViewGroup;
	private TextView endTextView;
	private TextView continueReadingButton;
	private TextView replayButton;

	/**
	 * Passed to updateProgress in onCreate; when true, each progress refresh posts the next one,
	 * so the refresh keeps running.
	 */
	private boolean autoPlay = true;

	private String novelId;
	private String continueReadingText;
	private String continueReadingSchema;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		enterFullScreen();
		// init view
		fullscreenViewGroup = (ViewGroup)findViewById(R.id.video_fullscreen_view_group);
		maskView = findViewById(R.id.video_mask_view);
		// controller
		controllerViewGroup = (ViewGroup)findViewById(R.id.video_controller_view_group);
		// The controller starts visible and is hidden after 3 s; after that, taps on the player
		// view toggle it.
		controllerViewGroup.postDelayed(new Runnable() {
			@Override public void run() {
				controllerViewGroup.setVisibility(View.INVISIBLE);
			}
		}, 3000);
		pauseResumeButton = (ImageView)findViewById(R.id.pause_or_resume_button);
		currentTimeView = (TextView)findViewById(R.id.current_time_text_view);
		progressSeekBar = (SeekBar)findViewById(R.id.progress_seek_bar);
		totalTimeView = (TextView)findViewById(R.id.total_time_text_view);
		muteCheckBox = (CheckBox)findViewById(R.id.mute_check_box);
		// end view
		endViewGroup = (ViewGroup)findViewById(R.id.video_end_view_group);
		endTextView = (TextView)findViewById(R.id.video_end_text_view);
		continueReadingButton = (TextView)findViewById(R.id.continue_reading_button);
		replayButton = (TextView)findViewById(R.id.replay_button);

		fullscreenViewGroup.setVisibility(View.VISIBLE);

		findViewById(R.id.cancel_fullscreen_button).setOnClickListener(v -> onCancelFullscreenClick(v));

		String url = getIntent().getStringExtra("url");
		novelId = getIntent().getStringExtra("NOVEL_ID");
		continueReadingText = getIntent().getStringExtra(CONTINUE_READING_TEXT_KEY);
		continueReadingSchema = getIntent().getStringExtra(CONTINUE_READING_SCHEMA_KEY);

		// prepare player
		PlayerManager.getInstance().attachPlayerView(fullscreenViewGroup, 0, null);
		PlayerManager.getInstance().setEventListener2(new Player.Listener() {
			@Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// 4: playback ended
				if (playbackState == 4) {
					endViewGroup.setVisibility(View.VISIBLE);
				}
			}
		});
		// prepare2 must run before setPlayWhenReady2 because it records this activity as the
		// owner, and PlayerManager ignores play requests from any other owner. Passing false lets
		// a URL that is already loaded resume about a second before its last position instead of
		// restarting.
		PlayerManager.getInstance().prepare2(this, url, false);
		PlayerManager.getInstance().setPlayWhenReady2(this, true);

		pauseResumeButton.setOnClickListener(v -> onPauseResumeClick(v));
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Maps the thumb position to a time, e.g. duration 120000 ms, progress 250, max
				// 1000 gives 120000 * 0.25 = 30000 ms.
				int position = (int)(PlayerManager.getInstance().getDuration() * (1.0f * progress / seekBar.getMax()));
				PlayerManager.getInstance().seekTo2(position);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		muteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMuteChanged(buttonView, isChecked));
		// The listener is already installed, so when this call changes the checked state,
		// onMuteChanged runs and applies the stored mute state to the player volume.
		muteCheckBox.setChecked(AppConfig.httpsEnabled);
		continueReadingButton.setText(continueReadingText);
		continueReadingButton.setOnClickListener(v -> onContinueReadingClick(v));
		replayButton.setOnClickListener(v -> onReplayClick(v));
		// handle touch event to auto toggle controller
		PlayerManager.getInstance().getPlayerView().setOnClickListener(v -> toggleControllerVisibility(v));
		// update progress
		updateProgress(autoPlay);
		autoPlay = true;
	}

	private void emptyHook() {
	}

	private void onCancelFullscreenClick(View v) {
		finishWithResult();
	}

	/**
	 * The icon shows the next available action: pausing sets the resume drawable, and resuming
	 * sets the pause drawable.
	 */
	private void onPauseResumeClick(View v) {
		if (PlayerManager.getInstance().isPlayWhenReady()) {
			PlayerManager.getInstance().setPlayWhenReady2(this, false);
			pauseResumeButton.setImageResource(R.drawable.pause_or_resume_resume);
		} else {
			PlayerManager.getInstance().setPlayWhenReady2(this, true);
			pauseResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
		}
	}

	/**
	 * Stores the flag in AppConfig and sets volume 0 or 1; PlayerManager.setVolume writes the same
	 * flag and pauses the audiobook player on unmute. The pause icon is then resynced to the
	 * player's current play state.
	 */
	private void onMuteChanged(CompoundButton buttonView, boolean isChecked) {
		AppConfig.httpsEnabled = isChecked;
		if (isChecked) {
			PlayerManager.getInstance().setVolume(0);
		} else {
			PlayerManager.getInstance().setVolume(1.0f);
		}
		if (PlayerManager.getInstance().isPlayWhenReady()) {
			pauseResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
		} else {
			pauseResumeButton.setImageResource(R.drawable.pause_or_resume_resume);
		}
	}

	private void onContinueReadingClick(View v) {
		// Hides the end screen before routing so it is not showing if the user comes back to this
		// activity.
		endViewGroup.setVisibility(View.INVISIBLE);
		UrlRouter.openUrl(this, continueReadingSchema);
	}

	private void onReplayClick(View v) {
		replay();
	}

	private void toggleControllerVisibility(View v) {
		if (controllerViewGroup.getVisibility() != View.VISIBLE) {
			controllerViewGroup.setVisibility(View.VISIBLE);
		} else {
			controllerViewGroup.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onResume() {
		super.onResume();
		// The screen stays on only while this activity is in the foreground; onPause clears the
		// flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override protected void onDestroy() {
		// The player view is a long-lived shared object. Clearing its listener, which captures
		// this activity, and removing it from this layout lets another screen attach it without
		// this activity still holding onto it.
		PlayerManager.getInstance().getPlayerView().setOnClickListener(null);
		fullscreenViewGroup.removeView(PlayerManager.getInstance().getPlayerView());
		super.onDestroy();
	}

	@Override public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Reports to the caller whether playback should continue, so the screen that launched this one
	 * can keep the shared player in the same state.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(RESULT_KEY_PLAY_WHEN_READY, PlayerManager.getInstance().isPlayWhenReady());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Restarts from position 0, shows the pause icon because playback resumes, and hides the end
	 * screen that the ended-state listener showed.
	 */
	private void replay() {
		PlayerManager.getInstance().seekTo2(0);
		pauseResumeButton.setImageResource(R.drawable.pause_or_resume_pause);
		PlayerManager.getInstance().setPlayWhenReady2(this, true);
		endViewGroup.setVisibility(View.INVISIBLE);
	}

	/**
	 * Percentage-style progress, e.g. position 30000 ms of duration 120000 ms with a seek bar max
	 * of 100 gives 0.25 * 100 = 25. Each call reposts itself after 500 ms with the same flag while
	 * scheduleUpdate is true.
	 */
	private void updateProgress(boolean scheduleUpdate) {
		int currentPosition = (int)PlayerManager.getInstance().getCurrentPosition();
		int duration = (int)PlayerManager.getInstance().getDuration();
		currentTimeView.setText(formatTime(currentPosition));
		progressSeekBar.setProgress((int)(1.0 * currentPosition / duration * progressSeekBar.getMax()));
		totalTimeView.setText(formatTime(duration));
		if (scheduleUpdate) {
			currentTimeView.postDelayed(() -> scheduleProgressUpdate(scheduleUpdate), 500);
		}
	}

	private void scheduleProgressUpdate(boolean scheduleUpdate) {
		updateProgress(scheduleUpdate);
	}

	/**
	 * Formats as mm:ss without an hours field, e.g. 75500 ms becomes 75 s and prints "01:15", and
	 * 3700000 ms prints "61:40". Values over one day print "00:00".
	 */
	private String formatTime(int timeMs) {
		if (timeMs > 1000 * 3600 * 24) { // 1 day
			return "00" + ":" + "00";
		}
		int timeSecond = timeMs / 1000;
		int minute = timeSecond / 60;
		int second = timeSecond - minute * 60;
		StringBuilder sb = new StringBuilder();
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute);
		if (second < 10) {
			sb.append(":0");
		} else {
			sb.append(":");
		}
		sb.append(second);
		return sb.toString();
	}

}
