/*
 * Preview page base: onCreateView inflates the preview layout and, when the presenter is a
 * BasePreviewPresenter, binds its RecyclerView with the list and start position set by the
 * subclass.
 */
package platform.mediapicker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.base.presenter.BasePreviewPresenter;
import platform.mediapicker.data.bean.MediaItem;

/**
 * 预览页：横向翻页的列表，由 BasePreviewPresenter 填充
 */
public abstract class BasePreviewFragment extends BasePresenterFragment {

    protected List<MediaItem> mediaList;
    protected int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_preview, container, false);
        RecyclerView previewList = view.findViewById(R.id.rv_mp_preview_list);
        // The presenter already exists here because onCreate runs before onCreateView; any other
        // presenter type leaves the list unbound.
        if (presenter instanceof BasePreviewPresenter) {
            ((BasePreviewPresenter) presenter).bindPreviewList(previewList, mediaList, currentPosition);
        }
        return view;
    }
}
