/*
 * The player card of the audiobook screen. bind draws the cover and title and connects the seek
 * bar and the previous, play/pause, next, bookshelf and table-of-contents controls to the
 * AudioPlayerManager singleton. refreshProgress reads the manager's state and updates the times,
 * seek bar, title and button states. On the first bind it reposts itself every 500 ms, so the card
 * follows playback without any callbacks from the player.
 */
package com.prirenix.app000005.audiobook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import platform.http.callback.HttpCallback;

class AudioPlayerViewHolder extends RecyclerView.ViewHolder {

    SketchImageView backgroundImageView;
    TextView titleView;
    ImageView coverView;
    TextView currentTimeView;
    SeekBar progressSeekBar;
    TextView totalTimeView;
    View previousButton;
    ImageView playPauseButton;
    View nextButton;
    View addBookshelfButton;
    View tableOfContentsButton;

    AudioPlayerViewHolder(View itemView) {
        super(itemView);
        backgroundImageView = itemView.findViewById(R.id.audio_background_image_view);
        titleView = itemView.findViewById(R.id.audio_title_text_view);
        coverView = itemView.findViewById(R.id.audio_cover_image_view);
        currentTimeView = itemView.findViewById(R.id.audio_current_time_text_view);
        progressSeekBar = itemView.findViewById(R.id.audio_progress_seek_bar);
        totalTimeView = itemView.findViewById(R.id.audio_total_time_text_view);
        previousButton = itemView.findViewById(R.id.audio_previous_button);
        playPauseButton = itemView.findViewById(R.id.audio_play_or_pause_button);
        nextButton = itemView.findViewById(R.id.audio_next_button);
        addBookshelfButton = itemView.findViewById(R.id.audio_add_bookshelf);
        tableOfContentsButton = itemView.findViewById(R.id.audio_table_of_contents);
    }

