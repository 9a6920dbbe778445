/*
 * Supplies a RecyclerView with the audiobook's chapter list, creating one
 * AudioBookTableOfContentsViewHolder per row and binding each row to a chapter. A single ascending
 * flag reverses the displayed order without reordering the list. bindChapter and
 * findCurrentPosition use the same mirrored mapping between list index and row position.
 * setChapters and setAscending each force a full rebind.
 */
package com.pb.book.audiobook;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.bean.Chapter;

import java.util.List;

public class AudioBookTableOfContentsAdapter extends RecyclerView.Adapter {
    private MGAudioBookActivity activity;
    private List<Chapter> chapters;

    /**
     * Defaults to list order. When false, row 0 shows the last chapter in the list.
     */
    private boolean ascending = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChapter(((AudioBookTableOfContentsViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    AudioBookTableOfContentsAdapter(MGAudioBookActivity activity) {
        this.activity = activity;
    }

    public AudioBookTableOfContentsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return AudioBookTableOfContentsViewHolder.create(activity, parent);
    }

    public void bindChapter(AudioBookTableOfContentsViewHolder holder, int offset) {
        // In descending mode the row offset maps to the mirrored index. With five chapters, row 0
        // binds chapters.get(4) and row 4 binds chapters.get(0).
        holder.bind(activity, ascending ? chapters.get(offset) : chapters.get(getItemCount() - 1 - offset));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setChapters is
        // called.
        return chapters == null ? 0 : chapters.size();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        notifyDataSetChanged();
    }

    /**
     * Returns the row that shows the player's current chapter, matching on order and applying the
     * same mirroring as bindChapter. It returns 0 when nothing is loaded, no list is set or no
     * chapter matches.
     */
    public int findCurrentPosition() {
        AudioPlayerManager player = AudioPlayerManager.getInstance();

        if (player.getChapter() == null || chapters == null) {
            return 0;
        }

        for (int i = 0; i < chapters.size(); i++) {
            if (player.getChapter().order == chapters.get(i).order) {
                return ascending ? i : chapters.size() - 1 - i;
            }
        }

        return 0;
    }
}
