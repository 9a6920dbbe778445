/*
 * Feeds a list view with the recommendation screen shown after reading: a header row supplied by
 * the activity, one row per recommendation block, and a footer row. setRecommendData filters the
 * blocks down to the supported types and stores them together with the finished flag. getCount,
 * getItemViewType and getRecommendItem all map positions the same way: header at 0, blocks at
 * 1..n, footer at n+1. getView picks a layout per block type, reuses holders kept in view tags,
 * and wires clicks that open a book's or block's schema through UrlRouter. Every click path that
 * opens a link also logs an analytics event whose name depends on the finished flag.
 */
package com.pb.book.readthrough;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.DynamicHeightSketchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the click listener for the more-reason text and the guess-like book containers,
 * so onClick tells these apart by view id.
 */
public class ReadThroughRecommendAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The position of each type in this list is its view type number: recentRead 0, authorBooks 1,
     * peopleLike 2, banner 3, todayFree 4, guessLike 5. getView's cases and getViewTypeCount
     * depend on this order, so adding or reordering a type means changing both. The footer and
     * header take 6 and 7, after these six.
     */
    List<String> allowedTypes = Arrays.asList("recentRead", "authorBooks", "peopleLike", "banner", "todayFree", "guessLike");

    /**
     * Chooses the analytics event name in reportClick; it is set only by setRecommendData.
     */
    private boolean finished;
    /**
     * Starts as an empty object with an empty recommend list, so before any data is set getCount
     * returns 2 and only the header and footer rows exist.
     */
    private ReadThroughRecommendObject data = new ReadThroughRecommendObject();
    private final MGReadThroughRecommendActivity activity;
    private String source;

    /**
     * The context must be the MGReadThroughRecommendActivity, because it is cast here and later
     * used to build the header and open links; any other context throws ClassCastException in this
     * constructor.
     */
    ReadThroughRecommendAdapter(Context context) {
        activity = (MGReadThroughRecommendActivity) context;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Replaces the passed object's recommend list with a new list that holds only the blocks whose
     * type is in allowedTypes, keeping their order, and then adopts that object as the adapter's
     * data. For example, blocks of type banner, unknown and guessLike leave banner and guessLike,
     * which gives four rows once the header and footer are added. This filter is what keeps
     * indexOf in getItemViewType from returning -1. Neither data nor data.recommend may be null.
     */
    public void setRecommendData(ReadThroughRecommendObject data, boolean finished) {
        ArrayList<ReadThroughRecommendObject.ReadThroughRecommendItem> items = new ArrayList<>();
        for (int i = 0; i < data.recommend.size(); i++) {
            ReadThroughRecommendObject.ReadThroughRecommendItem item = data.recommend.get(i);
            if (allowedTypes.contains(item.type)) {
                items.add(item);
            }
        }
        data.recommend = items;
        this.data = data;
        this.finished = finished;
    }

    @Override
    public int getCount() {
        // One header row plus one footer row around the blocks, so three blocks give five rows.
        return data.recommend.size() + 1 + 1;
    }

    @Override
    public Object getItem(int position) {
        return getRecommendItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shifts past the header so that position 1 maps to block 0, and returns null for both the
     * header at 0 and the footer. With three blocks, position 3 gives block 2 and position 4 gives
     * null.
     */
    public ReadThroughRecommendObject.ReadThroughRecommendItem getRecommendItem(int position) {
        if (position == 0) {
            // header
            return null;
        } else {
            position = position - 1;
        }

        if (position < data.recommend.size()) {
            return data.recommend.get(position);
        }

        // bottom
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The header gets type 7, the footer gets 6, and a block gets the index of its type in
        // allowedTypes; a todayFree block, for instance, gets 4.
        if (position == 0) {
            return 7;
        }
        if (position - 1 < data.recommend.size()) {
            final ReadThroughRecommendObject.ReadThroughRecommendItem item = getRecommendItem(position);
            return allowedTypes.indexOf(item.type);
        } else {
            return 6;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six block types plus the footer plus the header makes eight, which matches the highest
        // type number, 7.
        return allowedTypes.size() + 1 + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            // recentRead, authorBooks and peopleLike blocks share one horizontal layout of book
            // cards.
            case 0:
            case 1:
            case 2: {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_horizontal_scroll_item, parent, false);

                    HorizontalHolder horizontalHolder = new HorizontalHolder();
                    horizontalHolder.title = (TextView) view.findViewById(R.id.tv_read_through_title);
                    horizontalHolder.moreReason = (TextView) view.findViewById(R.id.tv_read_through_more_reason);
                    // The listener is set once, when the view is created; which block a click
                    // opens comes from the tag that is refreshed on every bind below.
                    horizontalHolder.moreReason.setOnClickListener(this);
                    horizontalHolder.booksContainer = (ViewGroup) view.findViewById(R.id.books_view_group);
                    view.setTag(horizontalHolder);
                }
                final ReadThroughRecommendObject.ReadThroughRecommendItem item = getRecommendItem(position);

                final HorizontalHolder horizontalHolder = (HorizontalHolder) view.getTag();
                horizontalHolder.title.setText(item.title);
                horizontalHolder.moreReason.setText(item.more_reason);
                horizontalHolder.moreReason.setTag(item);
                // A reused view still holds the book cards of the block it last showed, so they
                // are cleared and one card is inflated per book on every bind.
                horizontalHolder.booksContainer.removeAllViews();
                for (int i = 0; i < item.list.size(); i++) {
                    final ReadThroughRecommendObject.ReadRecommendListItem book = item.list.get(i);

                    View bookView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_horizontal_scroll_item_book, horizontalHolder.booksContainer, false);

                    DynamicHeightSketchImageView bookCoverIV = (DynamicHeightSketchImageView) bookView.findViewById(R.id.hot_novels_novel_1_cover_image_view);
                    ImageLoader.displayWithPlaceholder(bookCoverIV, book.pic, R.drawable.common_image_not_loaded_70_90);
                    // The update badge shows only when update equals 1; for any other value it is
                    // INVISIBLE and keeps its space.
                    bookView.findViewById(R.id.update_image_view).setVisibility(book.update == 1 ? View.VISIBLE : View.INVISIBLE);
                    ((TextView) bookView.findViewById(R.id.hot_novels_novel_1_name_text_view)).setText(book.name);
                    ((TextView) bookView.findViewById(R.id.hot_novels_novel_1_aux_text_view)).setText(book.summary);
                    // Each card's listener captures its own book, so a click opens that book's
                    // schema.
                    bookView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.openUrl(activity, book.schema);
                            reportClick();
                        }
                    });

                    horizontalHolder.booksContainer.addView(bookView);
                }

                return view;
            }
            // todayFree shows only the first book of its block, so the block's list must not be
            // empty, or get(0) throws.
            case 4: {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_limited_free_item, parent, false);

                    LimitedFreeHolder limitedFreeHolder = new LimitedFreeHolder();
                    limitedFreeHolder.title = (TextView) view.findViewById(R.id.hot_novels_title_text_view);
                    limitedFreeHolder.cover = (DynamicHeightSketchImageView) view.findViewById(R.id.hot_novels_novel_1_cover_image_view);
                    limitedFreeHolder.priceText = (TextView) view.findViewById(R.id.shudou_text_view);
                    // The strike-through flag is added once, when the view is created, and stays
                    // on the reused view, since later binds change only the text.
                    limitedFreeHolder.priceText.setPaintFlags(limitedFreeHolder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    limitedFreeHolder.name = (TextView) view.findViewById(R.id.hot_novels_novel_1_name_text_view);
                    limitedFreeHolder.tag = (TextView) view.findViewById(R.id.hot_novels_novel_1_tag_text_view);
                    limitedFreeHolder.author = (TextView) view.findViewById(R.id.hot_novels_novel_1_author_text_view);
                    limitedFreeHolder.summary = (TextView) view.findViewById(R.id.hot_novels_novel_1_introduction_text_view);
                    view.setTag(limitedFreeHolder);
                }
                final ReadThroughRecommendObject.ReadThroughRecommendItem item = getRecommendItem(position);

                final LimitedFreeHolder limitedFreeHolder = (LimitedFreeHolder) view.getTag();
                limitedFreeHolder.title.setText(item.title);
                ImageLoader.displayWithPlaceholder(limitedFreeHolder.cover, item.list.get(0).pic, R.drawable.common_image_not_loaded_90_120);
                // The egold value is followed by a unit word; with egold 30 the text reads "30书豆",
                // shown struck through.
                limitedFreeHolder.priceText.setText(String.format("%s书豆", item.list.get(0).egold));
                limitedFreeHolder.name.setText(item.list.get(0).name);
                limitedFreeHolder.tag.setText(item.list.get(0).tag);
                limitedFreeHolder.author.setText(item.list.get(0).author);
                limitedFreeHolder.summary.setText(item.list.get(0).summary);

                // A new listener is set on every bind, so a reused row opens the block it now
                // shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openUrl(activity, item.list.get(0).schema);
                        reportClick();
                    }
                });

                return view;
            }
            // guessLike shows a stack of book entries, one per list item, rebuilt on each bind in
            // the same way as the horizontal case.
            case 5: {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_guess_you_like_item, parent, false);

                    GuessLikeHolder guessLikeHolder = new GuessLikeHolder();
                    guessLikeHolder.title = (TextView) view.findViewById(R.id.channel_novels_title_text_view);
                    guessLikeHolder.moreReason = (TextView) view.findViewById(R.id.channel_novels_more_reason_text_view);
                    guessLikeHolder.booksContainer = (ViewGroup) view.findViewById(R.id.books_view_group);
                    view.setTag(guessLikeHolder);
                }

                final ReadThroughRecommendObject.ReadThroughRecommendItem item = getRecommendItem(position);

                final GuessLikeHolder guessLikeHolder = (GuessLikeHolder) view.getTag();
                guessLikeHolder.title.setText(item.title);
                guessLikeHolder.moreReason.setText(item.more_reason);
                guessLikeHolder.booksContainer.removeAllViews();
                for (int i = 0; i < item.list.size(); i++) {
                    final ReadThroughRecommendObject.ReadRecommendListItem book = item.list.get(i);
                    View novelView = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_guess_you_like_item_book, guessLikeHolder.booksContainer, false);

                    RelativeLayout novelContainer = (RelativeLayout) novelView;
                    ImageView novelIV = (ImageView) novelContainer.findViewById(R.id.novel_cover_image_view);
                    TextView novelNameTV = (TextView) novelContainer.findViewById(R.id.novel_name_text_view);
                    TextView novelTagTV = (TextView) novelContainer.findViewById(R.id.novel_tag_text_view);
                    TextView novelAuthorTV = (TextView) novelContainer.findViewById(R.id.novel_author_text_view);
                    TextView novelIntroTV = (TextView) novelContainer.findViewById(R.id.novel_introduction_text_view);
                    View novelSeparatorV = novelContainer.findViewById(R.id.novel_author_audio_separator_view);
                    View novelAudioV = novelContainer.findViewById(R.id.novel_audio_image_view);
                    TextView comicHintTV = (TextView) novelContainer.findViewById(R.id.tv_comic_hint);

                    ImageLoader.displayWithPlaceholder(novelIV, book.pic, R.drawable.common_image_not_loaded_70_90);
                    novelNameTV.setText(book.name);
                    novelTagTV.setText(book.tag);
                    novelAuthorTV.setText(book.author);
                    novelIntroTV.setText(book.summary);

                    novelSeparatorV.setVisibility(View.INVISIBLE);
                    novelAudioV.setVisibility(View.INVISIBLE);

                    // The tags give onClick the book, but onClick opens it only when the clicked
                    // view's id is one of novel_1_view to novel_4_view; for any other id it does
                    // nothing.
                    novelIV.setTag(book);
                    novelNameTV.setTag(book);
                    novelTagTV.setTag(book);
                    novelAuthorTV.setTag(book);
                    novelIntroTV.setTag(book);
                    novelContainer.setTag(book);

                    novelContainer.setOnClickListener(this);

                    guessLikeHolder.booksContainer.addView(novelView);
                }

                return view;
            }
            // banner shows one image from the first list entry, with ad_default as its
            // placeholder, so the block's list must not be empty.
            case 3: {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_ad_item, parent, false);

                    AdHolder adHolder = new AdHolder();
                    adHolder.adImage = (ImageView) view.findViewById(R.id.iv_ad);
                    view.setTag(adHolder);
                }
                final AdHolder adHolder = (AdHolder) view.getTag();
                final ReadThroughRecommendObject.ReadThroughRecommendItem item = getRecommendItem(position);
                ImageLoader.displayWithPlaceholder(adHolder.adImage, item.list.get(0).pic, R.drawable.ad_default);

                adHolder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openUrl(activity, item.list.get(0).schema);
                        reportClick();
                    }
                });

                return view;
            }
            // The footer is a static layout with no bound data, so a reused view is returned as it
            // is.
            case 6: {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.read_through_recommend_bottom_item, parent, false);
                }
                return view;
            }
            // The header comes from the activity: the finish header when is_done is 1, otherwise
            // the continue header, which is told whether open_remind is 1. convertView is not used
            // here, so the activity builds the header view on each call.
            case 7: {
                if (data.is_done == 1) {
                    return activity.createFinishHeader();
                } else {
                    return activity.createContinueHeader(data.open_remind == 1);
                }
            }
        }

        return null;
    }

    /**
     * Shared listener for every view wired with this. For the novel slot ids, the tag must be a
     * ReadRecommendListItem for its schema to open; for the more-reason id, the tag must be a
     * ReadThroughRecommendItem for its shuku_schema to open. In both branches the click is still
     * reported even when the tag is null or of another type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.novel_1_view:
            case R.id.novel_2_view:
            case R.id.novel_3_view:
            case R.id.novel_4_view:
                if (ReadThroughRecommendObject.ReadRecommendListItem.class.isInstance(v.getTag())) {
                    ReadThroughRecommendObject.ReadRecommendListItem novelListItem = (ReadThroughRecommendObject.ReadRecommendListItem) v.getTag();
                    UrlRouter.openUrl(activity, novelListItem.schema);
                }
                reportClick();
                break;
            case R.id.tv_read_through_more_reason:
                if (ReadThroughRecommendObject.ReadThroughRecommendItem.class.isInstance(v.getTag())) {
                    ReadThroughRecommendObject.ReadThroughRecommendItem novelListItem = (ReadThroughRecommendObject.ReadThroughRecommendItem) v.getTag();
                    UrlRouter.openUrl(activity, novelListItem.shuku_schema);
                }
                reportClick();
                break;
            default:
                break;
        }
    }

    /**
     * Logs one analytics event per click, with the event name chosen by the finished flag from the
     * last setRecommendData.
     */
    private void reportClick() {
        // 阅读后推荐页面点击
        MobclickAgent.onEvent(activity, finished ? "READ_THROUGH_FINISH_CLICK" : "READ_THROUGH_CONTINUE_CLICK");
    }


    /**
     * Each holder type is stored in its own layout's row tag, so a reused view is cast back to the
     * holder that matches its view type.
     */
    class AdHolder {
        ImageView adImage;
    }

    class HorizontalHolder {
        TextView title;
        TextView moreReason;
        ViewGroup booksContainer;
    }

    class GuessLikeHolder {
        TextView title;
        TextView moreReason;
        ViewGroup booksContainer;
    }

    //todayFree模块
    class LimitedFreeHolder {
        TextView title;
        DynamicHeightSketchImageView cover;
        TextView priceText;
        TextView name;
        TextView tag;
        TextView author;
        TextView summary;
    }

}
