package com.pb.book.essence.channel;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.AppConfig;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.PlaySettings;
import com.pb.book.essence.BannerItem;
import com.pb.book.essence.SelectedChannelEvent;
import com.pb.book.essence.VideoItem;
import com.pb.book.video.PlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BannerVideoAdapter extends PagerAdapter implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private MGBaseActivity activity;
    private String type;
    private ArrayList<VideoItem> videoList;
    private VideoItem[] videoItems;
    private View[] itemViews;
    private ViewPager viewPager;

    BannerVideoAdapter(MGBaseActivity context, String type, ViewPager viewPager) {
        this.activity = context;
        this.type = type;
        this.viewPager = viewPager;
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!"comic".equals(type) && !EventBus.getDefault().isRegistered(BannerVideoAdapter.this)) {
                    EventBus.getDefault().register(BannerVideoAdapter.this);
                }
                onPageSelected(viewPager.getCurrentItem());
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                pauseAllVideos();
                EventBus.getDefault().unregister(BannerVideoAdapter.this);
            }
        });
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
        releasePlayer();
        if (!"comic".equals(this.type)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * set data and refresh views
     */
    public void setItems(final ArrayList<VideoItem> newItems) {
        //去除重复的设置
        if (videoList != newItems) {
            videoList = newItems;
        } else {
            return;
        }

        if (newItems == null || newItems.size() <= 0) {
            viewPager.setVisibility(View.INVISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            this.videoItems = newItems.toArray(new VideoItem[newItems.size()]);
            itemViews = new View[newItems.size() + 2];
            notifyDataSetChanged();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, false);
                }
            }, 500);
        }
    }

    @Override
    public int getCount() {
        if (videoItems == null || videoItems.length == 0) {
            return 0;
        }
        return videoItems.length + 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (videoItems.length == 0) {
            return null;
        }
        final int index = toRealPosition(position);
        View itemView = itemViews[position];
        if (itemView == null) {
            final VideoItem videoItem = videoItems[index];
            LayoutInflater inflater = LayoutInflater.from(activity);
            itemView = inflater.inflate(R.layout.essence_fragment_list_banner_item_2, container, false);
            //背景图片
            ImageView bannerImageView = itemView.findViewById(R.id.banner_item_image_view);
            ImageLoader.displayWithPlaceholder(bannerImageView,
                    videoItem.coverImg, R.drawable.common_image_not_loaded_375_150);
            //视频封面
            ImageView coverImageView = itemView.findViewById(R.id.cover_image_view);
            ImageLoader.display(coverImageView, videoItem.pic);
            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerManager.getInstance().setPlayWhenReady2(videoItem, false);
                    openBookDetail(videoItem);
                }
            });
            //阅读按钮
            TextView continueReadingButton2 = itemView.findViewById(R.id.continue_reading_button_2);
            continueReadingButton2.setText(videoItem.btnText);
            continueReadingButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerManager.getInstance().setPlayWhenReady2(videoItem, false);
                    UrlRouter.openUrl(activity, videoItem.btnSchema);
                }
            });
            //视频结束界面的重播按钮
            TextView replayButton = itemView.findViewById(R.id.replay_button);
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemViews[position].findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);
                    PlayerManager.getInstance().seekTo2(0L);
                }
            });
            //小说名称
            TextView novelNameTextView = itemView.findViewById(R.id.novel_name_text_view);
            novelNameTextView.setText(videoItem.novelName);
            novelNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerManager.getInstance().setPlayWhenReady2(videoItem, false);
                    openBookDetail(videoItem);
                }
            });
            //阅读按钮
            TextView continueReadingButton = itemView.findViewById(R.id.continue_reading_button);
            continueReadingButton.setText(videoItem.btnText);
            continueReadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerManager.getInstance().setPlayWhenReady2(videoItem, false);
                    UrlRouter.openUrl(activity, videoItem.btnSchema);
                }
            });
            //点
            ViewGroup dotsViewGroup = itemView.findViewById(R.id.banner_item_dots_view_group);
            for (int i = 0; i < videoItems.length; ++i) {
                if (i != index) {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_2, dotsViewGroup, false));
                } else {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected_2, dotsViewGroup, false));
                }
            }
            itemView.setTag(videoItem);
            itemView.setOnClickListener(this);
            itemViews[position] = itemView;
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        final boolean autoPlayEnabled = PlaySettings.isAutoPlayEnabled();
        if (videoItems == null) {
            return;
        }
        final int position = toRealPosition(i);
        final VideoItem videoItem = videoItems[position];

        //设置播放按钮等
        final View itemView = itemViews[i];
        if (itemView == null) {
            return;
        }
        if (autoPlayEnabled) {
            itemView.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
        } else {
            itemView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
        }
        itemView.findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);

        final TextView summaryTextView = itemView.findViewById(R.id.summary_text_view);
        summaryTextView.setText(videoItem.summary);
        summaryTextView.setVisibility(View.VISIBLE);
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                summaryTextView.setVisibility(View.INVISIBLE);
            }
        }, 5 * 1000);

        final CheckBox muteCheckBox = itemView.findViewById(R.id.mute_check_box);
        if (AppConfig.httpsEnabled) {
            PlayerManager.getInstance().setVolume(0.0f);
            muteCheckBox.setChecked(true);
        } else {
            PlayerManager.getInstance().setVolume(1.0f);
            muteCheckBox.setChecked(false);
        }
        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    PlayerManager.getInstance().setVolume(0.0f);
                } else {
                    PlayerManager.getInstance().setVolume(1.0f);
                }
            }
        });
        ViewGroup videoViewGroup = itemView.findViewById(R.id.video_view_group);
        //相当于显示在前面的view
        View maskView = itemView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().setPlayWhenReady2(videoItem, false);
                openBookDetail(videoItem);
            }
        });
        if (autoPlayEnabled && activity.isInForeground()) {
            playVideo(itemView, videoItem, i);
        }
        //视频不自动播放，5秒后切换到下一个
        if (!autoPlayEnabled) {
            advanceAfterDelay(itemView, i, 5);
        }
        View itemView2 = viewPager.getChildAt(i);
        if (itemView2 != null && itemView2.getGlobalVisibleRect(new Rect())) {
            AnalyticsUtils.recordOfflineLog(videoItem.schema);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == 0) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(itemViews.length - 2, false);
            } else if (viewPager.getCurrentItem() == itemViews.length - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        if (!BannerItem.class.isInstance(view.getTag())) {
            return;
        }
        BannerItem item  = (BannerItem) view.getTag();
        UrlRouter.openUrl(activity, item.schema);
    }

    public void releasePlayer() {
        PlayerManager.getInstance().setRepeatMode(0);
    }

    private int toRealPosition(int position) {
        if (position == 0) {
            return videoItems.length - 1;
        } else if (position == videoItems.length + 1) {
            return 0;
        } else {
            return position - 1;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(final View itemView, final VideoItem videoItem, final int position) {
        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.leftToLeft = 0;
        layoutParams.topToTop = 0;
        layoutParams.rightToRight = 0;
        layoutParams.bottomToBottom = 0;
        PlayerManager.getInstance().attachPlayerView((ViewGroup) itemView.findViewById(R.id.video_view_group), 1, layoutParams);
        PlayerManager.getInstance().getPlayerView().setVisibility(View.INVISIBLE);
        PlayerManager.getInstance().prepare2(videoItem, videoItem.link, true);
        PlayerManager.getInstance().setEventListener2(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean isVisible, int playbackState) {
                // 3: 准备就绪，4: 播放结束
                switch (playbackState) {
                    case 3:
                        PlayerManager.getInstance().getPlayerView().setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        itemView.findViewById(R.id.video_end_view_group).setVisibility(View.VISIBLE);
                        startCountdown(itemView, position, 5);
                        break;
                }
            }
        });
        PlayerManager.getInstance().setPlayWhenReady2(videoItem, true);
    }

    /**
     * 倒数界面，跳转下一个
     */
    private void startCountdown(final View itemView, final int index, final int value) {
        if (itemView.findViewById(R.id.video_end_view_group).getVisibility() != View.VISIBLE) {
            return;
        }
        ((TextView)itemView.findViewById(R.id.video_end_text_view)).setText("更多精彩内容等你来读 " + value + "");
        if (value > 0) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(itemView, index, value - 1);
                }
            }, 1000);
        } else {
            itemView.findViewById(R.id.video_end_view_group).setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(index + 1, true);
        }
    }

    /**
     * 指定时间后自动切换到下一个视频
     */
    private void advanceAfterDelay(final View itemView, final int position, final int delaySeconds) {
        if(delaySeconds == 0) {
            if (viewPager.getCurrentItem() == position) {
                viewPager.setCurrentItem(position + 1, true);
            }
        }else {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceAfterDelay(itemView, position, 0);
                }
            }, delaySeconds*1000);
        }
    }

    /**
     * 打开小说详情
     */
    private void openBookDetail(VideoItem videoItem) {
        String url = "landevan://book_detail?id=" + videoItem.novelId + "&type=" + Novel.NovelType.Novel.type+"&videoTime="+PlayerManager.getInstance().getCurrentPosition();
        UrlRouter.openUrl(activity, url);
    }

    public void pauseAllVideos(){
        if(this.videoItems != null && videoItems.length != 0){
            for(VideoItem item : videoItems){
                PlayerManager.getInstance().setPlayWhenReady2(item, false);
            }
        }
    }

    public void onEventMainThread(SelectedChannelEvent event) {
        if (type != null && type.equals(event.channelId)) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPageSelected(viewPager.getCurrentItem());
                }
            }, 500);
        }
    }
}
