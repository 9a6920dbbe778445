/*
 * Caches the views of a recommendation row that has a title, a more-reason line and four fixed
 * book slots, and fills them from a list of recommended books. The constructor looks up every
 * child view once from the inflated row. bind can then be called again and again with new lists,
 * because it resets every slot before filling any. Each slot uses the same child ids inside its
 * own container, so the lookups are scoped to that container. The bound item is stored as the tag
 * of each filled view, so click code can get the book back from the view it receives.
 */
package com.pb.book.readthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;

import java.util.ArrayList;

public class ReadThroughBookRowHolder {

    /**
     * Expects a row whose layout holds the two header text views and four containers with ids
     * novel_1_view to novel_4_view. If a container is missing, its findViewById returns null and
     * the nested lookups below throw a NullPointerException.
     */
    public ReadThroughBookRowHolder(View view) {
        title = (TextView) view.findViewById(R.id.channel_novels_title_text_view);
        moreReason = (TextView) view.findViewById(R.id.channel_novels_more_reason_text_view);

        novel1Layout = (RelativeLayout) view.findViewById(R.id.novel_1_view);
        // Child lookups go through the slot container, not the whole row, because all four slots
        // reuse the same child ids; searching the row would find the same child for every slot.
        novel1Cover = (ImageView) novel1Layout.findViewById(R.id.novel_cover_image_view);
        novel1Name = (TextView) novel1Layout.findViewById(R.id.novel_name_text_view);
        novel1Tag = (TextView) novel1Layout.findViewById(R.id.novel_tag_text_view);
        novel1Author = (TextView) novel1Layout.findViewById(R.id.novel_author_text_view);
        novel1Summary = (TextView) novel1Layout.findViewById(R.id.novel_introduction_text_view);
        novel1AuthorSeparator = novel1Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel1AudioIcon = novel1Layout.findViewById(R.id.novel_audio_image_view);
        novel1ComicHint = (TextView) novel1Layout.findViewById(R.id.tv_comic_hint);

        novel2Layout = (RelativeLayout) view.findViewById(R.id.novel_2_view);
        novel2Cover = (ImageView) novel2Layout.findViewById(R.id.novel_cover_image_view);
        novel2Name = (TextView) novel2Layout.findViewById(R.id.novel_name_text_view);
        novel2Tag = (TextView) novel2Layout.findViewById(R.id.novel_tag_text_view);
        novel2Author = (TextView) novel2Layout.findViewById(R.id.novel_author_text_view);
        novel2Summary = (TextView) novel2Layout.findViewById(R.id.novel_introduction_text_view);
        novel2AuthorSeparator = novel2Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel2AudioIcon = novel2Layout.findViewById(R.id.novel_audio_image_view);
        novel2ComicHint = (TextView) novel2Layout.findViewById(R.id.tv_comic_hint);

        novel3Layout = (RelativeLayout) view.findViewById(R.id.novel_3_view);
        novel3Cover = (ImageView) novel3Layout.findViewById(R.id.novel_cover_image_view);
        novel3Name = (TextView) novel3Layout.findViewById(R.id.novel_name_text_view);
        novel3Tag = (TextView) novel3Layout.findViewById(R.id.novel_tag_text_view);
        novel3Author = (TextView) novel3Layout.findViewById(R.id.novel_author_text_view);
        novel3Summary = (TextView) novel3Layout.findViewById(R.id.novel_introduction_text_view);
        novel3AuthorSeparator = novel3Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel3AudioIcon = novel3Layout.findViewById(R.id.novel_audio_image_view);
        novel3ComicHint = (TextView) novel3Layout.findViewById(R.id.tv_comic_hint);

        novel4Layout = (RelativeLayout) view.findViewById(R.id.novel_4_view);
        novel4Cover = (ImageView) novel4Layout.findViewById(R.id.novel_cover_image_view);
        novel4Name = (TextView) novel4Layout.findViewById(R.id.novel_name_text_view);
        novel4Tag = (TextView) novel4Layout.findViewById(R.id.novel_tag_text_view);
        novel4Author = (TextView) novel4Layout.findViewById(R.id.novel_author_text_view);
        novel4Summary = (TextView) novel4Layout.findViewById(R.id.novel_introduction_text_view);
        novel4AuthorSeparator = novel4Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel4AudioIcon = novel4Layout.findViewById(R.id.novel_audio_image_view);
        novel4ComicHint = (TextView) novel4Layout.findViewById(R.id.tv_comic_hint);
    }

    /**
     * These fields are assigned once in the constructor and never reassigned, so one holder serves
     * its row view for as long as that view is reused.
     */
    TextView title;
    TextView moreReason;

    RelativeLayout novel1Layout;
    ImageView novel1Cover;
    TextView novel1Name;
    TextView novel1Tag;
    TextView novel1Author;
    TextView novel1Summary;
    View novel1AuthorSeparator;
    View novel1AudioIcon;
    TextView novel1ComicHint;

    RelativeLayout novel2Layout;
    ImageView novel2Cover;
    TextView novel2Name;
    TextView novel2Tag;
    TextView novel2Author;
    TextView novel2Summary;
    View novel2AuthorSeparator;
    View novel2AudioIcon;
    TextView novel2ComicHint;

    RelativeLayout novel3Layout;
    ImageView novel3Cover;
    TextView novel3Name;
    TextView novel3Tag;
    TextView novel3Author;
    TextView novel3Summary;
    View novel3AuthorSeparator;
    View novel3AudioIcon;
    TextView novel3ComicHint;

