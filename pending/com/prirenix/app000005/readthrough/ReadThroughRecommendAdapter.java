/*
 * Backs a list with a header at position 0, one row for each recommendation section of a
 * ReadThroughRecommendObject, and a fixed bottom row. setData keeps only sections whose type is
 * listed in recommendTypes. Each kept type's index becomes its view type, and getView switches on
 * that type to inflate and bind a layout; 7 marks the header and 6 the bottom row. Clicks on
 * books, banners and more-reason links open a schema through PushRouter and log an analytics event
 * named after the finish flag given to setData.
 */
package com.prirenix.app000005.readthrough;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.widget.DynamicHeightSketchImageView;
import com.prirenix.app000005.readthrough.ReadThroughRecommendObject.ReadRecommendListItem;
import com.prirenix.app000005.readthrough.ReadThroughRecommendObject.ReadThroughRecommendItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadThroughRecommendAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Order matters: a type's index here is its view type in getItemViewType and its case number
     * in getView. Reordering or inserting entries changes which layout each section gets, and
     * types not listed are dropped by setData.
     */
    List<String> recommendTypes = Arrays.asList("recentRead", "authorBooks", "peopleLike", "banner", "todayFree", "guessLike");
    /**
     * Starts empty, so before setData the list has only the header and the bottom row (count 2).
     */
    private ReadThroughRecommendObject data = new ReadThroughRecommendObject();
    private final ReadThroughRecommendActivity activity;
    private String sourceName;
    /**
     * Set by setData and read only by trackClick to choose the analytics event name.
     */
    private boolean isFinish;

    /**
     * The context must be a ReadThroughRecommendActivity, or this cast throws ClassCastException.
     * The activity inflates rows and also builds the header view.
     */
    ReadThroughRecommendAdapter(Context context) {
        this.activity = (ReadThroughRecommendActivity) context;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Keeps, in their original order, only the sections whose type is in recommendTypes, and
     * writes the filtered list back into the passed object before storing it, so the caller's
     * object changes too. Example: types banner, unknown, guessLike leave banner and guessLike.
     */
    public void setData(ReadThroughRecommendObject data, boolean isFinish) {
        ArrayList<ReadThroughRecommendItem> items = new ArrayList<>();
        for (int i = 0; i < data.recommend.size(); i++) {
            final ReadThroughRecommendItem item = data.recommend.get(i);
            if (recommendTypes.contains(item.type)) {
                items.add(item);
            }
        }
        data.recommend = items;
        this.data = data;
        this.isFinish = isFinish;
    }

    @Override
    public int getCount() {
        // One header row, then each section, then one bottom row; with two sections the count is
        // 4, at positions 0 to 3.
        return data.recommend.size() + 1 + 1;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Subtracts the header to get the section index. Returns null for the header (position 0) and
     * for the bottom row (the last position), so callers must check the view type before using the
     * result.
     */
    public ReadThroughRecommendItem getItemAt(int position) {
        if (position == 0) {
            return null;
        }
        int index = position - 1;
        if (index < data.recommend.size()) {
            return data.recommend.get(index);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Header type; getView asks the activity for this view instead of inflating one.
            return 7;
        }
        int index = position - 1;
        if (index < data.recommend.size()) {
            ReadThroughRecommendItem item = getItemAt(position);
            // indexOf cannot be -1 here, because setData kept only listed types. Example: a banner
            // section at position 1 gives 3.
            return recommendTypes.indexOf(item.type);
        }
        // Only the bottom row reaches this, because getCount allows one position past the
        // sections.
        return 6;
    }

    @Override
    public int getViewTypeCount() {
        // Six section types plus the header and the bottom row. Every value from getItemViewType,
        // 0 to 7, must stay below this count.
        return recommendTypes.size() + 1 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Each case inflates only when convertView is null and caches child lookups in a holder
        // stored as the view's tag. A recycled view comes only from a row of the same view type,
        // so the holder cast matches.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
            // recentRead, authorBooks and peopleLike share this horizontal layout.
            case 2: {//横向排布
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_horizontal_scroll_item, parent, false);
                    ScrollHolder holder = new ScrollHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_read_through_title);
                    holder.moreReasonView = (TextView) convertView.findViewById(R.id.tv_read_through_more_reason);
                    // The listener is attached once, at inflation; the section it acts on is
                    // refreshed on every bind through the tag set below.
                    holder.moreReasonView.setOnClickListener(this);
                    holder.booksGroup = (ViewGroup) convertView.findViewById(R.id.books_view_group);
                    convertView.setTag(holder);
                }
                final ReadThroughRecommendItem item = getItemAt(position);
                ScrollHolder holder = (ScrollHolder) convertView.getTag();
                holder.titleView.setText(item.title);
                holder.moreReasonView.setText(item.more_reason);
                holder.moreReasonView.setTag(item);
                // Book views are rebuilt on every bind, because a recycled row may have held a
                // section with different books or a different count.
                holder.booksGroup.removeAllViews();
                for (int i = 0; i < item.list.size(); i++) {
                    final ReadRecommendListItem listItem = item.list.get(i);
                    final View bookView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_horizontal_scroll_item_book, holder.booksGroup, false);
                    DynamicHeightSketchImageView novelCoverImageView = (DynamicHeightSketchImageView) bookView.findViewById(R.id.hot_novels_novel_1_cover_image_view);
                    ImageLoader.load(novelCoverImageView, listItem.pic, R.drawable.common_image_not_loaded_70_90);
                    // This local flag hides the field of the same name. It only drives the update
                    // badge: shown when update is 1, otherwise INVISIBLE, which still takes space.
                    boolean isFinish = listItem.update == 1;
                    bookView.findViewById(R.id.update_image_view).setVisibility(isFinish ? View.VISIBLE : View.INVISIBLE);
                    TextView novelNameTextView = (TextView) bookView.findViewById(R.id.hot_novels_novel_1_name_text_view);
                    novelNameTextView.setText(listItem.name);
                    TextView novelAuxTextView = (TextView) bookView.findViewById(R.id.hot_novels_novel_1_aux_text_view);
                    novelAuxTextView.setText(listItem.summary);
                    // Each book opens its own schema and logs the click.
                    bookView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PushRouter.open(activity, listItem.schema);
                            trackClick();
                        }
                    });
                    holder.booksGroup.addView(bookView);
                }
                view = convertView;
                break;
            }
            case 3: {//广告
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_ad_item, parent, false);
                    AdHolder holder = new AdHolder();
                    holder.adImageView = (ImageView) convertView.findViewById(R.id.iv_ad);
                    convertView.setTag(holder);
                }
                AdHolder holder = (AdHolder) convertView.getTag();
                final ReadThroughRecommendItem item = getItemAt(position);
                // Banners read only the first list entry, so the section needs at least one entry.
                // The listener is replaced on every bind so that it captures the current item.
                ImageLoader.load(holder.adImageView, item.list.get(0).pic, R.drawable.ad_default);
                holder.adImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PushRouter.open(activity, item.list.get(0).schema);
                        trackClick();
                    }
                });
                view = convertView;
                break;
            }
            case 4: {//限时免费书单
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_limited_free_item, parent, false);
                    LimitedFreeHolder holder = new LimitedFreeHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.hot_novels_title_text_view);
                    holder.coverImageView = (DynamicHeightSketchImageView) convertView.findViewById(R.id.hot_novels_novel_1_cover_image_view);
                    holder.priceView = (TextView) convertView.findViewById(R.id.shudou_text_view);
                    // Strike-through is set once, at inflation; the flag stays on the recycled
                    // view, so a rebind does not need to set it again.
                    holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.nameView = (TextView) convertView.findViewById(R.id.hot_novels_novel_1_name_text_view);
                    holder.tagView = (TextView) convertView.findViewById(R.id.hot_novels_novel_1_tag_text_view);
                    holder.authorView = (TextView) convertView.findViewById(R.id.hot_novels_novel_1_author_text_view);
                    holder.introductionView = (TextView) convertView.findViewById(R.id.hot_novels_novel_1_introduction_text_view);
                    convertView.setTag(holder);
                }
                final ReadThroughRecommendItem item = getItemAt(position);
                LimitedFreeHolder holder = (LimitedFreeHolder) convertView.getTag();
                holder.titleView.setText(item.title);
                ImageLoader.load(holder.coverImageView, item.list.get(0).pic, R.drawable.common_image_not_loaded_90_120);
                // Price comes from egold with a unit suffix and is shown struck through.
                holder.priceView.setText(String.format("%s书豆", item.list.get(0).egold));
                holder.nameView.setText(item.list.get(0).name);
                holder.tagView.setText(item.list.get(0).tag);
                holder.authorView.setText(item.list.get(0).author);
                holder.introductionView.setText(item.list.get(0).summary);
                // The whole row is clickable and opens the first entry's schema.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PushRouter.open(activity, item.list.get(0).schema);
                        trackClick();
                    }
                });
                view = convertView;
                break;
            }
            case 5: {//猜你喜欢
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_guess_you_like_item, parent, false);
                    GuessLikeHolder holder = new GuessLikeHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.channel_novels_title_text_view);
                    holder.moreReasonView = (TextView) convertView.findViewById(R.id.channel_novels_more_reason_text_view);
                    holder.booksGroup = (ViewGroup) convertView.findViewById(R.id.books_view_group);
                    convertView.setTag(holder);
                }
                final ReadThroughRecommendItem item = getItemAt(position);
                GuessLikeHolder holder = (GuessLikeHolder) convertView.getTag();
                holder.titleView.setText(item.title);
                holder.moreReasonView.setText(item.more_reason);
                holder.booksGroup.removeAllViews();
                for (int i = 0; i < item.list.size(); i++) {
                    final ReadRecommendListItem listItem = item.list.get(i);
                    final View bookView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_guess_you_like_item_book, holder.booksGroup, false);
                    // The book layout's root must be a RelativeLayout for this cast.
                    RelativeLayout novelLinearLinearLayout = (RelativeLayout) bookView;
                    ImageView novelCoverImageView = (ImageView) novelLinearLinearLayout.findViewById(R.id.novel_cover_image_view);
                    TextView novelNameTextView = (TextView) novelLinearLinearLayout.findViewById(R.id.novel_name_text_view);
                    TextView novelTagTextView = (TextView) novelLinearLinearLayout.findViewById(R.id.novel_tag_text_view);
                    TextView novelAuthorTextView = (TextView) novelLinearLinearLayout.findViewById(R.id.novel_author_text_view);
                    TextView novelIntroductionTextView = (TextView) novelLinearLinearLayout.findViewById(R.id.novel_introduction_text_view);
                    View novelAuthorAudioSeparatorView = novelLinearLinearLayout.findViewById(R.id.novel_author_audio_separator_view);
                    View novelAudioImageView = novelLinearLinearLayout.findViewById(R.id.novel_audio_image_view);
                    TextView tvComicHint = (TextView) novelLinearLinearLayout.findViewById(R.id.tv_comic_hint);
                    ImageLoader.load(novelCoverImageView, listItem.pic, R.drawable.common_image_not_loaded_70_90);
                    novelNameTextView.setText(listItem.name);
                    novelTagTextView.setText(listItem.tag);
                    novelAuthorTextView.setText(listItem.author);
                    novelIntroductionTextView.setText(listItem.summary);
                    // The audio separator and the audio icon are hidden for every book in this
                    // section.
                    novelAuthorAudioSeparatorView.setVisibility(View.INVISIBLE);
                    novelAudioImageView.setVisibility(View.INVISIBLE);
                    novelCoverImageView.setTag(listItem);
                    novelNameTextView.setTag(listItem);
                    novelTagTextView.setTag(listItem);
                    novelAuthorTextView.setTag(listItem);
                    novelIntroductionTextView.setTag(listItem);
                    novelLinearLinearLayout.setTag(listItem);
                    // Clicks go to the adapter's onClick. It opens a schema only for the novel_1
                    // to novel_4 view ids, reading the entry from the view's tag.
                    novelLinearLinearLayout.setOnClickListener(this);
                    holder.booksGroup.addView(bookView);
                }
                view = convertView;
                break;
            }
            // A static row with nothing to bind.
            case 6: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_bottom_item, parent, false);
                }
                view = convertView;
                break;
            }
            case 7: {
                // The header is never recycled; the activity builds a new view on each call.
                // is_done of 1 gives the finish header; otherwise the continue header, told
                // whether open_remind is 1.
                if (data.is_done == 1) {
                    view = activity.createFinishHeader();
                } else {
                    view = activity.createContinueHeader(data.open_remind == 1);
                }
                break;
            }
            // getItemViewType returns only 0 to 7, so this branch is not reached.
            default: {
                view = null;
                break;
            }
        }
        return view;
    }

    /**
     * Shared handler for listeners set with this in getView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.novel_1_view:
            case R.id.novel_2_view:
            case R.id.novel_3_view:
            case R.id.novel_4_view: {
                // For a null tag or a tag of another type nothing opens, but the click is still
                // logged below.
                if (ReadRecommendListItem.class.isInstance(view.getTag())) {
                    ReadRecommendListItem listItem = (ReadRecommendListItem) view.getTag();
                    PushRouter.open(activity, listItem.schema);
                }
                trackClick();
                break;
            }
            // The more-reason link opens the section's shuku_schema, taken from the tag set when
            // the row was bound.
            case R.id.tv_read_through_more_reason: {
                if (ReadThroughRecommendItem.class.isInstance(view.getTag())) {
                    ReadThroughRecommendItem listItem = (ReadThroughRecommendItem) view.getTag();
                    PushRouter.open(activity, listItem.shuku_schema);
                }
                trackClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void trackClick() {
        // Event name follows the isFinish flag passed to setData, not any book's update value.
        String trackName = isFinish ? "READ_THROUGH_FINISH_CLICK" : "READ_THROUGH_CONTINUE_CLICK";
        MobclickAgent.onEvent(activity, trackName);
    }

    /**
     * Caches the child views of a horizontal row. The more-reason view's listener stays attached
     * across rebinds.
     */
    class ScrollHolder {
        TextView titleView;
        TextView moreReasonView;
        ViewGroup booksGroup;
    }

    class AdHolder {
        ImageView adImageView;
    }

    /**
     * Caches the single-book views of the limited-free row; priceView keeps its strike-through
     * once set.
     */
    class LimitedFreeHolder {
        TextView titleView;
        DynamicHeightSketchImageView coverImageView;
        TextView priceView;
        TextView nameView;
        TextView tagView;
        TextView authorView;
        TextView introductionView;
    }

    /**
     * Caches the title, reason text and book container of the guess-you-like row.
     */
    class GuessLikeHolder {
        TextView titleView;
        TextView moreReasonView;
        ViewGroup booksGroup;
    }
}
