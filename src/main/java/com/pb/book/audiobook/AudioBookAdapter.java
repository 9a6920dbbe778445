package com.pb.book.audiobook;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;

class AudioBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_PLAYER = 0;
    private static final int TYPE_INFORMATION = 1;
    private static final int TYPE_RECOMMENDATION = 2;

    private final MGAudioBookActivity activity;

    private Novel novel;

    private Chapter chapter;

    AudioBookAdapter(MGAudioBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case AudioBookAdapter.TYPE_PLAYER:
            {
                return AudioPlayerViewHolder.create(activity, parent);
            }

            case AudioBookAdapter.TYPE_INFORMATION:
            {
                return AudioInformationViewHolder.create(activity, parent);
            }

            case AudioBookAdapter.TYPE_RECOMMENDATION:
            {
                return AudioRecommendationViewHolder.create(activity, parent);
            }

            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (this.getItemViewType(position))
        {
            case AudioBookAdapter.TYPE_PLAYER:
            {
                ((AudioPlayerViewHolder) holder).bind(activity, this.novel, this.chapter);
                break;
            }

            case AudioBookAdapter.TYPE_INFORMATION:
            {
                ((AudioInformationViewHolder) holder).bind(activity, this.novel);
                break;
            }

            case AudioBookAdapter.TYPE_RECOMMENDATION:
            {
                ((AudioRecommendationViewHolder) holder).bind(activity, this.novel);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return this.novel == null ? 0 : 3;
    }

    public void setData(Novel novel, Chapter chapter)
    {
        this.novel = novel;

        this.chapter = chapter;

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return AudioBookAdapter.TYPE_PLAYER;
        } else if (position == 1)
        {
            return AudioBookAdapter.TYPE_INFORMATION;
        }
        else
        {
            return AudioBookAdapter.TYPE_RECOMMENDATION;
        }
    }
}
