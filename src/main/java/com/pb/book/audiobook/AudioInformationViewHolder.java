/*
 * Inflates the book information card and copies the novel's name, author, anchor and introduction
 * into its four text views.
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

class AudioInformationViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView authorView;
    TextView anchorView;
    TextView introductionView;

    static AudioInformationViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_book_item_audio_information, parent, false);
        return new AudioInformationViewHolder(view);
    }

    /**
     * Looks up the four text views once, so that bind only sets text on each rebind.
     */
    AudioInformationViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.book_name_text_view);
        authorView = itemView.findViewById(R.id.auth_text_view);
        anchorView = itemView.findViewById(R.id.zhubo_text_view);
        introductionView = itemView.findViewById(R.id.book_introduction_text_view);
    }

    /**
     * Writes each field straight through. An empty or missing field leaves its view showing
     * whatever the TextView shows for that value.
     */
    void bind(MGAudioBookActivity activity, Novel novel) {
        nameView.setText(novel.name);
        authorView.setText(novel.author);
        anchorView.setText(novel.anchor);
        introductionView.setText(novel.introduction);
    }
}
