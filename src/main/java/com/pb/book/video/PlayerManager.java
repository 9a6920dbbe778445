/*
 * Holds one process-wide ExoPlayer and its PlayerView, so screens can hand off playback by moving
 * the same view between layouts. Callers attach the view, register a listener, then call prepare2
 * with themselves as owner before setPlayWhenReady2. Only the most recent preparer, held through a
 * weak reference, can start or stop playback. setVolume also writes the shared mute flag in
 * AppConfig and pauses the audiobook player when sound is turned on.
 */
package com.pb.book.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.common.AppConfig;

import java.lang.ref.WeakReference;

public class PlayerManager {

	private static final String TAG = "ExoPlayer";

	/**
	 * Created lazily on the first getInstance call; the lock ensures that only one thread runs the
	 * constructor.
	 */
	private static PlayerManager instance;
	private static final Object lock = new Object();

	private ExoPlayer player;
	private DefaultDataSourceFactory dataSourceFactory;
	private PlayerView playerView;
	private Player.Listener eventListener;

	private WeakReference<Object> owner;
	private String currentUrl;

	public static PlayerManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PlayerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds everything from the application context, so the player is not tied to any activity.
	 * The view fits video inside its bounds, and its built-in controller is off because screens
	 * draw their own.
	 */
	private PlayerManager() {
		Context context = Application.getInstance();
		player = new ExoPlayer.Builder(context).build();
		dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));
		playerView = new PlayerView(context);
		playerView.setPlayer(player);
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		playerView.setUseController(false);
	}

	public void attachPlayerView(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
		Log.d(TAG, "addPlayerViewTo()");
		// Android rejects adding a view that already has a parent, so the view is detached from
		// its previous screen first.
		if (playerView.getParent() != null && playerView.getParent() instanceof ViewGroup) {
			((ViewGroup)playerView.getParent()).removeView(playerView);
		}
		if (layoutParams == null) {
			parent.addView(playerView, index);
		} else {
			parent.addView(playerView, index, layoutParams);
		}
		playerView.setVisibility(View.VISIBLE);
	}

	public View getPlayerView() {
		return playerView;
	}

	/**
	 * Only the listener passed to the latest call stays registered; the previous one is removed
	 * from the player first.
	 */
	public void setEventListener2(Player.Listener eventListener) {
		Log.d(TAG, "setEventListener()");
		if (this.eventListener != null) {
			player.removeListener(this.eventListener);
		}
		this.eventListener = eventListener;
		player.addListener(this.eventListener);
	}

	/**
	 * The owner becomes the only caller whose setPlayWhenReady2 takes effect. Playback is held
	 * paused while the source is rebuilt.
	 */
	public void prepare2(Object owner, String url, boolean newInstance) {
		Log.d(TAG, "prepare() - url=" + url);
		this.owner = new WeakReference<>(owner);

		player.setPlayWhenReady(false);
		ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
				.createMediaSource(MediaItem.fromUri(Uri.parse(url)));
		// For the same URL without newInstance, the player keeps its position and state and steps
		// back one second, clamped at zero, e.g. 10000 ms goes to 9000 ms and 500 ms goes to 0.
		// Any other URL is prepared from the start and becomes currentUrl.
		if (currentUrl != null && currentUrl.equals(url) && !newInstance) { // resume
			player.prepare(mediaSource, false, false);
			player.seekTo(Math.max(player.getCurrentPosition() - 1000, 0));
		} else { // prepare
			currentUrl = url;
			player.prepare(mediaSource);
		}
	}

	public void setPlayWhenReady2(Object owner, boolean playWhenReady) {
		Log.d(TAG, "setPlayWhenReady() - playWhenReady=" + playWhenReady);
		// Compares by identity, so a caller that did not make the latest prepare2 call, or one
		// that has been garbage-collected, is ignored.
		if (this.owner != null && this.owner.get() != null && this.owner.get() == owner) {
			player.setPlayWhenReady(playWhenReady);
		}
	}

	public boolean isPlayWhenReady() {
		return player.getPlayWhenReady();
	}

	public void seekTo2(long position) {
		Log.d(TAG, "seekTo() - position=" + position);
		player.seekTo(position);
	}

	public void setVolume(float volume) {
		// Exactly 0 counts as muted; any other value unmutes and pauses the audiobook player, so
		// the video's sound does not play over it.
		if (volume == 0) {
			AppConfig.httpsEnabled = true;
		} else {
			AppConfig.httpsEnabled = false;
			AudioPlayerManager.getInstance().pause();
		}
		player.setVolume(volume);
	}

	public void setRepeatMode(int repeatMode) {
		player.setRepeatMode(repeatMode);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

}
