/*
 * Shows recommended books fetched from the server and opens a row's schema through UrlRouter when
 * it is tapped. One list field is shared by the fetch callback and the adapter. loadFeed posts the
 * request, the success callback replaces the list and notifies the adapter, and the adapter reads
 * rows straight from the list. onCreateView builds the list view and starts the first fetch, and
 * onHiddenChanged starts another fetch whenever the fragment is shown again. A loading flag stops
 * a second request from starting while one is in flight.
 */
package com.pb.book.recommed;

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
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.recommed.feed.RecommendFeed;

import java.util.ArrayList;
import java.util.HashMap;

import platform.http.callback.ResponseCallback;

/**
 * Recommend tab: the feed of recommended books from the server, one row each with cover, title,
 * description and update time; a row opens its schema. The feed is fetched again each time the
 * tab shows.
 */
public class RecommendFragment extends BaseFragment {

    /**
     * Backing store for the adapter and the click listener. It is final and only cleared and
     * refilled, so both always read the same list that is on screen.
     */
    private final ArrayList<RecommendFeed.BookItem> items = new ArrayList<>();
    private FeedAdapter adapter;
    /**
     * Set when a request starts and cleared in the callback's onFinish. While it is set, loadFeed
     * returns at once, so quick show and hide toggles send one request.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, container, false);
        ListView listView = view.findViewById(R.id.lv_recommend);
        // The list starts empty, so the empty view stays up until the first non-empty feed
        // arrives.
        listView.setEmptyView(view.findViewById(R.id.tv_recommend_empty));
        adapter = new FeedAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes items directly because no header or footer views are added
                // to this list.
                UrlRouter.openUrl(getActivity(), items.get(position).schema);
            }
        });
        loadFeed();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadFeed();
        }
    }

    private void loadFeed() {
        if (loading) {
            return;
        }
        loading = true;
        new ApiRequest("").post(new HashMap<String, String>(), new ResponseCallback<RecommendFeed>() {
            @Override
            public void onSuccess(RecommendFeed feed) {
                // If the fragment has no activity, or the body is null, the current rows are left
                // as they are.
                if (getActivity() == null || feed == null) {
                    return;
                }
                // The whole list is replaced rather than appended to, so repeated refreshes never
                // duplicate rows.
                items.clear();
                items.addAll(feed.items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    private class FeedAdapter extends BaseAdapter {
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
            // The row position doubles as its id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_feed_item, parent, false);
            }
            RecommendFeed.BookItem item = items.get(position);
            ImageView cover = convertView.findViewById(R.id.iv_cover);
            ImageLoader.displayWithPlaceholder(cover, item.picUrl, R.drawable.common_image_not_loaded_70_90);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.description);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.updateTime);
            return convertView;
        }
    }
}
