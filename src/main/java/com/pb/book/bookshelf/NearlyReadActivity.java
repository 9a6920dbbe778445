/*
 * Shows the recently read books in a ListView. onCreate wires the back button, the adapter and the
 * row clicks, then posts one request whose ListCallback replaces the shared items list and
 * refreshes the adapter. The adapter and the click listener both read items by position. The list
 * therefore has to change only on the main thread and be followed by notifyDataSetChanged, as the
 * callback does.
 */
package com.pb.book.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bookshelf.bean.LatestReadItem;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import platform.http.callback.ListCallback;

/**
 * 最近阅读: the books the user read lately, newest first as the server sends them; a row goes on
 * reading at its link.
 */
public class NearlyReadActivity extends MGBaseActivity {

    /**
     * Backing list of the adapter and the click listener; each successful response replaces it as
     * a whole instead of appending to it.
     */
    private final ArrayList<LatestReadItem> items = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearly_read);
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.lv_nearly_read);
        // ListView shows this view instead of rows whenever getCount returns 0, both before the
        // response arrives and when the server sends an empty list.
        listView.setEmptyView(findViewById(R.id.tv_nearly_read_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when no old one is passed in, and
                // every field below is set again so no value of a previous book remains on the
                // row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(NearlyReadActivity.this).inflate(R.layout.nearly_read_item, parent, false);
                }
                LatestReadItem item = items.get(position);
                ImageLoader.displayWithPlaceholder((ImageView) convertView.findViewById(R.id.iv_cover), item.pic,
                        R.drawable.common_image_not_loaded_70_90);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.novel_name);
                ((TextView) convertView.findViewById(R.id.tv_chapter)).setText(item.title);
                ((TextView) convertView.findViewById(R.id.tv_tag)).setText(item.tag_name);
                // The update badge shows only when isUpdate is exactly 1; any other value hides
                // it, which also clears a badge left on a recycled row.
                convertView.findViewById(R.id.iv_update).setVisibility(item.isUpdate == 1 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same items list the adapter draws, so the tapped row opens
                // that book's own link through the router.
                UrlRouter.openUrl(NearlyReadActivity.this, items.get(position).link);
            }
        });

        new ApiRequest("").post(new HashMap<String, String>(), new ListCallback<LatestReadItem>() {
            @Override
            public void onSuccess(ArrayList<LatestReadItem> list) {
                // An answer that arrives after the screen has started closing is dropped, and a
                // null list leaves the rows already shown untouched.
                if (isFinishing() || list == null) {
                    return;
                }
                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
