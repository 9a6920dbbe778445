/*
 * Fills the recommendation card from the novel's first recommendation group. It uses the group
 * title as the reason text and binds up to six AudioBookViewHolder slots from that group's items.
 * Slots are filled by index in the group's order. The card shows six slots, and items beyond the
 * sixth are ignored.
 */
package com.pb.book.audiobook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;

import java.util.List;

class AudioRecommendationViewHolder extends RecyclerView.ViewHolder {
    TextView reasonView;
    AudioBookViewHolder recommendedBook1;
    AudioBookViewHolder recommendedBook2;
    AudioBookViewHolder recommendedBook3;
    AudioBookViewHolder recommendedBook4;
    AudioBookViewHolder recommendedBook5;
    AudioBookViewHolder recommendedBook6;

    static AudioRecommendationViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_recommendation, parent, false);
        return new AudioRecommendationViewHolder(view);
    }

    /**
     * Each of the six slots wraps a fixed child view of the card in its own AudioBookViewHolder.
     * Creating them once here means bind only passes data to them.
     */
    AudioRecommendationViewHolder(View itemView) {
        super(itemView);

        reasonView = itemView.findViewById(R.id.recommend_reason_text_view);
        recommendedBook1 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_1));
        recommendedBook2 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_2));
        recommendedBook3 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_3));
        recommendedBook4 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_4));
        recommendedBook5 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_5));
        recommendedBook6 = new AudioBookViewHolder(itemView.findViewById(R.id.audio_book_6));
    }

    void bind(MGAudioBookActivity activity, final Novel novel) {
        // With no recommendation groups, bind returns before touching any view, so the reason text
        // and slots keep their current content.
        if (novel.recList == null || novel.recList.size() == 0) {
            return;
        }

        reasonView.setText(novel.recList.get(0).title);
        // Only the first group is used, even when recList holds more than one.
        List<NovelRecItem.NovelRecChildItem> items = novel.recList.get(0).items;
        // Each slot is bound only when the list reaches its index. With three items, slots one to
        // three are bound and slots four to six are not touched by this call.
        if (items.size() > 0) {
            recommendedBook1.bind(items.get(0));
        }
        if (items.size() > 1) {
            recommendedBook2.bind(items.get(1));
        }
        if (items.size() > 2) {
            recommendedBook3.bind(items.get(2));
        }
        if (items.size() > 3) {
            recommendedBook4.bind(items.get(3));
        }
        if (items.size() > 4) {
            recommendedBook5.bind(items.get(4));
        }
        if (items.size() > 5) {
            recommendedBook6.bind(items.get(5));
        }
    }
}
