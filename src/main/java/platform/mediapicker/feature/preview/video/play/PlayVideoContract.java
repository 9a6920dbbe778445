/*
 * Pairs the video-player view with its presenter type, and the generics tie each side to the other
 * so a view and presenter always match.
 */
package platform.mediapicker.feature.preview.video.play;

import platform.mediapicker.base.presenter.BaseAbstractPresenter;
import platform.mediapicker.base.view.BaseView;

interface PlayVideoContract {
    interface PlayVideoView<P extends Presenter> extends BaseView<P> {
    }

    abstract class Presenter<V extends PlayVideoView> extends BaseAbstractPresenter<V> {
    }
}
