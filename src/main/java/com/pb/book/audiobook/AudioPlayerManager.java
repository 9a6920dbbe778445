/*
 * Plays audiobook chapters through one app-wide MediaPlayer, with the current novel, chapter and a
 * playing flag as shared state. A chapter is fetched from /audiobook/read. startPlayback then does
 * one of three things: it resumes the existing player for the same chapter, prepares a new player,
 * or, for chapters needing login, recharge or a consumption notice, drops the player and may play
 * a bundled prompt. Pausing and releasing save local progress, update the notification and give up
 * audio focus. A finished chapter chains to the next one through play.
 */
package com.pb.book.audiobook;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.weldelia.app_mangguo.Application;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.reader.MusicNotificationHelper;
import com.pb.book.reader.event.ChapterPayStatusEvent;
import com.pb.book.video.PlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/**
 *	说书播放
 */
public class AudioPlayerManager {

	private static final boolean DEBUG = false;

	/**
	 * Created eagerly when the class loads; the constructor calls Application.getInstance(), so
	 * the application must exist by then.
	 */
	private static AudioPlayerManager instance = new AudioPlayerManager();

	public static AudioPlayerManager getInstance() {
		return instance;
	}

	private Novel currentNovel;
	private Chapter currentChapter;
	private boolean playing;

	private MediaPlayer mediaPlayer;

	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;

	private MusicNotificationHelper readerHelper;

