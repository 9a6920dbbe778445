package com.pb.book.essence.channel;

import com.pb.book.common.net.ApiRequest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.bean.RefreshEvent;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.essence.Channel;

import de.greenrobot.event.EventBus;

import platform.http.callback.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EssenceChannelFragment extends Fragment implements
        View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {
    private String channelId;
    private String channelName;

    private XListView listView;
    private EssenceListAdapter adapter;
    private View backToTopButton;
    private ApiRequest apiRequest;

    public static EssenceChannelFragment newInstance(Channel channelItem) {
        EssenceChannelFragment fragment = new EssenceChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putString("channel_id", channelItem.channelId);
        arguments.putString("channel_name", channelItem.title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelId = getArguments().getString("channel_id");
        channelName = getArguments().getString("channel_name");
        View view = inflater.inflate(R.layout.essence_channel_fragment, container, false);
        listView = view.findViewById(R.id.essence_channel_novels_list_view);
        adapter = new EssenceListAdapter((MGBaseActivity)getActivity());
        adapter.setTypeAndTemplate(channelId, channelName);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);

        backToTopButton = view.findViewById(R.id.essence_channel_back_to_list_top_button);
        backToTopButton.setOnClickListener(this);

        loadNovels();

        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        listView.stopRefresh(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        listView = null;
        backToTopButton = null;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent refreshEvent) {
        adapter.refresh();
    }

    private void loadNovels() {
        if (channelId == null || channelId.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channelId);
        apiRequest = new ApiRequest("");
        final ApiRequest request = apiRequest;
        apiRequest.post(params, new ListCallback<Channel>() {
            @Override
            public void onSuccess(ArrayList<Channel> items) {
                if (!isVisible()) {
                    return;
                }
                // ignore responses of outdated requests
                if (request == apiRequest) {
                    adapter.setItems(items);
                    listView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onFinish() {
                if (!isVisible()) {
                    return;
                }
                super.onFinish();
                listView.stopRefresh(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadNovels();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.essence_channel_back_to_list_top_button) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
}
