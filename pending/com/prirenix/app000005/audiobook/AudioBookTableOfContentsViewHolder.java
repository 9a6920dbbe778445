/*
 * A catalog row for one chapter. create stretches the inflated row to the full screen width. bind
 * highlights the row whose chapter order matches AudioPlayerManager's current chapter, shows the
 * title and the HTML pay-status text, and opens the chapter through the activity when the row is
 * tapped.
 */
package com.prirenix.app000005.audiobook;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.l;
import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.common.utils.DensityUtils;

class AudioBookTableOfContentsViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView priceView;

    public static AudioBookTableOfContentsViewHolder create(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.novel_catalog_list_item, parent, false);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The layout params come from inflating against parent. Only their width is overwritten,
        // with the screen width.
        params.width = DensityUtils.getScreenWidth(context);
        rootView.setLayoutParams(params);
        return new AudioBookTableOfContentsViewHolder(rootView);
    }

    public AudioBookTableOfContentsViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.catalog_list_item_icon);
        titleView = itemView.findViewById(R.id.catalog_list_item_title_text_view);
        priceView = itemView.findViewById(R.id.catalog_list_item_price_text_view);
    }

    public void bind(AudioBookActivity activity, Chapter chapter) {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        // Chapters are matched by their order value, not by object identity, so a Chapter instance
        // from another list is still highlighted.
        if (manager.getCurrentChapter() != null && manager.getCurrentChapter().order == chapter.order) {
            l.a(activity).a(Integer.valueOf(R.drawable.audio_book_table_of_contents_current)).p().a(iconView);
            // Both branches set the icon visibility and the title color. Holders are recycled, so
            // a reused row would otherwise keep the highlight of the row it showed before.
            iconView.setVisibility(View.VISIBLE);
            this.titleView.setTextColor(activity.getResources().getColor(R.color.c_ef3a3a));
        } else {
            iconView.setVisibility(View.GONE);
            this.titleView.setTextColor(activity.getResources().getColor(R.color.c_333333));
        }

        titleView.setText(chapter.title);
        // payStatusText is parsed as HTML, so any markup in it is shown as styled text instead of
        // raw tags.
        priceView.setText(Html.fromHtml(chapter.payStatusText));

        // A new listener is set on every bind so that it captures this row's current chapter.
        // Without it, a recycled row would open the chapter it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showChapter(activity.novel, chapter);
            }
        });
    }
}