	private AudioPlayerManager() {
		this.audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Gains of any kind resume the player and losses pause it; the playing flag is not changed
		// here.
		this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				if (mediaPlayer == null)
					return;
				switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
						mediaPlayer.start();
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						mediaPlayer.pause();
						break;
				}
			}
		};
		this.readerHelper = new MusicNotificationHelper();
	}

	/**
	 * True once a novel with a non-empty id and a chapter are held, which also holds after the
	 * paywall branch of startPlayback, where the player itself is null.
	 */
	public boolean isReady() {
		return (currentNovel != null) && !TextUtils.isEmpty(currentNovel.id) && (currentChapter != null);
	}

	public boolean isPlaying() {
		return playing;
	}

	public Novel getNovel() {
		return currentNovel;
	}

	public Chapter getChapter() {
		return currentChapter;
	}

	/**
	 * Starts a chapter from its beginning, sending buy 0 and consumption_remind 1 to the server.
	 */
	public void play(final MGBaseActivity activity, final Novel novel, final String chapterOrderNum) {
		requestChapter(activity, novel, chapterOrderNum, 0, 0, 1);
	}

	/**
	 * Shows the activity's loading indicator and posts the request; the indicator is hidden here
	 * on failure, or by startPlayback on success. seekMS is a start offset in milliseconds,
	 * applied once a new player is prepared. Nothing happens if the novel, its id or the order
	 * number is missing.
	 */
	public void requestChapter(final MGBaseActivity activity, final Novel novel, final String chapterOrderNum, final int seekMS, int readBuyChapterStatus, int readBuyChapterConsumptionRemindStatus) {
		if (novel == null || TextUtils.isEmpty(novel.id) || TextUtils.isEmpty(chapterOrderNum)) {
			return;
		}
		if (activity != null) {
			activity.showLoading();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("novel_id", novel.id);
		params.put("order_num", chapterOrderNum);
		params.put("buy", "" + readBuyChapterStatus);
		params.put("consumption_remind", "" + readBuyChapterConsumptionRemindStatus);
		params.put("preload", "0");
		ApiRequest apiRequest = new ApiRequest("/audiobook/read");
		apiRequest.post(params, new ResponseCallback<Chapter>() {
			@Override
			public void onSuccess(Chapter chapter) {
				// Playback is set up before the pay status event is posted for the returned
				// chapter's order.
				startPlayback(activity, novel, chapter, seekMS);
				EventBus.getDefault().post(new ChapterPayStatusEvent(chapter.order, chapter.payStatusText));
			}

			@Override
			protected void onFailure(HttpError error) {
				super.onFailure(error);
				if (activity != null) {
					activity.hideLoading();
				}

			}
		});
	}

	private void startPlayback(final MGBaseActivity activity, final Novel novel, final Chapter chapter, final int seekPosition) {
		if (novel == null || TextUtils.isEmpty(novel.id) || chapter == null) {
			if (activity != null) {
				activity.hideLoading();
			}
			return;
		}
		// Sets the separate video player's volume to zero before chapter audio starts.
		PlayerManager.getInstance().setVolume(0.0F);
		// The progress of the chapter being left is saved before anything replaces it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			saveLocalProgress();
		}

		// A nonzero login/recharge or consumption-remind flag stops normal playback: the player is
		// released, the chapter is still recorded as current, a bundled prompt may play, and
		// subscribers get a sticky PlaybackEventMarker.
		if (chapter.needLoginOrRecharge != 0 || chapter.show_consumption_remind != 0) {
			if (activity != null) {
				activity.hideLoading();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			currentNovel = novel;
			currentChapter = chapter;
			if (chapter.needLoginOrRecharge == 1) {
				if (chapter.loggedIn == 1) {
					// 已登录 -> 提示充值
					playAsset("audio_book_need_recharge.mp3");
				}
			} else if (chapter.show_consumption_remind == 1) {
				// the consumption reminder is played only once per novel
				if (!NovelCacheUtils.isConsumptionAudioPlayed(currentNovel.id)) {
					NovelCacheUtils.markConsumptionAudioPlayed(currentNovel.id);
					playAsset("audio_book_consumption_remind.mp3");
				}
			}
			EventBus.getDefault().postSticky(new PlaybackEventMarker());
			playing = false;
			return;
		}
		boolean restart = true;
		// A live player with a matching novel id and chapter order means the same chapter was
		// requested again, so the player resumes where it stands and seekPosition is ignored.
		if (mediaPlayer != null && currentNovel != null && currentNovel.id.equals(novel.id)
				&& currentChapter != null && currentChapter.order == chapter.order) {
			restart = false;
			if (activity != null) {
				activity.hideLoading();
			}
			// same chapter: resume the existing player
			currentNovel = novel;
			currentChapter = chapter;
			requestAudioFocus();
			mediaPlayer.start();
			readerHelper.onAudioPlaying();
			readerHelper.showNotification(currentNovel, currentChapter);
		}
		if (restart) {
			try {
				currentNovel = novel;
				currentChapter = chapter;
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// Any previous player was released just above, so only one chapter player exists
				// at a time.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(Application.getInstance(), Uri.parse(currentChapter.audio_url));
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (activity != null) {
							activity.hideLoading();
						}
						if (mediaPlayer == null)
							return;
						requestAudioFocus();
						mediaPlayer.start();
						// The requested offset is clamped to the track: -500 becomes 0, and 90000
						// on a 60000 ms track becomes 60000.
						mediaPlayer.seekTo(Math.min(Math.max(seekPosition, 0), mediaPlayer.getDuration()));
						readerHelper.onAudioPlaying();
						readerHelper.showNotification(currentNovel, currentChapter);
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (activity != null) {
							activity.hideLoading();
						}
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to call the completion listener for it.
						return true;
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completions from a player that has since been replaced are ignored.
						if (mediaPlayer != mp)
							return;
						// A non-negative next order number continues with the next chapter; a
						// negative one marks the last chapter and pauses.
						if (currentChapter != null && currentChapter.needLoginOrRecharge == 0
								&& currentChapter.show_consumption_remind == 0
								&& currentChapter.next_order_num >= 0)
							play(activity, currentNovel, "" + currentChapter.next_order_num);
						if ((currentChapter != null) && currentChapter.next_order_num < 0) {
							pause();
						}
					}
				});
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				if (activity != null) {
					activity.hideLoading();
				}
				e.printStackTrace();
			}
		}
		// Set right after prepareAsync, before the new player has actually started.
		playing = true;
	}

	/**
	 * Plays a bundled prompt on its own short-lived player, prepared synchronously and released
	 * when it finishes; it is not held in mediaPlayer, so pause and release do not affect it.
	 */
	private void playAsset(String asset) {
		try {
			MediaPlayer mp = new MediaPlayer();
			AssetFileDescriptor afd = Application.getInstance().getAssets().openFd(asset);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		pausePlayback(true);
	}

	/**
	 * Stops playback, frees the player and clears the current novel and chapter, so isReady turns
	 * false until another chapter is loaded.
	 */
	public void release() {
		pausePlayback(false);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
		currentChapter = null;
		currentNovel = null;
	}

	/**
	 * true keeps a paused notification showing; false reports a stop instead. Either way focus is
	 * abandoned and progress saved, but only when a player exists.
	 */
	private void pausePlayback(boolean buildBeforeChapter) {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			if (buildBeforeChapter) {
				readerHelper.onAudioPaused();
				readerHelper.showNotification(currentNovel, currentChapter);
			} else {
				readerHelper.onAudioStop(0);
			}
			abandonAudioFocus();
			saveLocalProgress();
		}
		playing = false;
	}

	/**
	 * Saves only the novel id, the chapter order and the player position in milliseconds, which
	 * goes into lastLocalReadPageNum. Both callers reach this only while mediaPlayer is non-null.
	 */
	private void saveLocalProgress() {
		if (currentNovel != null && currentChapter != null) {
			Novel lastNovel = new Novel();
			lastNovel.id = currentNovel.id;
			lastNovel.lastLocalReadChapterOrder = currentChapter.order;
			lastNovel.lastLocalReadPageNum = mediaPlayer.getCurrentPosition();
			NovelCacheUtils.saveNovel(lastNovel);
		}
	}

	/**
	 * A negative before_order_num means there is no earlier chapter, so nothing happens.
	 */
	public void playPrevious(MGBaseActivity activity) {
		if (currentNovel == null || currentChapter == null)
			return;
		if ((currentChapter != null) && (currentChapter.before_order_num >= 0)) {
			play(activity, currentNovel, "" + currentChapter.before_order_num);
		}
	}

	public void playNext(MGBaseActivity activity) {
		if (currentNovel == null || currentChapter == null)
			return;
		if ((currentChapter != null) && (currentChapter.next_order_num >= 0)) {
			play(activity, currentNovel, "" + currentChapter.next_order_num);
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public void seekTo(int position) {
		// After prepareAsync the playing flag is already true while the player is not yet playing,
		// so seeks during preparation are skipped; seeks go through while playing or after a
		// pause.
		if (mediaPlayer != null && (mediaPlayer.isPlaying() || !playing)) {
			mediaPlayer.seekTo(position);
		}
	}

	/**
	 * Returns 1, not 0, when no player exists, so dividing getCurrentPosition by it cannot divide
	 * by zero.
	 */
	public int getDuration() {
		return mediaPlayer == null ? 1 : mediaPlayer.getDuration();
	}

	/**
	 * Requests lasting focus on the music stream; later focus changes arrive at
	 * audioFocusListener.
	 */
	private void requestAudioFocus() {
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus() {
		audioManager.abandonAudioFocus(audioFocusListener);
	}

	public static class PlaybackEventMarker {
	}
}
