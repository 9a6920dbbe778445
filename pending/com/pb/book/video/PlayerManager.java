package com.pb.book.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.aaaoum;
import com.google.android.exoplayer2.mamom;
import com.google.android.exoplayer2.ougngag;
import com.google.android.exoplayer2.source.gmnnnumau;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.uunm;
import com.google.android.exoplayer2.util.nou;
import com.weldelia.app_mangguo.Application;
import com.pb.book.R;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.common.AppConfig;

import java.lang.ref.WeakReference;

public class PlayerManager {

	private static final String TAG = "ExoPlayer";

	private static PlayerManager instance;
	private static final Object lock = new Object();

	private aaaoum player;
	private uunm dataSourceFactory;
	private PlayerView playerView;
	private ougngag.ogna eventListener;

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

	private PlayerManager() {
		Context context = Application.getInstance();
		player = mamom.ggogu(context);
		dataSourceFactory = new uunm(nou.ggogu(context, nou.ggogu(context, context.getResources().getString(R.string.app_name))));
		playerView = new PlayerView(context);
		playerView.setPlayer(player);
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		playerView.setUseController(false);
	}

	public void attachPlayerView(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
		Log.d(TAG, "addPlayerViewTo()");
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

	public void setEventListener2(ougngag.ogna eventListener) {
		Log.d(TAG, "setEventListener()");
		if (this.eventListener != null) {
			player.uamou(this.eventListener);
		}
		this.eventListener = eventListener;
		player.ggogu(this.eventListener);
	}

	public void prepare2(Object owner, String url, boolean newInstance) {
		Log.d(TAG, "prepare() - url=" + url);
		this.owner = new WeakReference<>(owner);

		player.ggogu(false);
		gmnnnumau mediaSource = new gmnnnumau.mmuao(dataSourceFactory)
				.ggogu(Uri.parse(url));
		if (currentUrl != null && currentUrl.equals(url) && !newInstance) { // resume
			player.ggogu(mediaSource, false, false);
			player.ggogu(Math.max(player.nou() - 1000, 0));
		} else { // prepare
			currentUrl = url;
			player.ggogu(mediaSource);
		}
	}

	public void setPlayWhenReady2(Object owner, boolean playWhenReady) {
		Log.d(TAG, "setPlayWhenReady() - playWhenReady=" + playWhenReady);
		if (this.owner != null && this.owner.get() != null && this.owner.get() == owner) {
			player.ggogu(playWhenReady);
		}
	}

	public boolean isPlayWhenReady() {
		return player.ougngag();
	}

	public void seekTo2(long position) {
		Log.d(TAG, "seekTo() - position=" + position);
		player.ggogu(position);
	}

	public void setVolume(float volume) {
		if (volume == 0) {
			AppConfig.httpsEnabled = true;
		} else {
			AppConfig.httpsEnabled = false;
			AudioPlayerManager.getInstance().pause();
		}
		player.ggogu(volume);
	}

	public void setRepeatMode(int repeatMode) {
		player.uamou(repeatMode);
	}

	public long getCurrentPosition() {
		return player.nou();
	}

	public long getDuration() {
		return player.gn();
	}

}
