/*
 * A holder for the book information card. bind copies the novel's name, author, anchor and
 * introduction into four text views. Every field is rewritten on each bind, so a recycled holder
 * never shows text from another book.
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

class AudioInformationViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView authorView;
    TextView anchorView;
    TextView introductionView;

    static AudioInformationViewHolder create(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_information, parent, false);
        return new AudioInformationViewHolder(rootView);
    }

    AudioInformationViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.book_name_text_view);
        authorView = itemView.findViewById(R.id.auth_text_view);
        anchorView = itemView.findViewById(R.id.zhubo_text_view);
        introductionView = itemView.findViewById(R.id.book_introduction_text_view);
    }

    void bind(AudioBookActivity activity, Novel novel) {
        nameView.setText(novel.name);
        authorView.setText(novel.author);
        anchorView.setText(novel.anchor);
        introductionView.setText(novel.introduction);
    }
}
