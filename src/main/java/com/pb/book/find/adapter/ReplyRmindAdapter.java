/*
 * Feeds a ListView with reply-remind rows: the book cover over a placeholder, the replier's name,
 * role, content and time. The time text multiplies addTime by 1000L, turning seconds into
 * milliseconds for Date, so 60 becomes 60000. Tapping the name opens the user's schema and tapping
 * the row opens the comment's schema, both through UrlRouter. setContext must come before the
 * first getView. setData replaces the list without notifying.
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
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.find.bean.ReplyRmindBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Replies to the user's comments: who replied, as what role, what, when, and the book's cover. A
 * row opens the comment, the name opens the replier's page.
 */
public class ReplyRmindAdapter extends BaseAdapter {

    /**
     * Built once per adapter and reused for every row; it prints month-day and hour:minute in the
     * device's default locale and time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private Context context;
    private ArrayList<ReplyRmindBean> list = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ReplyRmindBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_remind, parent, false);
        }
        // final so both click listeners below capture this row's bean.
        final ReplyRmindBean bean = list.get(position);
        ImageLoader.displayWithPlaceholder((ImageView) convertView.findViewById(R.id.iv_novel_pic), bean.novelPic,
                R.drawable.common_image_not_loaded_30_40);
        TextView nameText = convertView.findViewById(R.id.tv_user_name);
        nameText.setText(bean.userName);
        // The name's own listener takes the tap, so tapping the name opens the user's page instead
        // of the comment.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, bean.userSchema);
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_role)).setText(bean.role);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(timeFormat.format(new Date(bean.addTime * 1000L)));
        // Reset on every bind, so a recycled row opens the comment of the bean it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, bean.commentSchema);
            }
        });
        return convertView;
    }
}
