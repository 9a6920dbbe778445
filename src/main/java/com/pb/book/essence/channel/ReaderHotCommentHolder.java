/*
 * Renders a titled list of novels with reader comments. bind clears the container and, for each
 * novel, stamps the section's type and title onto it, then inflates one item. The item shows the
 * long comment, cover, name, tag, author, the short comment in the intro slot, an audio marker and
 * an optional comic hint. Each item has its own click listener that logs the click and routes the
 * novel's schema, so it does not go through the adapter's onClick.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ReaderHotCommentHolder {
    /**
     * Taken from the bound view and used both to inflate items and to log events.
     */
    Context context;

    //标题
    TextView titleText;

    //内容
    LinearLayout listLayout;

    public ReaderHotCommentHolder(View view) {
        context = view.getContext();
        titleText = (TextView) view.findViewById(R.id.reader_hot_comment_title_text_view);
        listLayout = view.findViewById(R.id.ll_list);
    }

    public void bind(Channel item) {
        titleText.setText(item.title);
        // The holder is reused, so old items are cleared before new ones are added.
        listLayout.removeAllViews();
        if(item.novels != null && item.novels.size() > 0){
            for (Novel novel : item.novels) {
                novel.essenceType = item.essenceType;
                novel.templateType = item.title;
                addNovel(novel);
            }
        }
    }
    void addNovel(final Novel novel){
        View view = LayoutInflater.from(context).inflate(
                R.layout.essence_fragment_list_reader_hot_comment_item, null);

        TextView commentView = view.findViewById(R.id.tv_comment);
        {
            RelativeLayout novelView = view.findViewById(R.id.novel_view);
            ImageView novelCover = novelView.findViewById(R.id.novel_cover_image_view);
            TextView novelName = novelView.findViewById(R.id.novel_name_text_view);
            TextView novelTag = novelView.findViewById(R.id.novel_tag_text_view);
            TextView novelAuthor = novelView.findViewById(R.id.novel_author_text_view);
            TextView novelIntro = novelView.findViewById(R.id.novel_introduction_text_view);
            View novelAuthorAudioView = novelView.findViewById(R.id.novel_author_audio_separator_view);
            View novelAudioImageView = novelView.findViewById(R.id.novel_audio_image_view);
            TextView tv_comic_hint = novelView.findViewById(R.id.tv_comic_hint);

            // The long comment goes above the novel; the short comment fills the intro slot below.
            commentView.setText(novel.long_comment);

            ImageLoader.displayWithPlaceholder(
                    novelCover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);

            novelName.setText(novel.name);
            novelTag.setText(novel.tag);
            novelAuthor.setText(novel.author);
            novelIntro.setText(novel.short_comment);
            if (novel.hasAudio == 1) {
                novelAuthorAudioView.setVisibility(View.VISIBLE);
                novelAudioImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space reserved, so the author line lays out
                // the same with or without audio.
                novelAuthorAudioView.setVisibility(View.INVISIBLE);
                novelAudioImageView.setVisibility(View.INVISIBLE);
            }

            // Tags are set for consumers that read them; this item's own click is handled by the
            // listener on the whole item view.
            novelCover.setTag(novel);
            novelName.setTag(novel);
            novelTag.setTag(novel);
            novelAuthor.setTag(novel);
            novelIntro.setTag(novel);
            novelView.setTag(novel);
            // TextUtils.isEmpty also treats null as empty, so a missing hint hides the view.
            if (TextUtils.isEmpty(novel.comic_hint)) {
                tv_comic_hint.setVisibility(View.GONE);
            } else {
                tv_comic_hint.setVisibility(View.VISIBLE);
                tv_comic_hint.setText(novel.comic_hint);
            }
        }
        view.setOnClickListener(new OnNoRepeatClickListener(){
            @Override
            public void onNoRepeatClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", novel.essenceType);
                params.put("template", novel.templateType);
                MobclickAgent.onEvent(context, "ESSENCE_CLICK", params);
                UrlRouter.openUrl(context, novel.schema);
            }
        });
        listLayout.addView(view);
    }

}
