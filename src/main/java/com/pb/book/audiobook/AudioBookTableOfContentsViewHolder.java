/*
 * Inflates and fills one table-of-contents row: chapter title, a price or pay-status label and a
 * status icon. bind compares the row's chapter with the AudioPlayerManager singleton's current
 * chapter to decide the highlight. A click on the row asks the activity to play that chapter.
 */
package com.pb.book.audiobook;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pb.book.R;
import com.pb.book.bean.Chapter;
import com.pb.book.common.utils.ScreenUtils;

class AudioBookTableOfContentsViewHolder extends RecyclerView.ViewHolder {
    private ImageView statusIcon;
    private TextView titleView;
    private TextView priceView;

    /**
     * Widens the inflated row to the full screen width in pixels, overriding whatever width the
     * layout declares. The LayoutParams exist here because the view is inflated against the parent
     * without being attached.
     */
    public static AudioBookTableOfContentsViewHolder create(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.novel_catalog_list_item,
                        parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        itemView.setLayoutParams(layoutParams);
        return new AudioBookTableOfContentsViewHolder(itemView);
    }

    public AudioBookTableOfContentsViewHolder(View itemView) {
        super(itemView);
        statusIcon = itemView.findViewById(R.id.catalog_list_item_icon);
        titleView = itemView.findViewById(R.id.catalog_list_item_title_text_view);
        priceView = itemView.findViewById(R.id.catalog_list_item_price_text_view);
    }

    /**
     * Chapters count as the same when their order values are equal, not when they are the same
     * object. Every bind resets the icon visibility, the title colour and the click listener, so a
     * recycled row keeps nothing from the chapter it showed before.
     */
    public void bind(final MGAudioBookActivity activity, final Chapter chapter) {
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        if (player.getChapter() != null && player.getChapter().order == chapter.order) {
            // The current chapter gets an animated GIF icon loaded through Glide from a drawable
            // resource, plus a red title.
            Glide.with(activity)
                    .asGif()
                    .load(Integer.valueOf(R.drawable.audio_book_table_of_contents_current))
                    .into(statusIcon);
            statusIcon.setVisibility(View.VISIBLE);
            titleView.setTextColor(activity.getResources().getColor(R.color.c_ef3a3a));
        } else {
            statusIcon.setVisibility(View.GONE);
            titleView.setTextColor(activity.getResources().getColor(R.color.c_333333));
        }
        titleView.setText(chapter.title);
        // payStatusText is parsed as HTML, so markup in it is rendered as styled text rather than
        // shown literally.
        priceView.setText(Html.fromHtml(chapter.payStatusText));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click always plays within activity.novel, whatever novel the player
                // currently holds.
                activity.playChapter(activity.novel, chapter);
            }
        });
    }
}
