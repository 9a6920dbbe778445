/*
 * Declares the video preview view, which adds one play request to the base preview view, and the
 * matching abstract presenter built on the base preview presenter.
 */
package platform.mediapicker.feature.preview.video.preview;

import platform.mediapicker.base.presenter.BasePreviewPresenter;
import platform.mediapicker.base.view.BasePreviewView;

/**
 * 视频预览列表
 */
interface PreviewVideoContract {
    interface PreviewVideoView<P extends Presenter> extends BasePreviewView<P> {
        /**
         * 播放指定路径的视频文件
         */
        void playVideo(String path);
    }

    abstract class Presenter<V extends PreviewVideoView> extends BasePreviewPresenter<V> {

    }
}
