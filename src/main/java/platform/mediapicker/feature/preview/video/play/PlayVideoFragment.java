/*
 * Shows one local video file. A thumbnail of the file is loaded through the engine's image loader
 * while the video view prepares. Once the player reports it is prepared, the thumbnail is hidden
 * and playback starts. The path comes from the factory method, or from the arguments bundle when
 * the fragment is rebuilt without it. onPause and onResume share a flag so that only a video that
 * was playing when paused is restarted, and releaseResources stops playback and drops the view so
 * both callbacks then do nothing.
 */
package platform.mediapicker.feature.preview.video.play;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

import platform.mediapicker.R;
import platform.mediapicker.base.presenter.IBasePresenter;
import platform.mediapicker.engine.MediaPickerEngine;
import platform.mediapicker.ui.fragment.BasePresenterFragment;

/**
 * 播放视频
 */
public class PlayVideoFragment extends BasePresenterFragment implements
        PlayVideoContract.PlayVideoView<PlayVideoContract.Presenter> {

    public static final String VIDEO_FILE_PATH_KEY = "bundle_video_file_path";//视频文件路径

    private String filePath;//视频文件路径
    private VideoView videoView;
    /**
     * Set in onPause and read in onResume; releaseResources resets it to false.
     */
    private boolean resumePlayback;//是否恢复播放

    @Override
    protected IBasePresenter providePresenter() {
        return newPresenter();
    }

    @Override
    protected void onDataReady() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_play_video, container, false);

        videoView = view.findViewById(R.id.vv_play_video);
        final AppCompatImageView thumbnailView = view.findViewById(R.id.iv_play_video_thumbnail);

        // Only newInstance sets the field. When the fragment is rebuilt through its no-argument
        // constructor the field is null, so the path is read back from the arguments that
        // newInstance stored alongside it.
        if (filePath == null && getArguments() != null) {
            filePath = getArguments().getString(VIDEO_FILE_PATH_KEY);
        }

        // With an empty path or no attached context nothing is loaded or prepared, and the layout
        // stays as inflated.
        if (!TextUtils.isEmpty(filePath) && getContext() != null) {
            MediaPickerEngine.getImageLoader().display(this, new File(filePath),
                    R.drawable.mp_media_placeholder, R.drawable.mp_media_error, thumbnailView);

            videoView.setVideoPath(filePath);
            videoView.setMediaController(new MediaController(getContext()));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The thumbnail stays visible until the player is prepared; then it is hidden
                    // and playback starts on its own, with no user tap.
                    thumbnailView.setVisibility(View.GONE);
                    videoView.start();
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePlayback && videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read before pausing, because isPlaying turns false once paused. For example, a video
        // that is playing when the screen goes to the background gives true, so onResume restarts
        // it. A video the user had already paused gives false and stays paused.
        resumePlayback = videoView != null && videoView.isPlaying();
        if (resumePlayback) {
            videoView.pause();
        }
    }

    public void setPresenter(PlayVideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    protected PlayVideoContract.Presenter newPresenter() {
        return new PlayVideoPresenter();
    }

    @Override
    protected void releaseResources() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Nulled so the null checks in onPause and onResume skip it after release.
            videoView = null;
        }
        resumePlayback = false;
    }

    public static PlayVideoFragment newInstance(String videoFilePath) {
        PlayVideoFragment fragment = new PlayVideoFragment();
        // Kept in both places: the field for the first onCreateView, and the arguments for a
        // rebuilt instance.
        fragment.filePath = videoFilePath;
        Bundle args = new Bundle();
        args.putString(VIDEO_FILE_PATH_KEY, videoFilePath);
        fragment.setArguments(args);
        return fragment;
    }
}
