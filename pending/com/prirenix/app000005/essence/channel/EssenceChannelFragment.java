/*
 * Shows one channel's content in a list. onCreateView reads the channel id and name that
 * newInstance put in the arguments, attaches an EssenceListAdapter, starts the first load and
 * registers with EventBus. loadChannelData requests the channel's rows by id and gives them to the
 * adapter, ignoring any reply that comes back after the fragment stopped being visible or after a
 * newer request began. A ContentRefreshEvent makes the adapter redraw, and onDestroyView releases
 * the views and unregisters.
 */
package com.prirenix.app000005.essence.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.limxing.xlistview.view.XListView;
import com.prirenix.app000005.R;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.bean.ContentRefreshEvent;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.essence.ChannelInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import platform.http.callback.ListCallback;

public class EssenceChannelFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, XListView.a {

    private XListView listView;
    private EssenceListAdapter adapter;
    private View backToTopButton;

    private ApiRequest requestTask;
    private String channelId;
    private String channelName;

    /**
     * The id and name go into the argument Bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static EssenceChannelFragment newInstance(ChannelInfo channelInfo) {
        EssenceChannelFragment fragment = new EssenceChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putString("channel_id", channelInfo.id);
        arguments.putString("channel_name", channelInfo.name);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on creation through newInstance; without arguments getArguments() returns null.
        channelId = getArguments().getString("channel_id");
        channelName = getArguments().getString("channel_name");
        View view = inflater.inflate(R.layout.essence_channel_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.essence_channel_novels_list_view);
        adapter = new EssenceListAdapter((BaseActivity) getActivity());
        // The adapter uses the channel name as the essence type in its analytics events.
        adapter.setChannelInfo(channelId, channelName);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);

        backToTopButton = view.findViewById(R.id.essence_channel_back_to_list_top_button);
        backToTopButton.setOnClickListener(this);

        loadChannelData();

        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.a(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        listView = null;
        backToTopButton = null;

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, and only between registration in onCreateView and
     * unregistration in onDestroyView, while adapter is set.
     */
    public void onEventMainThread(ContentRefreshEvent event) {
        adapter.notifyDataChanged();
    }

    private void loadChannelData() {
        if (channelId == null || channelId.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channelId);
        final ApiRequest apiRequest = new ApiRequest("");
        // Remembering the newest request lets the callbacks of older requests see that they are
        // stale.
        requestTask = apiRequest;
        apiRequest.request(params, new ListCallback<ChannelInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ChannelInfo> list) {
                if (!isVisible() || apiRequest != requestTask) {
                    // 加载的时候被取消
                    return;
                }
                adapter.setItems(list);
                listView.smoothScrollToPosition(0);
            }

            @Override
            public void onFinish() {
                // Skips the rest once the fragment is no longer visible, since listView may
                // already be null after onDestroyView.
                if (!isVisible()) {
                    return;
                }
                super.onFinish();
                listView.a(true);
            }
        });

    }

    /**
     * Starts a new load; that request replaces requestTask, so a reply to an earlier one still in
     * flight is ignored.
     */
    @Override
    public void E_() {
        loadChannelData();
    }

    @Override
    public void b() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        return;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.essence_channel_back_to_list_top_button) {
            listView.smoothScrollToPosition(0);
        }
    }
}
