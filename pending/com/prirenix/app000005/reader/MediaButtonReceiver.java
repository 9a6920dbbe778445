/*
 * Handles hardware media-button broadcasts. On a key-down from play/pause or the headset hook, it
 * toggles PlaybackController between playing and paused. Nothing happens while the controller
 * reports busy.
 */
package com.prirenix.app000005.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prirenix.app000005.playback.PlaybackController;

public class MediaButtonReceiver extends BroadcastReceiver {
	private static String TAG = "MediaButtonReceiver";

	private long lastClickTime = 0;
	private int clickCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			return;
		}
		// Despite the names, keyAction holds the key code and keyCode holds the event action. The
		// checks below use them in that sense.
		int keyAction = event.getKeyCode();
		int keyCode = event.getAction();
		event.getEventTime();

		StringBuilder builder = new StringBuilder();
		if (KeyEvent.KEYCODE_MEDIA_NEXT == keyAction) {
			builder.append("KEYCODE_MEDIA_NEXT");
		}
		// abortBroadcast runs for every key-down while not busy, not only for the two toggle keys.
		// It stops lower-priority receivers of the ordered broadcast.
		if (keyCode == KeyEvent.ACTION_DOWN && !PlaybackController.getInstance().isBusy()) {
			if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyAction) {
				togglePlayPause();
			}
			if (KeyEvent.KEYCODE_HEADSETHOOK == keyAction) {
				togglePlayPause();
			}
			abortBroadcast();
		}
	}

	/**
	 * Picks pause or play from the controller's current isPlaying state.
	 */
	private void togglePlayPause() {
		if (PlaybackController.getInstance().isPlaying()) {
			PlaybackController.getInstance().pause();
		} else {
			PlaybackController.getInstance().play();
		}
	}

}
