/*
 * Builds a row of entry icons. bindItems clears the container and inflates one equal-width item
 * per ChannelEntry. An item shows a "new" image when setNew is 1, and otherwise a red dot if
 * ReddotManager reports one for its entry id. Tapping an item logs a click using the entry's
 * tagName, clears its red dot when the id is non-empty, and routes to the entry's schema.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.ReddotManager;
import com.pb.book.common.UrlRouter;
import com.pb.book.essence.Channel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import me.panpf.sketch.SketchImageView;

public class PagHolder {
    LinearLayout contentLayout;

    public PagHolder(View view) {
        contentLayout = view.findViewById(R.id.ll_content);
    }

    public void bindItems(final Context context, final Channel item) {
        // The holder is reused, so items from an earlier bind are cleared first.
        contentLayout.removeAllViews();
        // item.list must not be null.
        for (int i = 0; i < item.list.size(); i++) {
            final Channel.ChannelEntry entry = item.list.get(i);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.essence_fragement_list_pag_item, null);

            SketchImageView iconView = (SketchImageView)view.findViewById(R.id.iv_icon);
            TextView nameText = (TextView)view.findViewById(R.id.tv_name);
            ImageView imgTop=view.findViewById(R.id.iv_red_new);
            final TextView tv_red = view.findViewById(R.id.tv_red);
            if (entry.setNew==1){
                imgTop.setVisibility(View.VISIBLE);
            }else {
                imgTop.setVisibility(View.GONE);
            }
            // The new badge wins: the red dot shows only when setNew is not 1, so the two are
            // never visible together.
            if (ReddotManager.INSTANCE.isReddot(entry.entryId)&&entry.setNew!=1){
                tv_red.setVisibility(View.VISIBLE);
            }else {
                tv_red.setVisibility(View.GONE);
            }
            iconView.getOptions()
                    .setLoadingImage(new me.panpf.sketch.state.DrawableStateImage(R.drawable.common_round_gray))
                    .setErrorImage(new me.panpf.sketch.state.DrawableStateImage(R.drawable.common_round_gray))
                    .setShaper(new me.panpf.sketch.shaper.CircleImageShaper())
                    .setShapeSize(40,40);
            iconView.displayImage(entry.icon);

            nameText.setText(entry.tagName);
            nameText.setTextColor(context.getResources().getColor(R.color.c_333333));

            view.setOnClickListener(new OnNoRepeatClickListener(){
                @Override
                public void onNoRepeatClick(View view) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", item.essenceType);
                    params.put("template", entry.tagName);
                    MobclickAgent.onEvent(context, "ESSENCE_CLICK", params);
                    // entryId must not be null. An empty id skips dismissing the dot but still
                    // routes.
                    if (!entry.entryId.isEmpty()){
                        ReddotManager.INSTANCE.dismissReddotByTime(entry.entryId);
                        tv_red.setVisibility(View.GONE);
                    }
                    UrlRouter.openUrl(context, entry.schema);
                }
            });
            // Width 0 with weight 1 splits the row equally; with four entries, each gets a
            // quarter.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            contentLayout.addView(view);
        }
    }
}