    RelativeLayout novel4Layout;
    ImageView novel4Cover;
    TextView novel4Name;
    TextView novel4Tag;
    TextView novel4Author;
    TextView novel4Summary;
    View novel4AuthorSeparator;
    View novel4AudioIcon;
    TextView novel4ComicHint;

    /**
     * Sets the header texts and shows one slot per list entry, in order, up to four; entries after
     * the fourth are ignored. All slots are hidden first so a reused row never keeps a book from
     * an earlier bind. For example, a row that showed four books and is rebound with a two-item
     * list ends with slots 1 and 2 visible and slots 3 and 4 gone. A null or empty list leaves
     * only the header texts showing.
     */
    public void bind(String titleText, String moreReasonText, ArrayList<ReadThroughRecommendObject.ReadRecommendListItem> list) {
        title.setText(titleText);
        moreReason.setText(moreReasonText);

        novel1Layout.setVisibility(View.GONE);
        novel2Layout.setVisibility(View.GONE);
        novel3Layout.setVisibility(View.GONE);
        novel4Layout.setVisibility(View.GONE);

        // Each check repeats the null test so the slots are filled independently; with a list of n
        // items, the first min(n, 4) checks pass.
        if (list != null && list.size() > 0) {
            bindNovel1(list.get(0));
            novel1Layout.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 1) {
            bindNovel2(list.get(1));
            novel2Layout.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 2) {
            bindNovel3(list.get(2));
            novel3Layout.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 3) {
            bindNovel4(list.get(3));
            novel4Layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the cover with a placeholder drawable, sets the four texts, hides the audio-related
     * views and tags each view with the item. bindNovel2 to bindNovel4 repeat these steps for
     * their own slots, so a change here must be made in all four.
     */
    private void bindNovel1(ReadThroughRecommendObject.ReadRecommendListItem item) {
        ImageLoader.displayWithPlaceholder(novel1Cover, item.pic, R.drawable.common_image_not_loaded_70_90);
        novel1Name.setText(item.name);
        novel1Tag.setText(item.tag);
        novel1Author.setText(item.author);
        novel1Summary.setText(item.summary);

        // INVISIBLE rather than GONE keeps the space these two views take in the slot's layout.
        novel1AuthorSeparator.setVisibility(View.INVISIBLE);
        novel1AudioIcon.setVisibility(View.INVISIBLE);

        // The tag on the container is what the adapter's onClick reads as a ReadRecommendListItem
        // for views with the novel slot ids; the other tags hand the same item to whichever child
        // view is clicked.
        novel1Cover.setTag(item);
        novel1Name.setTag(item);
        novel1Tag.setTag(item);
        novel1Author.setTag(item);
        novel1Summary.setTag(item);
        novel1Layout.setTag(item);
    }

    /**
     * Same steps as bindNovel1, applied to slot 2.
     */
    private void bindNovel2(ReadThroughRecommendObject.ReadRecommendListItem item) {
        ImageLoader.displayWithPlaceholder(novel2Cover, item.pic, R.drawable.common_image_not_loaded_70_90);
        novel2Name.setText(item.name);
        novel2Tag.setText(item.tag);
        novel2Author.setText(item.author);
        novel2Summary.setText(item.summary);

        novel2AuthorSeparator.setVisibility(View.INVISIBLE);
        novel2AudioIcon.setVisibility(View.INVISIBLE);

        novel2Cover.setTag(item);
        novel2Name.setTag(item);
        novel2Tag.setTag(item);
        novel2Author.setTag(item);
        novel2Summary.setTag(item);
        novel2Layout.setTag(item);
    }

    /**
     * Same steps as bindNovel1, applied to slot 3.
     */
    private void bindNovel3(ReadThroughRecommendObject.ReadRecommendListItem item) {
        ImageLoader.displayWithPlaceholder(novel3Cover, item.pic, R.drawable.common_image_not_loaded_70_90);
        novel3Name.setText(item.name);
        novel3Tag.setText(item.tag);
        novel3Author.setText(item.author);
        novel3Summary.setText(item.summary);

        novel3AuthorSeparator.setVisibility(View.INVISIBLE);
        novel3AudioIcon.setVisibility(View.INVISIBLE);

        novel3Cover.setTag(item);
        novel3Name.setTag(item);
        novel3Tag.setTag(item);
        novel3Author.setTag(item);
        novel3Summary.setTag(item);
        novel3Layout.setTag(item);
    }

    /**
     * Same steps as bindNovel1, applied to slot 4.
     */
    private void bindNovel4(ReadThroughRecommendObject.ReadRecommendListItem item) {
        ImageLoader.displayWithPlaceholder(novel4Cover, item.pic, R.drawable.common_image_not_loaded_70_90);
        novel4Name.setText(item.name);
        novel4Tag.setText(item.tag);
        novel4Author.setText(item.author);
        novel4Summary.setText(item.summary);

        novel4AuthorSeparator.setVisibility(View.INVISIBLE);
        novel4AudioIcon.setVisibility(View.INVISIBLE);

        novel4Cover.setTag(item);
        novel4Name.setTag(item);
        novel4Tag.setTag(item);
        novel4Author.setTag(item);
        novel4Summary.setTag(item);
        novel4Layout.setTag(item);
    }
}
