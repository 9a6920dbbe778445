/*
 * Shows a channel's recommendation line and up to four audio books. The constructor wraps each of
 * the four audio_book containers in its own AudioBookViewHolder, and bind hands those holders the
 * channel's novels in list order.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.audiobook.AudioBookViewHolder;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.essence.Channel;

public class RecommendAudioHolder {

    private Context context;

    private TextView reasonView;

    private AudioBookViewHolder audioBook1;
    private AudioBookViewHolder audioBook2;
    private AudioBookViewHolder audioBook3;
    private AudioBookViewHolder audioBook4;


    public RecommendAudioHolder(Context context, View view) {
        this.context = context;
        reasonView = (TextView) view.findViewById(R.id.recommend_reason_text_view);
        audioBook1 = new AudioBookViewHolder(view.findViewById(R.id.audio_book_1));
        audioBook2 = new AudioBookViewHolder(view.findViewById(R.id.audio_book_2));
        audioBook3 = new AudioBookViewHolder(view.findViewById(R.id.audio_book_3));
        audioBook4 = new AudioBookViewHolder(view.findViewById(R.id.audio_book_4));
    }

    /**
     * The channel title becomes the reason text. Novel i goes to holder i+1 only when the list has
     * more than i entries, and its schema is logged at the same time. For example, 3 novels fill
     * holders 1 to 3 and log three schemas. Holder 4 is not touched in that case, and a null list
     * binds no book.
     */
    public void bind(Channel item) {
        reasonView.setText(item.title);
        if (item.novels != null && item.novels.size() > 0) {
            audioBook1.bind(item.novels.get(0));
            AnalyticsUtils.recordOfflineLog(item.novels.get(0).schema);
        }
        if (item.novels != null && item.novels.size() > 1) {
            audioBook2.bind(item.novels.get(1));
            AnalyticsUtils.recordOfflineLog(item.novels.get(1).schema);
        }
        if (item.novels != null && item.novels.size() > 2) {
            audioBook3.bind(item.novels.get(2));
            AnalyticsUtils.recordOfflineLog(item.novels.get(2).schema);
        }
        if (item.novels != null && item.novels.size() > 3) {
            audioBook4.bind(item.novels.get(3));
            AnalyticsUtils.recordOfflineLog(item.novels.get(3).schema);
        }
    }


}
