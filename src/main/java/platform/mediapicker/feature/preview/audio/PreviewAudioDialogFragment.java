/*
 * Shows a dialog titled with the audio's name and plays its file while the dialog is visible:
 * onStart creates a MediaPlayer, prepares it asynchronously and starts playback once prepared, and
 * onStop releases it. Because a fresh player is made on each start, coming back after the dialog
 * was hidden plays from the beginning.
 */
package platform.mediapicker.feature.preview.audio;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaInfo;

/**
 * 试听音频：对话框显示时播放，关闭时停止
 */
public class PreviewAudioDialogFragment extends DialogFragment {

    private static final String KEY_MEDIA_INFO = "bundle_media_info";

    private MediaPlayer mediaPlayer;

    public static PreviewAudioDialogFragment newInstance(MediaInfo mediaInfo) {
        PreviewAudioDialogFragment fragment = new PreviewAudioDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the item survives the fragment being recreated.
        args.putParcelable(KEY_MEDIA_INFO, mediaInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private MediaInfo getMediaInfo() {
        return getArguments() == null ? null : (MediaInfo) getArguments().getParcelable(KEY_MEDIA_INFO);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MediaInfo info = getMediaInfo();
        return new AlertDialog.Builder(requireContext())
                .setTitle(info == null ? "" : info.getName())
                .setPositiveButton(R.string.mp_close, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        MediaInfo info = getMediaInfo();
        // Without an item or a path there is nothing to play, and mediaPlayer stays null.
        if (info == null || info.getPath() == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(info.getPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback begins in onPrepared, not here, because preparation finishes later.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A bad path or state releases the half-built player at once.
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Nulling the field makes a second call, such as onStop after a failed start, do
            // nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
