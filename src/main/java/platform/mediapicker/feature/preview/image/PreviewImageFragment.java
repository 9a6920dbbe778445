/*
 * Image preview page: newInstance fills the base fragment's list and start position,
 * providePresenter supplies a PreviewImagePresenter that BasePreviewFragment.onCreateView binds to
 * the list, and the view hooks hand back the context and the parent fragment.
 */
package platform.mediapicker.feature.preview.image;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import platform.mediapicker.base.presenter.IBasePresenter;
import platform.mediapicker.base.view.BasePreviewView;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.ui.fragment.BasePreviewFragment;

/**
 * 图片预览列表
 */
public class PreviewImageFragment extends BasePreviewFragment implements BasePreviewView<PreviewImagePresenter> {

    public static PreviewImageFragment newInstance(List<MediaItem> mediaList, int currentPosition) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        // Set as plain fields, not arguments, before the fragment is added; BasePreviewFragment
        // reads them in onCreateView.
        fragment.mediaList = mediaList;
        fragment.currentPosition = currentPosition;
        return fragment;
    }

    @Override
    protected IBasePresenter providePresenter() {
        return new PreviewImagePresenter();
    }

    @Override
    protected void onDataReady() {
    }

    @Override
    public void setPresenter(PreviewImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext2() {
        return getContext();
    }

    @Override
    public Fragment getFragment() {
        return getParentFragment();
    }
}
