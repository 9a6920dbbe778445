/*
 * Inflates the reader's end-of-book cover layout and keeps references to its views. The views fall
 * into groups: a finished-book block, a serialising block, two highlighted comments with a link to
 * all of them, comment-writing entries, one recommended novel, and a frame holding a four-book
 * view and an ad image. Titles, a tip and a header complete the layout. No binding logic lives
 * here. The fields are package-private so code in the same package can set their content directly.
 * The layout is inflated with attachToRoot false, so rootView is not yet attached to parent when
 * the constructor returns.
 */
package com.pb.book.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.widget.FourBookItemView;
import com.pb.book.common.widget.roundedimageview.CircleImageView;

class NovelCoverHolder {
    View rootView;
    /**
     * Views of the finished-book block, looked up under the 结书 comment in the constructor.
     */
    LinearLayout overLayout;
    TextView overName;
    TextView overDesc;

    TextView overComment;

    /**
     * Views of the serialising block, whose layout is found under 连载.
     */
    LinearLayout serialiseLayout;
    TextView serialiseName;
    TextView serialiseDesc;

    /**
     * Two comment rows, each with a circular photo and a text, plus a link to all comments.
     */
    LinearLayout talkLayout;
    LinearLayout talkItem1;
    CircleImageView talkPhoto1;
    TextView talkText1;
    LinearLayout talkItem2;
    CircleImageView talkPhoto2;
    TextView talkText2;
    TextView talkGotoAll;

    /**
     * Comment-writing icon and text of the serialising block.
     */
    ImageView writeCommentIcon;
    TextView serialiseComment;

    /**
     * Views of the single recommended novel, including separators between its tag, author and
     * audio icon.
     */
    RelativeLayout novelLayout;
    ImageView novelCover;
    TextView novelName;
    TextView novelTag;
    TextView novelTagSeparator;
    TextView novelAuthor;
    ImageView novelAudioIcon;
    TextView novelIntro;
    TextView authorAudioSeparator;

    /**
     * Frame that holds both the four-book view and the ad image.
     */
    FrameLayout bookFrame;
    FourBookItemView fourBookView;

    ImageView adImage;

    TextView likeTitle;

    View tipView;
    View hotCommentHeader;
    TextView fourBookTitle;

    public NovelCoverHolder(Context context, ViewGroup parent) {
        // Each lookup casts at once, so an id whose view has another type fails here with a
        // ClassCastException. An id missing from the layout leaves its field null.
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_view_novel_bottom_cover, parent, false);

        /*überschrift*/
        likeTitle = (TextView) rootView.findViewById(R.id.tv_like_title);
        /*结书*/
        overLayout = (LinearLayout) rootView.findViewById(R.id.ll_novel_over);
        overName = (TextView) rootView.findViewById(R.id.tv_novel_over_name);
        overDesc = (TextView) rootView.findViewById(R.id.tv_novel_over_des);
        overComment = (TextView) rootView.findViewById(R.id.tv_novel_over_comment);
        /*连载*/
        serialiseLayout = (LinearLayout) rootView.findViewById(R.id.ll_novel_serialise);
        serialiseName = (TextView) rootView.findViewById(R.id.tv_novel_serialise_name);
        serialiseDesc = (TextView) rootView.findViewById(R.id.tv_novel_serialise_des);
        /*两个神评*/
        talkLayout = (LinearLayout) rootView.findViewById(R.id.ll_talk_snap);

        talkItem1 = (LinearLayout) rootView.findViewById(R.id.ll_talk_snap_item_1);
        talkPhoto1 = (CircleImageView) rootView.findViewById(R.id.iv_talk_snap_item_photo_1);
        talkText1 = (TextView) rootView.findViewById(R.id.tv_talk_snap_item_text_1);

        talkItem2 = (LinearLayout) rootView.findViewById(R.id.ll_talk_snap_item_2);
        talkPhoto2 = (CircleImageView) rootView.findViewById(R.id.iv_talk_snap_item_photo_2);
        talkText2 = (TextView) rootView.findViewById(R.id.tv_talk_snap_item_text_2);

        talkGotoAll = (TextView) rootView.findViewById(R.id.tv_talk_snap_gotoall);
        /*连载下面两个 comment*/
        writeCommentIcon = (ImageView) rootView.findViewById(R.id.iv_serlialise_write_comment);
        serialiseComment = (TextView) rootView.findViewById(R.id.tv_novel_serlialise_comment);
        /*书推荐*/
        novelLayout = (RelativeLayout) rootView.findViewById(R.id.novel_1_view);
        novelCover = (ImageView) rootView.findViewById(R.id.novel_cover_image_view);
        novelName = (TextView) rootView.findViewById(R.id.novel_name_text_view);
        novelTag = (TextView) rootView.findViewById(R.id.novel_tag_text_view);
        novelTagSeparator = (TextView) rootView.findViewById(R.id.novel_tag_author_separator_view);
        novelAuthor = (TextView) rootView.findViewById(R.id.novel_author_text_view);
        novelAudioIcon = (ImageView) rootView.findViewById(R.id.novel_audio_image_view);
        novelIntro = (TextView) rootView.findViewById(R.id.novel_introduction_text_view);
        authorAudioSeparator = (TextView) rootView.findViewById(R.id.novel_author_audio_separator_view);

        bookFrame = (FrameLayout) rootView.findViewById(R.id.fl_book);
        adImage = (ImageView) rootView.findViewById(R.id.iv_ad);
        fourBookView = (FourBookItemView) rootView.findViewById(R.id.four_item_view);
        tipView = rootView.findViewById(R.id.tv_novel_bottom_tip);
        hotCommentHeader = rootView.findViewById(R.id.tv_hot_comment_header);
        fourBookTitle = (TextView) rootView.findViewById(R.id.tv_four_book_title);
    }

}
