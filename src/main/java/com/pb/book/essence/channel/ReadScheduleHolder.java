/*
 * Shows a channel's reading-schedule line, parsed as HTML, and opens the channel's schema when the
 * line is tapped. The whole row is hidden when there is no schedule text.
 */
package com.pb.book.essence.channel;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.essence.Channel;

public class ReadScheduleHolder {

    private Context context;

    private TextView scheduleText;
    private View scheduleLayout;


    public ReadScheduleHolder(Context context, View view) {
        this.context = context;
        initViews(view);
    }

    private void initViews(View view) {
        scheduleText = (TextView) view.findViewById(R.id.essence_fragment_list_read_schedule_tv);
        scheduleLayout = view.findViewById(R.id.essence_fragment_list_read_schedule_ll);
    }

    /**
     * Null or empty content hides the row, and no listener is set in that case. Otherwise the
     * content is rendered through Html.fromHtml, and the click opens item.schema as it stands when
     * the tap happens.
     */
    public void bind(final Channel item) {
        String schedule = item.content;
        if (TextUtils.isEmpty(schedule)) {
            scheduleLayout.setVisibility(View.GONE);
        } else {
            scheduleLayout.setVisibility(View.VISIBLE);
            scheduleText.setText(Html.fromHtml(schedule));
            scheduleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(context, item.schema);
                }
            });
        }
    }

}
