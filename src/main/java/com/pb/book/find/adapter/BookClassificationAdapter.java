/*
 * Backs a list of novels for a classification screen and picks one of two row layouts for each
 * item. Callers load the internal list with setNovels, which also records the tag mode, or extend
 * it with addNovels. Each change calls notifyDataSetChanged, so the list view asks again for
 * getCount and getView. getItemViewType sends novels of type 4 to an audio book row bound through
 * AudioBookViewHolder, and every other novel to a standard row bound through the inner ViewHolder.
 * Both paths record an offline log entry for the novel's schema each time a row is bound.
 */
package com.pb.book.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.audiobook.AudioBookViewHolder;
import com.pb.book.bean.Novel;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.AnalyticsUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookClassificationAdapter extends BaseAdapter {

    /**
     * The adapter owns this list: setNovels and addNovels copy references into it and never keep
     * the caller's list, so later edits to the caller's list don't reach the rows until one of
     * those methods runs again.
     */
    ArrayList<Novel> novels = new ArrayList<Novel>();
    private Context context;
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starts at 0 and changes only in setNovels; addNovels and clear leave it as it is.
     */
    private int tagMode;

    /**
     * Must agree with getItemViewType, which returns only 0 or 1. The list view keeps a separate
     * recycle pool for each type, so the convertView it passes to getView was built for the same
     * type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the child views of a standard row so a recycled row skips repeated findViewById
     * lookups; getView stores it as the row's tag.
     */
    public class ViewHolder {
        ImageView cover;
        TextView name;
        TextView tag;
        TextView doing;
        TextView done;
        TextView info;
        TextView special;

        public ViewHolder(View v) {
            cover = (ImageView) v.findViewById(R.id.novel_cover_image_view);
            name = (TextView) v.findViewById(R.id.tv_name);
            tag = (TextView) v.findViewById(R.id.tv_tag);
            done = (TextView) v.findViewById(R.id.tv_done);
            doing = (TextView) v.findViewById(R.id.tv_doing);
            special = (TextView) v.findViewById(R.id.tv_special);
            info = (TextView) v.findViewById(R.id.tv_info);
        }
    }

    public BookClassificationAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return novels.size();
    }

    @Override
    public Object getItem(int position) {
        return getNovel(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so a novel's id changes whenever setNovels or clear moves it
        // to another position.
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1; getItem,
     * getItemViewType and the audio row all read through here.
     */
    public Novel getNovel(int position) {
        return novels.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Novel novel = getNovel(position);
        // novels of type 4 use the audio book layout
        if (novel.type != 4) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: {
                ViewHolder holder;
                // A null convertView means no recycled row of this type exists yet; the new row
                // keeps its holder as the tag, so the else branch can cast it back.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.book_classification_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Final so the click listener can capture it; every bind installs a new listener,
                // so a recycled row opens the novel it shows now, not the earlier one.
                final Novel novel = novels.get(position);

                ImageLoader.displayWithPlaceholder(holder.cover,
                        novel.coverUrl,
                        R.drawable.common_image_not_loaded_70_90);

                holder.name.setText(novel.name);
                holder.tag.setText(novel.tag);
                // Only the value 1 counts as finished; 0 or any other value shows the in-progress
                // label instead.
                if (novel.isFinished == 1) {
                    holder.done.setVisibility(View.VISIBLE);
                    holder.doing.setVisibility(View.GONE);
                } else {
                    holder.done.setVisibility(View.GONE);
                    holder.doing.setVisibility(View.VISIBLE);
                }

                holder.info.setText(novel.introduction);

                // Replaces the listener left from the row's earlier binding; a click logs an
                // analytics event and then hands the novel's schema to UrlRouter.
                convertView.setOnClickListener(new OnNoRepeatClickListener() {
                    @Override
                    public void onNoRepeatClick(View v) {
                        // 点击统计
                        MobclickAgent.onEvent(context, "BOOK_CLASSIFICATION_BOOK_DETAIL");
                        UrlRouter.openUrl(context, novel.schema);
                    }
                });
                
                // only tag modes 0, 1, 3 and 4 carry the third column text
                if(tagMode == 0
                		|| tagMode == 1
                		|| tagMode == 3
                		|| tagMode == 4){
                	holder.special.setVisibility(View.VISIBLE);
                    holder.special.setText(novel.column_third_text);
                }else{
                	holder.special.setVisibility(View.GONE);
                }
                holder.special.setVisibility(View.GONE);
                // Runs on every bind, so scrolling a row back into view records the same schema
                // again.
                AnalyticsUtils.recordOfflineLog(novel.schema);
                return convertView;
            }
            case 1:{
            	// Unlike case 0, the holder is read back from the tag after the null check, which
            	// covers new and recycled rows alike.
            	if (convertView == null) {
            		convertView = LayoutInflater.from(context).inflate(R.layout.common_audio_book_item_4, parent, false);
                    AudioBookViewHolder audioBookViewHolder = new AudioBookViewHolder(convertView);
                    convertView.setTag(audioBookViewHolder);
                }
            	Novel novel = getNovel(position);
                AudioBookViewHolder audioBookViewHolder = (AudioBookViewHolder) convertView.getTag();
                audioBookViewHolder.bind(novel);
                if(tagMode == 0
                		|| tagMode == 1
                		|| tagMode == 3
                		|| tagMode == 4){
                	audioBookViewHolder.specialText.setVisibility(View.VISIBLE);
                	audioBookViewHolder.specialText.setText(novel.column_third_text);
                }else {
                	audioBookViewHolder.specialText.setVisibility(View.GONE);
                }
                audioBookViewHolder.specialText.setVisibility(View.GONE);
                AnalyticsUtils.recordOfflineLog(novel.schema);
                return convertView;
            }
            default:{
            	// Not reached while getItemViewType returns only 0 or 1.
            	return null;
            }
        }
    }

    /**
     * Sets the mode and replaces the contents, then notifies once; an empty list leaves getCount
     * at 0.
     */
    public void setNovels(ArrayList<Novel> novels,int tagMode) {
    	this.tagMode = tagMode;
        this.novels.clear();
        this.novels.addAll(novels);
        notifyDataSetChanged();
    }

    public void clear() {
        this.novels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and keeps tagMode, so later pages bind under the mode from
     * the last setNovels.
     */
    public void addNovels(ArrayList<Novel> novels) {
        this.novels.addAll(novels);
        notifyDataSetChanged();
    }

    private String formatTime(long stamp) {
        Date date = new Date(stamp * 1000);
        if (date.getYear() == new Date().getYear()) {
            return timeFormat.format(date);
        } else {
            return dateFormat.format(date);
        }
    }

}
