/*
 * Renders the audiobook player card: a blurred cover background, the cover image, the chapter
 * title, a seek bar with elapsed and total time, previous, play and next controls, an
 * add-to-bookshelf button and a table-of-contents button. bind sets the static content and wires
 * listeners that act on the shared AudioPlayerManager singleton. It then calls refreshPlayback,
 * which copies the player's live state into the views. Only a holder's first bind starts the
 * repeating 500 ms refresh, so rebinding does not stack extra polling loops.
 */
package com.pb.book.audiobook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import platform.http.callback.HttpCallback;

class AudioPlayerViewHolder extends RecyclerView.ViewHolder {
    SketchImageView backgroundView;
    TextView titleView;
    ImageView coverView;
    TextView currentTimeView;
    SeekBar progressBar;
    TextView totalTimeView;
    View previousButton;
    ImageView playButton;
    View nextButton;
    View addBookshelfButton;
    View tableOfContentsButton;

    /**
     * Cleared after the first bind, so only that bind starts the self-rescheduling refresh.
     */
    private boolean firstBind = true;

    AudioPlayerViewHolder(View itemView) {
        super(itemView);
        backgroundView = itemView.findViewById(R.id.audio_background_image_view);
        titleView = itemView.findViewById(R.id.audio_title_text_view);
        coverView = itemView.findViewById(R.id.audio_cover_image_view);
        currentTimeView = itemView.findViewById(R.id.audio_current_time_text_view);
        progressBar = itemView.findViewById(R.id.audio_progress_seek_bar);
        totalTimeView = itemView.findViewById(R.id.audio_total_time_text_view);
        previousButton = itemView.findViewById(R.id.audio_previous_button);
        playButton = itemView.findViewById(R.id.audio_play_or_pause_button);
        nextButton = itemView.findViewById(R.id.audio_next_button);
        addBookshelfButton = itemView.findViewById(R.id.audio_add_bookshelf);
        tableOfContentsButton = itemView.findViewById(R.id.audio_table_of_contents);
    }

    static AudioPlayerViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_player, parent, false);
        return new AudioPlayerViewHolder(view);
    }

    void bind(final MGAudioBookActivity activity, final Novel novel, final Chapter chapter) {
        final AudioPlayerManager player = AudioPlayerManager.getInstance();

        String background_url = novel.coverUrl;
        if (!TextUtils.isEmpty(background_url)) {
            // The background reuses the cover URL, blurred with radius 15. It is skipped when the
            // URL is empty.
            Sketch.with(activity).display(background_url, backgroundView)
                    .processor(me.panpf.sketch.process.GaussianBlurImageProcessor.makeRadius(15))
                    .commit();
        }

        // This title comes from the bound chapter. refreshPlayback overwrites it with the player's
        // chapter title whenever the player holds one.
        titleView.setText(chapter.title);
        ImageLoader.display(coverView, novel.coverUrl);

        currentTimeView.setText(formatTime(0));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from refreshPlayback also fire this listener.
                // Ignoring them keeps the polling from seeking the player.
                if (!fromUser) {
                    return;
                }

                // Converts the bar fraction to milliseconds of the player's duration. With a max
                // of 100, progress 25 and a duration of 200000, the position is 50000.
                int position = (int) (progress * 1.0 / seekBar.getMax() * player.getDuration());
                currentTimeView.setText(formatTime(position));
                player.seekTo(position);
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
                // Works from the player's current chapter rather than the bound one, and does
                // nothing when there is no earlier chapter (a negative order number).
                if (player.getNovel() == null || player.getChapter() == null || player.getChapter().before_order_num < 0) {
                    return;
                }
                player.play(activity, player.getNovel(), "" + player.getChapter().before_order_num);
            }
        });
        // Toggles playback. When paused or stopped, it replays the player's current chapter by its
        // order number, then shows the pause icon whether or not playback could start.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.drawable.audio_play_or_pause_play);
                } else {
                    if (player.getNovel() != null && player.getChapter() != null) {
                        player.play(activity, player.getNovel(), "" + player.getChapter().order);
                    }
                    playButton.setImageResource(R.drawable.audio_play_or_pause_pause);
                }
                MobclickAgent.onEvent(activity, "Audio_Player_Click");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.getNovel() == null || player.getChapter() == null || player.getChapter().next_order_num < 0) {
                    return;
                }
                player.play(activity, player.getNovel(), "" + player.getChapter().next_order_num);
            }
        });

        // A novel not yet on the bookshelf gets a live button. After a successful request it marks
        // the novel as shelved and disables the button, so it cannot be added twice.
        if (novel.inBookshelf != 1) {
            addBookshelfButton.setEnabled(true);
            addBookshelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelCacheUtils.requestNovel(activity.novelId, new HttpCallback() {
                        @Override
                        public void onSuccess() {
                            novel.inBookshelf = 1;

                            addBookshelfButton.setEnabled(false);

                            ToastUtils.showToast("添加成功");
                        }
                    });
                }
            });
        } else {
            addBookshelfButton.setEnabled(false);
            // A shelved novel gets a no-op listener. This replaces any adding listener left from
            // an earlier bind of this holder.
            addBookshelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        tableOfContentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showTableOfContents();
            }
        });

        // Passing firstBind means only the first bind starts polling. Later binds refresh the
        // views once.
        refreshPlayback(activity, firstBind);
        firstBind = false;
    }

    /**
     * Reads the player's position, duration, chapter and playing state into the views. When repeat
     * is true it reschedules itself every 500 ms on currentTimeView, and it stops once the
     * activity is finishing or changing configuration.
     */
    private void refreshPlayback(final MGAudioBookActivity activity, final boolean repeat) {
        AudioPlayerManager player = AudioPlayerManager.getInstance();

        if (player.getChapter() != null) {
            titleView.setText(player.getChapter().title);
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        Novel novel = player.getNovel();
        Chapter chapter = player.getChapter();

        currentTimeView.setText(formatTime(position));
        progressBar.setProgress((int) ((position * 1.0 / duration) * progressBar.getMax()));
        totalTimeView.setText(formatTime(duration));
        // Previous and next are enabled only for positive neighbouring order numbers, and both are
        // disabled when no chapter is loaded.
        previousButton.setEnabled(chapter != null && chapter.before_order_num > 0);
        if (player.isPlaying()) {
            playButton.setImageResource(R.drawable.audio_play_or_pause_pause);
        } else {
            playButton.setImageResource(R.drawable.audio_play_or_pause_play);
        }
        nextButton.setEnabled(chapter != null && chapter.next_order_num > 0);

        // Keep polling the player state every 500 ms
        if (repeat) {
            currentTimeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isChangingConfigurations()) {
                        return;
                    }
                    refreshPlayback(activity, repeat);
                }
            }, 500);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds with at least two digits each. For example,
     * 125000 ms becomes 125 s, which gives 2 minutes and 5 seconds, or "02:05". Minutes are not
     * wrapped into hours.
     */
    private String formatTime(int time) {
        // Any value above 24 hours is shown as "00:00" instead of being formatted.
        if (time > 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        time /= 1000;
        int minute = time / 60;
        int second = time - minute * 60;
        return (minute < 10 ? "0" : "") + minute + (second < 10 ? ":0" : ":") + second;
    }
}
