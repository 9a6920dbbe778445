/*
 * A RecyclerView adapter that lists chapters in ascending or descending order. It never reorders
 * the list; it maps each adapter position to a list index when binding a row. getCurrentPosition
 * asks AudioPlayerManager for the playing chapter, finds it by its order field and converts that
 * index back into an adapter position, so the list can scroll to the playing row.
 */
package com.prirenix.app000005.audiobook;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirenix.app000005.bean.Chapter;

import java.util.List;

public class AudioBookTableOfContentsAdapter extends RecyclerView.Adapter<AudioBookTableOfContentsViewHolder> {

    private AudioBookActivity activity;
    private List<Chapter> chapters;

    private boolean ascending = true;

    AudioBookTableOfContentsAdapter(AudioBookActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public AudioBookTableOfContentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AudioBookTableOfContentsViewHolder.create(activity, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioBookTableOfContentsViewHolder holder, int position) {
        // In descending mode, position p shows chapters[size-1-p]. With 10 chapters, position 0
        // binds chapters[9].
        holder.bind(activity, ascending ? chapters.get(position) : chapters.get(getItemCount() - 1 - position));
    }

    @Override
    public int getItemCount() {
        // Before setChapters is called the list is null, and the adapter shows zero rows instead
        // of throwing.
        return chapters == null ? 0 : chapters.size();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        // The list is kept by reference. A caller that changes it later must trigger another
        // notify.
        this.chapters = chapters;
        this.notifyDataSetChanged();
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        this.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        if (manager.getCurrentChapter() != null && chapters != null) {
            for (int i = 0; i < chapters.size(); ++i) {
                if (manager.getCurrentChapter().order == chapters.get(i).order) {
                    // The index is returned in the current display order. With 10 chapters, a
                    // match at i=2 gives 2 in ascending mode and 7 in descending mode.
                    return ascending ? i : (chapters.size() - 1 - i);
                }
            }
            // Having no match and having no current chapter both return 0, which is the same as
            // the first row.
            return 0;
        } else {
            return 0;
        }
    }
}
