/*
 * Runs a looping ViewPager of video banners that all share one player from VideoPlayerManager.
 * setItems copies the list into an array and sizes a page cache with one extra page at each end,
 * and instantiateItem inflates and caches pages, mapping pager positions to banners through
 * getRealPosition. When a page is selected, onPageSelected sets up its summary, mute box and mask.
 * On Wi-Fi with the activity in front it moves the shared player into that page and plays; off
 * Wi-Fi it schedules a timed advance. onPageScrollStateChanged jumps silently from the edge copies
 * to the real pages they mirror, and EventBus registration follows the pager's attachment unless
 * the channel id is "comic".
 */
package com.prirenix.app000005.essence.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.y;
import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.UrlConfig;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.NetworkUtils;
import com.prirenix.app000005.essence.BannerInfo;
import com.prirenix.app000005.essence.ChannelRefreshEvent;
import com.prirenix.app000005.essence.EssenceBanner;
import com.prirenix.app000005.video.VideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BannerVideoAdapter extends PagerAdapter implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private BaseActivity activity;
    /**
     * Array copy of the banners, indexed by real position; getCount and onPageSelected treat null
     * or empty as having no pages.
     */
    private EssenceBanner[] itemArray;
    /**
     * The list last passed to setItems, kept so that a repeat call with the same reference does
     * nothing.
     */
    private ArrayList<EssenceBanner> items;
    private ViewPager viewPager;
    /**
     * Pages indexed by pager position, so its length is itemArray.length + 2; each page is
     * inflated once and reused when the pager asks for it again.
     */
    private View[] itemViews;
    private String channelId;

    /**
     * Installs itself on the pager as adapter and page listener and resets the shared player. On
     * attach it registers for ChannelRefreshEvent if not yet registered and selects the current
     * page again, restarting its video or timer. On detach it pauses every banner and unregisters.
     * The isRegistered check matters because the constructor itself registers too.
     */
    BannerVideoAdapter(BaseActivity activity, String channelId, ViewPager pager) {
        this.activity = activity;
        this.channelId = channelId;
        this.viewPager = pager;
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!"comic".equals(channelId) && !EventBus.getDefault().isRegistered(BannerVideoAdapter.this)) {
                    EventBus.getDefault().register(BannerVideoAdapter.this);
                }
                onPageSelected(pager.getCurrentItem());
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                pauseAllVideos();
                EventBus.getDefault().unregister(BannerVideoAdapter.this);
            }
        });
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
        resetVideo();
        if (!"comic".equals(this.channelId)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A call with the same list reference returns at once, so rebinding a recycled row with
     * unchanged data leaves the playing page alone.
     */
    public void setItems(ArrayList<EssenceBanner> items) {
        if (this.items == items) {
            return;
        }
        this.items = items;
        if (items != null && items.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            itemArray = items.toArray(new EssenceBanner[items.size()]);
            // two extra pages at both ends for endless looping
            itemViews = new View[items.size() + 2];
            // The page count becomes n + 2 here, and because getItemPosition returns
            // POSITION_NONE, every page is rebuilt into the new empty cache.
            notifyDataSetChanged();
            // Half a second later the pager jumps without animation to page 1, the first real
            // banner, instead of staying on page 0, which shows a copy of the last banner.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, false);
                }
            }, 500);
        } else {
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the cached page for this position or inflates one. The cache is keyed by pager
     * position, so the edge copies get their own views even though they show the same banner as a
     * real page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (itemArray.length == 0) {
            return null;
        }
        final int realPosition = getRealPosition(position);
        View itemView = itemViews[position];
        if (itemView == null) {
            final EssenceBanner banner = itemArray[realPosition];
            LayoutInflater inflater = LayoutInflater.from(activity);
            itemView = inflater.inflate(R.layout.essence_fragment_list_banner_item_2, container, false);

            ImageView imageView = itemView.findViewById(R.id.banner_item_image_view);
            ImageLoader.load(imageView, banner.imageUrl, R.drawable.common_image_not_loaded_375_150);

            ImageView coverImageView = itemView.findViewById(R.id.cover_image_view);
            ImageLoader.load(coverImageView, banner.coverUrl);
            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerManager.getInstance().setPlaying(banner, false);
                    openBookDetail(banner);
                }
            });

            TextView continueReadingButton2 = itemView.findViewById(R.id.continue_reading_button_2);
            continueReadingButton2.setText(banner.buttonText);
            continueReadingButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerManager.getInstance().setPlaying(banner, false);
                    PushRouter.open(activity, banner.schema);
                }
            });

            TextView replayButton = itemView.findViewById(R.id.replay_button);
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the page in the cache by its pager position to hide the end overlay,
                    // then restarts the shared player from the beginning.
                    itemViews[position].findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);
                    VideoPlayerManager.getInstance().seekTo(0L);
                }
            });

            TextView novelNameTextView = itemView.findViewById(R.id.novel_name_text_view);
            novelNameTextView.setText(banner.name);
            novelNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerManager.getInstance().setPlaying(banner, false);
                    openBookDetail(banner);
                }
            });

            TextView continueReadingButton = itemView.findViewById(R.id.continue_reading_button);
            continueReadingButton.setText(banner.buttonText);
            continueReadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerManager.getInstance().setPlaying(banner, false);
                    PushRouter.open(activity, banner.schema);
                }
            });

            ViewGroup dotsGroup = itemView.findViewById(R.id.banner_item_dots_view_group);
            // Adds one dot per banner and gives the selected style to this page's real index, so
            // each page has its own indicator row and nothing needs updating on a swipe.
            for (int i = 0; i < itemArray.length; i++) {
                if (i != realPosition) {
                    dotsGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_2, dotsGroup, false));
                } else {
                    dotsGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected_2, dotsGroup, false));
                }
            }
            // The tag lets onClick recover the banner when the page itself is tapped.
            itemView.setTag(banner);
            itemView.setOnClickListener(this);
            itemViews[position] = itemView;
        }
        // destroyItem only removes the view from the container, so the cached view is added again
        // each time the pager instantiates this position.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Prepares the page now shown. It shows the play button only off Wi-Fi, hides the end overlay,
     * shows the summary for 5 seconds and applies the saved mute setting. It then plays the video
     * on Wi-Fi with the activity in the foreground, or advances after 5 seconds off Wi-Fi. On
     * Wi-Fi with the activity in the background it neither plays nor scrolls.
     */
    @Override
    public void onPageSelected(final int position) {
        final boolean isWifi = NetworkUtils.isWifi();
        if (itemArray == null || itemArray.length == 0) {
            return;
        }
        int realPosition = getRealPosition(position);
        final EssenceBanner banner = itemArray[realPosition];
        // Does nothing if the page for this position has not been inflated yet.
        View itemView = itemViews[position];
        if (itemView == null) {
            return;
        }
        if (isWifi) {
            itemView.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
        } else {
            itemView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
        }
        itemView.findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);

        final TextView summaryTextView = itemView.findViewById(R.id.summary_text_view);
        summaryTextView.setText(banner.summary);
        summaryTextView.setVisibility(View.VISIBLE);
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                summaryTextView.setVisibility(View.INVISIBLE);
            }
        }, 5000);

        CheckBox muteCheckBox = itemView.findViewById(R.id.mute_check_box);
        // UrlConfig.videoMuted sets the starting volume and box state; the box listener below
        // changes only the player volume, not that flag.
        if (UrlConfig.videoMuted) {
            VideoPlayerManager.getInstance().setVolume(0.0F);
            muteCheckBox.setChecked(true);
        } else {
            VideoPlayerManager.getInstance().setVolume(1.0F);
            muteCheckBox.setChecked(false);
        }
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VideoPlayerManager.getInstance().setVolume(0.0F);
                } else {
                    VideoPlayerManager.getInstance().setVolume(1.0F);
                }
            }
        });

        ViewGroup videoGroup = itemView.findViewById(R.id.video_view_group);
        View maskView = itemView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerManager.getInstance().setPlaying(banner, false);
                openBookDetail(banner);
            }
        });

        if (isWifi && activity.isForeground()) {
            playVideoInBanner(itemView, banner, position);
        }
        if (!isWifi) {
            scheduleAutoScroll(itemView, position, 5);
        }
    }

    /**
     * Moves the shared player view into this page's video group and prepares and starts the
     * banner's video. The view stays invisible until the listener reports state 3. At state 4 the
     * end overlay appears and a 5-second countdown starts, which ends by advancing the pager.
     */
    private void playVideoInBanner(final View itemView, final EssenceBanner banner, final int position) {
        // Zero width and height, with all four edges constrained to the parent (id 0), make the
        // player fill the group in ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = 0;
        layoutParams.rightToRight = 0;
        layoutParams.bottomToBottom = 0;

        ViewGroup videoGroup = itemView.findViewById(R.id.video_view_group);
        VideoPlayerManager.getInstance().attachTo(videoGroup, 1, layoutParams);
        VideoPlayerManager.getInstance().getPlayerView().setVisibility(View.INVISIBLE);
        VideoPlayerManager.getInstance().prepare(banner, banner.videoUrl, true);
        VideoPlayerManager.getInstance().setPlayerListener(new y.d() {
            @Override
            public void a(boolean playWhenReady, int state) {
                switch (state) {
                    // playback ended
                    case 4:
                        itemView.findViewById(R.id.video_end_view_group).setVisibility(View.VISIBLE);
                        showEndCountdown(itemView, position, 5);
                        break;
                    // ready to play
                    case 3:
                        VideoPlayerManager.getInstance().getPlayerView().setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        VideoPlayerManager.getInstance().setPlaying(banner, true);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * n banners give n + 2 pages, the two ends being looping copies; no banners give 0 pages.
     */
    @Override
    public int getCount() {
        if (itemArray == null || itemArray.length == 0) {
            return 0;
        } else {
            return itemArray.length + 2;
        }
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which setItems
     * relies on after replacing the array.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * When scrolling stops on an edge copy, the pager jumps without animation to the real page it
     * mirrors. With 3 banners, itemViews has 5 slots, so page 0 jumps to page 3 and page 4 jumps
     * to page 1, which then fires onPageSelected for that page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(itemViews.length - 2, false);
            } else if (viewPager.getCurrentItem() == itemViews.length - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * A page tap opens the schema of the tag's banner; a null tag or a tag that is not a
     * BannerInfo is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (!BannerInfo.class.isInstance(v.getTag())) {
            return;
        }
        BannerInfo banner = (BannerInfo) v.getTag();
        PushRouter.open(activity, banner.schema);
    }

    public void resetVideo() {
        VideoPlayerManager.getInstance().reset(0);
    }

    // Page 0 and the last page are copies of the last and first items.
    private int getRealPosition(int position) {
        // With 3 banners, position 0 gives 2, position 4 gives 0, and positions 1 to 3 give 0 to
        // 2.
        if (position == 0) {
            return itemArray.length - 1;
        } else if (position == itemArray.length + 1) {
            return 0;
        }
        return position - 1;
    }

    /**
     * Counts down once a second from seconds to 0, rewriting the end text each tick, then hides
     * the overlay and animates to the next page. Because each tick first checks that the overlay
     * is still visible, a replay tap, which hides it, stops the countdown.
     */
    private void showEndCountdown(final View itemView, final int position, final int seconds) {
        if (itemView.findViewById(R.id.video_end_view_group).getVisibility() != View.VISIBLE) {
            return;
        }
        TextView videoEndTextView = itemView.findViewById(R.id.video_end_text_view);
        videoEndTextView.setText("更多精彩内容等你来读 " + seconds + "");
        if (seconds > 0) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEndCountdown(itemView, position, seconds - 1);
                }
            }, 1000);
        } else {
            itemView.findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);
            // Past the last real banner this lands on the trailing copy, which
            // onPageScrollStateChanged maps back to page 1.
            viewPager.setCurrentItem(position + 1, true);
        }
    }

    /**
     * After delaySeconds it advances only if the pager still shows the same position, so a page
     * the user has already left does not cause a jump. The delayed call passes 0 to do the check.
     */
    private void scheduleAutoScroll(final View itemView, final int position, final int delaySeconds) {
        if (delaySeconds == 0) {
            if (viewPager.getCurrentItem() == position) {
                viewPager.setCurrentItem(position + 1, true);
            }
        } else {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleAutoScroll(itemView, position, 0);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * Each caller stops the banner with setPlaying(banner, false) first; the route carries the
     * banner id, the novel type and the player's current position as videoTime.
     */
    private void openBookDetail(EssenceBanner banner) {
        PushRouter.open(activity, "landevan://book_detail?id=" + banner.id + "&type=" + Novel.NovelType.Novel.type + "&videoTime=" + VideoPlayerManager.getInstance().getCurrentPosition());
    }

    /**
     * Marks every banner as not playing on the shared player; before any items are set this does
     * nothing. Called on detach and from EssenceListAdapter.pauseAllBanners.
     */
    public void pauseAllVideos() {
        if (itemArray != null) {
            for (EssenceBanner banner : itemArray) {
                VideoPlayerManager.getInstance().setPlaying(banner, false);
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its name. Only an event for this adapter's
     * channel counts: 500 ms later the current page is selected again, restarting its playback or
     * timer.
     */
    public void onEventMainThread(ChannelRefreshEvent event) {
        if (this.channelId == null || !this.channelId.equals(event.channelId)) {
            return;
        }
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPageSelected(viewPager.getCurrentItem());
            }
        }, 500);
    }

}
