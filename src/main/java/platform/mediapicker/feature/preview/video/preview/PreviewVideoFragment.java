/*
 * Video preview list screen. Its one added job is to handle a play request by either opening the
 * video in an external player or handing the path to the parent fragment. The factory method
 * writes the media list, the start position, a FileProvider authority and the play mode straight
 * into fields. The presenter calls playVideo when a row's play icon is tapped.
 */
package platform.mediapicker.feature.preview.video.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

import platform.mediapicker.base.presenter.IBasePresenter;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.feature.preview.video.play.PlayVideoFragment;
import platform.mediapicker.util.MediaCapture;
import platform.mediapicker.ui.fragment.BasePresenterFragment;
import platform.mediapicker.ui.fragment.BasePreviewFragment;

/**
 * 视频预览列表
 */
public class PreviewVideoFragment extends BasePreviewFragment implements
        PreviewVideoContract.PreviewVideoView<PreviewVideoContract.Presenter> {
    private boolean directPlay;//是否直接用系统播放器播放视频,否则交给宿主处理
    /**
     * Despite its name, this value is passed as the authority argument of
     * MediaCapture.previewVideo and is never used as a path.
     */
    private String filePath;//FileProvider 的 authority

    @Override
    protected IBasePresenter providePresenter() {
        return newPresenter();
    }

    @Override
    protected void onDataReady() {

    }

    @Override
    public Context getContext2() {
        return getContext();
    }

    /**
     * Returns the parent rather than this fragment; playVideo also sends results to that parent.
     */
    @Override
    public Fragment getFragment() {
        return getParentFragment();
    }

    public void setPresenter(PreviewVideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    protected PreviewVideoContract.Presenter newPresenter() {
        return new PreviewVideoPresenter();
    }

    public static PreviewVideoFragment newInstance(List<MediaItem> mediaList, int currentPosition, String filePath, boolean directPlay) {
        PreviewVideoFragment previewVideoFragment = new PreviewVideoFragment();
        previewVideoFragment.mediaList = mediaList;
        previewVideoFragment.currentPosition = currentPosition;
        previewVideoFragment.filePath = filePath;
        previewVideoFragment.directPlay = directPlay;
        return previewVideoFragment;
    }

    @Override
    public void playVideo(String path) {
        // A non-empty path and a parent fragment are both required, even for direct play, which
        // itself uses only the context.
        if (!TextUtils.isEmpty(path) && getParentFragment() != null) {
            if (!directPlay) {
                // A parent that does not implement the callback gets nothing, and the request is
                // dropped. The bundle uses the same key that PlayVideoFragment reads its path
                // from.
                if (getParentFragment() instanceof BasePresenterFragment.FragmentCallback) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PlayVideoFragment.VIDEO_FILE_PATH_KEY, path);
                    //转到宿主处理
                    ((BasePresenterFragment.FragmentCallback) getParentFragment()).onFragmentResult(this, bundle);
                }
            } else {
                // Opens the external player with the stored value as FileProvider authority;
                // previewVideo returns silently if that value is empty.
                MediaCapture.previewVideo(getContext(), path, filePath);
            }
        }
    }
}
