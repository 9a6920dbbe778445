/*
 * Feeds an AdapterView such as a ListView with rows built from a list of Novel objects, using one
 * of two row layouts chosen by each novel's type field. Callers replace the rows with setData,
 * which also records the columnType that decides whether a row shows its column_third_text, grow
 * them with addNovels, or empty them with clear. Each of these calls notifyDataSetChanged so the
 * host redraws. getView reuses recycled row views through holder objects kept in each view's tag,
 * and a tapped book row logs an analytics event and then hands the novel's schema to
 * PushRouter.route.
 */
package com.prirenix.app000005.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.audiobook.AudioBookViewHolder;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps its own list: setData and addNovels copy the elements into it, so later adds or removals
 * on the caller's list do not reach the adapter.
 */
public class BookClassificationAdapter extends BaseAdapter {

    private Context context;
    ArrayList<Novel> novels = new ArrayList<>();
    /**
     * Used by formatTime for timestamps in the current year, giving month-day and hour:minute;
     * dateFormat covers every other year with the full year-month-day form.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set only through setData and 0 until then; 0 is one of the types that shows the third-column
     * text, so an adapter filled only by addNovels shows it.
     */
    private int columnType;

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
        // The position doubles as the id, so an id names whatever row sits at that position now,
        // not a particular novel across setData or clear.
        return position;
    }

    public Novel getNovel(int position) {
        return novels.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
        // only ever recycles a row into a position of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 gets the audio-book layout (view type 1); every other type, unknown ones
        // included, gets the plain book row (view type 0).
        int type = getNovel(position).type;
        if (type != 4) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                BookItemHolder holder;
                // A null convertView means no recycled row is available; the new row's holder goes
                // into its tag so later reuse skips the findViewById lookups.
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.book_classification_item, parent, false);
                    holder = new BookItemHolder(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (BookItemHolder) convertView.getTag();
                }
                Novel novel = novels.get(position);
                ImageLoader.loadImage(holder.coverView, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
                holder.nameView.setText(novel.name);
                holder.tagView.setText(novel.tag);
                // Both branches set both labels because a recycled row may still show the other
                // state; isFinished of 1 shows done, any other value shows in progress.
                if(novel.isFinished == 1){
                    holder.doneView.setVisibility(View.VISIBLE);
                    holder.doingView.setVisibility(View.GONE);
                }else {
                    holder.doneView.setVisibility(View.GONE);
                    holder.doingView.setVisibility(View.VISIBLE);
                }
                holder.infoView.setText(novel.introduction);

                // Only column types 0, 1, 3 and 4 show the third-column text
                if (columnType == 0 || columnType == 1
                        || columnType == 3 || columnType == 4) {
                    holder.specialView.setVisibility(View.VISIBLE);
                    holder.specialView.setText(novel.column_third_text);
                } else {
                    holder.specialView.setVisibility(View.GONE);
                }
                // A fresh listener is attached on every bind so the click opens this position's
                // novel, not the one the recycled row showed before.
                convertView.setOnClickListener(new OnNoRepeatClickListener() {
                    @Override
                    public void onNoRepeatClick(View v) {
                        MobclickAgent.onEvent(context, "BOOK_CLASSIFICATION_BOOK_DETAIL");
                        PushRouter.route(context, novel.schema);
                    }
                });

                return convertView;

            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.common_audio_book_item_4, parent, false);
                    convertView.setTag(new AudioBookViewHolder(convertView));
                }
                Novel audio_novel = getNovel(position);
                AudioBookViewHolder tag = (AudioBookViewHolder) convertView.getTag();
                // The holder fills the shared audio-book fields; only the column text is handled
                // here, by the same columnType rule as book rows.
                tag.bind(audio_novel);

                if (columnType == 0 || columnType == 1
                        || columnType == 3 || columnType == 4) {
                    tag.columnTextView.setVisibility(View.VISIBLE);
                    tag.columnTextView.setText(audio_novel.column_third_text);
                } else {
                    tag.columnTextView.setVisibility(View.GONE);
                }

                return convertView;
        }
        return null;
    }

    /**
     * Replaces the rows and columnType in one step with a single notify, so the redraw sees both
     * the new rows and the new visibility rule.
     */
    public void setData(ArrayList<Novel> novels, int columnType) {
        this.columnType = columnType;
        this.novels.clear();
        this.novels.addAll(novels);
        notifyDataSetChanged();
    }

    public void clear() {
        this.novels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without touching columnType, so appended pages keep the rule set by the last
     * setData.
     */
    public void addNovels(ArrayList<Novel> novels) {
        this.novels.addAll(novels);
        notifyDataSetChanged();
    }

    /**
     * Takes seconds since the epoch, hence the multiplication by 1000 for Date; the year test uses
     * Date.getYear in the default time zone.
     */
    private String formatTime(long time) {
        Date date = new Date(time * 1000);
        if (date.getYear() == new Date().getYear()) {
            return timeFormat.format(date);
        }
        return dateFormat.format(date);
    }

    /**
     * Caches the seven child views of book_classification_item so each inflated row looks them up
     * only once.
     */
    public class BookItemHolder {

        ImageView coverView;
        TextView nameView;
        TextView tagView;
        TextView doneView;
        TextView doingView;
        TextView specialView;
        TextView infoView;

        public BookItemHolder(View view) {
            coverView = view.findViewById(R.id.novel_cover_image_view);
            nameView = view.findViewById(R.id.tv_name);
            tagView = view.findViewById(R.id.tv_tag);
            doneView = view.findViewById(R.id.tv_done);
            doingView = view.findViewById(R.id.tv_doing);
            specialView = view.findViewById(R.id.tv_special);
            infoView = view.findViewById(R.id.tv_info);
        }
    }
}
