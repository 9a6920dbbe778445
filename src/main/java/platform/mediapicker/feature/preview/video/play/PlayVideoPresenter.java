package platform.mediapicker.feature.preview.video.play;

/**
 * Presenter for the player screen; it holds no state, and detaching does nothing.
 */
class PlayVideoPresenter extends PlayVideoContract.Presenter<PlayVideoContract.PlayVideoView> {
    @Override
    public void detachView() {

    }
}