    static AudioPlayerViewHolder create(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_player, parent, false);
        return new AudioPlayerViewHolder(rootView);
    }

    /**
     * Only the first bind starts the polling loop. If every rebind started one, the loops would
     * add up and each would repost itself forever.
     */
    private boolean isFirstBind = true;

    void bind(final AudioBookActivity activity, final Novel novel, final Chapter chapter) {
        final AudioPlayerManager playerManager = AudioPlayerManager.getInstance();

        String url = novel.coverUrl;
        // The blurred background request is skipped when the URL is null or empty. The cover below
        // is loaded either way.
        if (!TextUtils.isEmpty(url)) {
            Sketch.a(activity).a(url, backgroundImageView).a(me.panpf.sketch.c.b.b()).j();
        }

        titleView.setText(chapter.title);
        ImageLoader.loadImage(coverView, novel.coverUrl);

        // These zero placeholders are replaced at once by the refreshProgress call at the end of
        // bind.
        currentTimeView.setText(formatTime(0));

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The polling loop moves the bar through setProgress with fromUser false. Ignoring
                // those calls stops every poll from seeking to the position it has just read.
                if (!fromUser) {
                    return;
                }

                // Maps the bar position to milliseconds. For example, progress 250 of max 1000
                // with a total of 200000 ms gives 50000 ms.
                int currentTime = (int) ((double) progress * 1.0 / (double) seekBar.getMax() * (double) playerManager.getTotalTime());
                currentTimeView.setText(formatTime(currentTime));

                playerManager.seekTo(currentTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        totalTimeView.setText(formatTime(0));

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing without a loaded novel and chapter, or when
                // before_order_num is negative. The order number is passed to play as a string.
                if (playerManager.getCurrentNovel() == null || playerManager.getCurrentChapter() == null || playerManager.getCurrentChapter().before_order_num < 0) {
                    return;
                }
                playerManager.play(activity, playerManager.getCurrentNovel(), playerManager.getCurrentChapter().before_order_num + "");
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes right away instead of waiting for the next poll, and
                // refreshProgress later sets it from isPlaying.
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                    playPauseButton.setImageResource(R.drawable.audio_play_or_pause_play);
                } else {
                    if (playerManager.getCurrentNovel() != null && playerManager.getCurrentChapter() != null) {
                        // Resuming calls play with the current chapter's order rather than a
                        // separate resume call.
                        playerManager.play(activity, playerManager.getCurrentNovel(), playerManager.getCurrentChapter().order + "");
                    }
                    playPauseButton.setImageResource(R.drawable.audio_play_or_pause_pause);
                }
                MobclickAgent.onEvent(activity, "Audio_Player_Click");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerManager.getCurrentNovel() == null || playerManager.getCurrentChapter() == null || playerManager.getCurrentChapter().next_order_num < 0) {
                    return;
                }
                playerManager.play(activity, playerManager.getCurrentNovel(), playerManager.getCurrentChapter().next_order_num + "");
            }
        });

        // Only inBookshelf == 1 counts as already added. Every other value enables the button.
        if (novel.inBookshelf != 1) {
            addBookshelfButton.setEnabled(true);
            addBookshelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookshelfHelper.addToBookshelf(activity.novelId, new HttpCallback() {
                        @Override
                        public void onSuccess() {
                            // The flag is also set on the Novel, so a later rebind takes the
                            // disabled branch and does not show the add action again.
                            novel.inBookshelf = 1;
                            addBookshelfButton.setEnabled(false);
                            ToastUtils.show("添加成功");
                        }
                    });
                }
            });
        } else {
            addBookshelfButton.setEnabled(false);
            // The no-op listener replaces any add listener left on a recycled holder from an
            // earlier bind.
            addBookshelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        }

        tableOfContentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showTableOfContents();
            }
        });

        // repeat is true only on the first call, and isFirstBind is cleared afterwards so later
        // binds refresh once without starting another loop.
        refreshProgress(activity, isFirstBind);
        isFirstBind = false;
    }

    private void refreshProgress(final AudioBookActivity activity, final boolean repeat) {
        AudioPlayerManager playerManager = AudioPlayerManager.getInstance();

        if (playerManager.getCurrentChapter() != null) {
            // The player's current chapter wins over the chapter passed to bind, so the title
            // follows the track that is actually playing.
            titleView.setText(playerManager.getCurrentChapter().title);
        }

        int currentTime = playerManager.getCurrentTime();
        int totalTime = playerManager.getTotalTime();
        playerManager.getCurrentNovel();
        Chapter currentChapter = playerManager.getCurrentChapter();

        currentTimeView.setText(formatTime(currentTime));
        // Converts milliseconds to bar units. For example, 30000 of 120000 ms with max 100 gives
        // 25. When totalTime is 0, 0/0 is NaN and casts to 0.
        progressSeekBar.setProgress((int) ((double) currentTime * 1.0 / (double) totalTime * (double) progressSeekBar.getMax()));
        totalTimeView.setText(formatTime(totalTime));
        // Previous is enabled only when before_order_num is above 0, and Next only when
        // next_order_num is above 0.
        previousButton.setEnabled(currentChapter != null && currentChapter.before_order_num > 0);

        if (playerManager.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.audio_play_or_pause_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.audio_play_or_pause_play);
        }

        nextButton.setEnabled(currentChapter != null && currentChapter.next_order_num > 0);

        if (repeat) {
            // The runnable is posted on a view of this holder, so it runs on the main thread and
            // can touch the views directly.
            currentTimeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once the screen is going away.
                    if (activity.isFinishing() || activity.isChangingConfigurations()) {
                        return;
                    }
                    refreshProgress(activity, repeat);
                }
            }, 500);
        }
    }

    private String formatTime(int time) {
        // Values above 24 hours are shown as 00:00.
        if (time > 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        // Minutes are not wrapped at 60. For example, 125000 ms gives 02:05 and 5400000 ms gives
        // 90:00.
        int second = time / 1000;
        int minute = second / 60;
        second -= minute * 60;

        return (minute < 10 ? "0" : "") + String.valueOf(minute) + (second < 10 ? ":0" : ":") + String.valueOf(second);
    }
}
