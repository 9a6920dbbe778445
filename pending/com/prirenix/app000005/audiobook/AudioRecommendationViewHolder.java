/*
 * A holder for a recommendation block with six fixed book slots, each wrapped in an
 * AudioBookViewHolder. bind uses only the first group in novel.recList: its title becomes the
 * reason text and its items fill the slots in order, up to six.
 */
package com.prirenix.app000005.audiobook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.bean.NovelRecItem;

import java.util.List;

class AudioRecommendationViewHolder extends RecyclerView.ViewHolder {

    TextView reasonView;
    AudioBookViewHolder book1View;
    AudioBookViewHolder book2View;
    AudioBookViewHolder book3View;
    AudioBookViewHolder book4View;
    AudioBookViewHolder book5View;
    AudioBookViewHolder book6View;

    static AudioRecommendationViewHolder create(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_recommendation, parent, false);
        return new AudioRecommendationViewHolder(rootView);
    }

    AudioRecommendationViewHolder(View itemView) {
        super(itemView);
        reasonView = itemView.findViewById(R.id.recommend_reason_text_view);
        book1View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_1));
        book2View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_2));
        book3View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_3));
        book4View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_4));
        book5View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_5));
        book6View = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_6));
    }

    void bind(AudioBookActivity activity, Novel novel) {
        // When recList is null or empty nothing is touched, so every view keeps what it showed
        // before.
        if (novel.recList != null && novel.recList.size() != 0) {
            reasonView.setText(novel.recList.get(0).title);

            // The items list of the first group must not be null, because its size is read without
            // a check.
            List<NovelRecItem.NovelRecChildItem> items = novel.recList.get(0).items;
            // Each slot is bound only if the list reaches its index. With four items, slots 1 to 4
            // are filled and slots 5 and 6 keep their earlier content. Items after the sixth are
            // ignored.
            if (items.size() > 0) {
                book1View.bind(items.get(0));
            }
            if (items.size() > 1) {
                book2View.bind(items.get(1));
            }
            if (items.size() > 2) {
                book3View.bind(items.get(2));
            }
            if (items.size() > 3) {
                book4View.bind(items.get(3));
            }
            if (items.size() > 4) {
                book5View.bind(items.get(4));
            }
            if (items.size() > 5) {
                book6View.bind(items.get(5));
            }
        }
    }
}
