/*
 * Runs the picker's first page. It builds the media grid screen and hands the list, toolbar and
 * bucket views to the presenter. It also reacts to selection count changes from
 * MediaPickerMainViewModel by updating the confirm button and redrawing the grid. Photo and video
 * capture go through setLoadingVisible, which checks camera permissions and then starts either
 * MediaCapture or a CameraRouter activity; onActivityResult and onRequestPermissionsResult finish
 * or retry those flows. Previews and the video player are child fragments, and previewShown plus
 * the fragment fields decide what a key press closes first. Configuration lives in a static field
 * that every instance shares, set by newInstance or resolved in getConfig.
 */
package platform.mediapicker.feature.main.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.base.presenter.IBasePresenter;
import platform.mediapicker.listener.KeyListenerHost;
import platform.mediapicker.listener.OnMediaPickedListener;
import platform.mediapicker.data.bean.CaptureConfig;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.data.constants.MediaPickerType;
import platform.mediapicker.engine.CameraRouter;
import platform.mediapicker.engine.MediaPickerEngine;
import platform.mediapicker.feature.main.container.MediaPickerActivity;
import platform.mediapicker.feature.preview.audio.PreviewAudioDialogFragment;
import platform.mediapicker.feature.preview.image.PreviewImageFragment;
import platform.mediapicker.feature.preview.video.play.PlayVideoFragment;
import platform.mediapicker.feature.preview.video.preview.PreviewVideoFragment;
import platform.mediapicker.ui.fragment.BasePresenterFragment;
import platform.mediapicker.ui.fragment.BasePreviewFragment;
import platform.mediapicker.util.FragmentUtils;
import platform.mediapicker.util.MediaCapture;
import platform.mediapicker.util.PickerUtils;

/**
 * MediaPickerFragment class for media picker first page
 */
public class MediaPickerFragment extends BasePresenterFragment implements MediaPickerContract.View2<MediaPickerContract.Presenter>, MediaPickerListener, BasePresenterFragment.FragmentCallback {

    /**
     * Request codes that route results back in onActivityResult; the two capture codes only need
     * to differ from each other.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 24;
    private static final int REQUEST_CAPTURE_VIDEO = 25;
    /**
     * Permission request codes matched in onRequestPermissionsResult to retry the photo or video
     * capture that asked for them.
     */
    private static final int REQUEST_IMAGE_PERMISSIONS = 101;
    private static final int REQUEST_VIDEO_PERMISSIONS = 102;

    // Use default permissions
    private String[] imagePermission = new String[]{Manifest.permission.CAMERA};
    /**
     * Video capture needs microphone access as well as the camera, so its permission set is
     * checked separately from the photo one.
     */
    private String[] videoPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Created on the first setLoadingVisible call and reused after that; capture results are
     * handed back to it in onActivityResult.
     */
    private MediaCapture mediaCapture;
    /**
     * Non-null only after a video was started through the engine's router, which tells
     * onActivityResult which result format to expect.
     */
    private CameraRouter cameraRouter;
    /**
     * Static, so every instance reads the same value; newInstance overwrites it, and getConfig
     * fills it when it is still null.
     */
    private static MediaPickerConfig config;

    /**
     * Set true when a preview fragment is added and false when removeFragments runs;
     * dismissPreview and showEmptyState rely on it.
     */
    private boolean previewShown;
    private PlayVideoFragment playVideoFragment;
    private PreviewImageFragment previewImageFragment;
    private PreviewVideoFragment previewVideoFragment;
    private List<MediaItem> mediaItems;
    private RecyclerView recyclerView;
    /**
     * Fallback used when the config's max size is -1; it is divided by 1000 before reaching
     * CaptureConfig, giving 60.
     */
    private final long defaultDurationMillis = 60 * 1000;
    /**
     * Passed to the router when asking for its camera activity, and used to read the recorded
     * video path from that activity's result intent.
     */
    private final String videoPathKey = "camera2_video_path";
    private final float compressionRatio = 0.8f;

    @Override
    protected IBasePresenter providePresenter() {
        return newPresenter();
    }

    /**
     * New instance of {@link MediaPickerFragment}
     *
     * @param config {@link MediaPickerConfig}
     * @return MediaPickerFragment {@link MediaPickerFragment}
     */
    public static MediaPickerFragment newInstance(MediaPickerConfig config) {
        // The config is stored statically before the instance exists, so getConfig can reach it
        // without fragment arguments.
        MediaPickerFragment.config = config;
        return new MediaPickerFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures are ignored and leave the picker as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // Finishing is left to MediaCapture, which took the photo and knows where it saved it.
            if (mediaCapture != null) {
                mediaCapture.finishWithImage(data);
            }
        } else if (requestCode == REQUEST_CAPTURE_VIDEO) {
            // A non-null router means the video came from the router's camera activity, which
            // returns only a path string under videoPathKey.
            if (cameraRouter != null) {
                String videoPath = data.getStringExtra(videoPathKey);
                ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setMediaType(MediaPickerType.TYPE_VIDEO);
                // With an empty path, nothing is returned and the picker stays open.
                if (!TextUtils.isEmpty(videoPath)) {
                    mediaInfo.setPath(videoPath);
                    // mediaCapture was already created by setLoadingVisible before the video was
                    // started, so it can derive the file name.
                    String fileName = mediaCapture.getFileName(videoPath);
                    mediaInfo.setName(fileName);
                    mediaInfoList.add(mediaInfo);
                    Intent intent = new Intent();
                    // The single video is returned as a one-element list, and the hosting activity
                    // finishes with RESULT_OK.
                    intent.putParcelableArrayListExtra("EXTRA_picked_media_list", mediaInfoList);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } else {
                // Without a router, the video was recorded by mediaCapture.recordVideo, so
                // MediaCapture also finishes it.
                if (mediaCapture != null) {
                    mediaCapture.finishWithVideo(data);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_IMAGE_PERMISSIONS) {
            // After the permission dialog, capture is retried only if every permission in the set
            // is now granted; a denial leaves the page unchanged.
            if (PickerUtils.hasPermissions(getActivity(), imagePermission)) {
                setLoadingVisible(true);
            }
        } else if (requestCode == REQUEST_VIDEO_PERMISSIONS) {
            if (PickerUtils.hasPermissions(getActivity(), videoPermission)) {
                // false asks setLoadingVisible for video, matching the request that was made.
                setLoadingVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system UI flags are applied before inflation, based on the theme mode in the config.
        applySystemUiStyle();

        View view = inflater.inflate(R.layout.mp_fragment_media_picker, container, false);

        Toolbar toolbar = view.findViewById(R.id.tb_mp_media_picker_bar);
        final TextView confirmButton = view.findViewById(R.id.tv_mp_media_picker_confirm);
        recyclerView = view.findViewById(R.id.rv_mp_media_picker_list);
        final TextView bucketView = view.findViewById(R.id.tv_mp_media_picker_bucket);
        final View bucketContainer = view.findViewById(R.id.v_mp_media_picker_bucket_container);
        bucketView.setTextColor(getConfig().getTheme().getTitleTextColor());
        bucketContainer.setBackgroundColor(getConfig().getTheme().getToolbarColor());

        ((MediaPickerContract.Presenter) presenter).setCount(bucketView, getConfig().getTheme().getDownIcon());
        bucketView.setText(((MediaPickerContract.Presenter) presenter).getTitle(getContext()));

        // The presenter is given the bucket views and the list on each tap, so it works with the
        // live views.
        bucketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MediaPickerContract.Presenter) presenter).bindViews(getContext(), v, bucketView, bucketContainer, recyclerView);
            }
        });

        ((MediaPickerContract.Presenter) presenter).setupToolbar(getActivity(), toolbar);

        // Starts disabled; its state is later driven through updateSelectionCount as the selection
        // count changes.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The instanceof check also covers a missing adapter, so a tap before the grid is
                // bound does nothing.
                if (recyclerView != null && recyclerView.getAdapter() instanceof MediaPickerMainAdapter) {
                    List<MediaInfo> checkedPickerItemList = ((MediaPickerMainAdapter) (recyclerView.getAdapter())).getCheckedItems();
                    // Checked items go to the hosting activity only if it implements
                    // OnMediaPickedListener.
                    if (getActivity() instanceof OnMediaPickedListener) {
                        ((OnMediaPickedListener) getActivity()).onPicked((ArrayList) checkedPickerItemList);
                    }
                }
            }
        });

        ((MediaPickerContract.Presenter) presenter).bindRecyclerView(recyclerView, confirmButton);

        // The ViewModel is scoped to this fragment, so it outlives view recreation.
        MediaPickerMainViewModel selectViewModel = ViewModelProviders.of(this).get(MediaPickerMainViewModel.class);
        // Observation uses the fragment as lifecycle owner, which lasts longer than the view; old
        // observers are dropped first so a recreated view does not add a second one that updates a
        // stale button.
        selectViewModel.getSelectedCount().removeObservers(this);
        selectViewModel.getSelectedCount().observe(this, new Observer() {
            @Override
            public void onChanged(Object item) {
                updateCount((Integer) item);
            }

            public void updateCount(Integer integer) {
                updateSelectionCount(integer, confirmButton);
            }
        });

        // The host forwards key events here. Every event is consumed (returns true): a detached
        // fragment ignores it, an open video player is closed first, and otherwise showEmptyState
        // closes the preview or the picker.
        if (getActivity() instanceof KeyListenerHost) {
            ((KeyListenerHost) getActivity()).setOnKeyListener(new KeyListenerHost.OnKeyListener() {

                @Override
                public boolean onKey(KeyEvent event) {

                    if (!isAdded()) {
                        return true;
                    }

                    if (playVideoFragment != null) {
                        closeVideoPlayer();
                        return true;
                    } else {
                        showEmptyState();
                    }
                    return true;
                }
            });
        }

        return view;
    }

    /**
     * New instance of {@link MediaPickerPresenter}
     *
     * @return Presenter {@link MediaPickerPresenter}
     */
    protected MediaPickerContract.Presenter<MediaPickerContract.View2> newPresenter() {
        // Built with the resolved config, so the presenter sees the same settings as this
        // fragment.
        return new MediaPickerPresenter(getConfig());
    }

    /**
     * Set {@link MediaPickerPresenter} to local presenter
     */
    public void setPresenter(MediaPickerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void releaseResources() {
        // The list is cleared and dropped, then any preview and player are removed, so no child
        // fragment outlives the release.
        if (mediaItems != null) {
            mediaItems.clear();
            mediaItems = null;
        }
        dismissPreview();
        closeVideoPlayer();
        cameraRouter = null;
    }

    @Override
    protected void onDataReady() {
    }

    /**
     * Handles back: closes the video player, then the preview if shown, otherwise the picker.
     */
    @Override
    public void showEmptyState() {
        // The player is always removed first, so when a player and a preview are both open, one
        // call closes both.
        closeVideoPlayer();
        if (previewShown) {
            dismissPreview();
        } else {
            if (getActivity() instanceof MediaPickerActivity) {
                ((MediaPickerActivity) getActivity()).closePicker();
            }
        }
    }

    /**
     * Close transparent activity
     */
    @Override
    public void hideEmptyState() {
        // The request to hide loading is only sent when the activity implements FragmentCallback;
        // otherwise nothing happens.
        if (getActivity() instanceof BasePresenterFragment.FragmentCallback) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_hide_loading", true);
            ((BasePresenterFragment.FragmentCallback) getActivity()).onFragmentResult(this, bundle);
        }
    }

    /**
     * Take photo or video
     *
     * @param takePhoto true for a photo, false for a video
     */
    @Override
    public void setLoadingVisible(boolean takePhoto) {
        // MediaCapture is configured once. For example, a max size of -1 becomes 60000, and 60000
        // / 1000 = 60 goes into CaptureConfig with the 0.8 ratio and the config's authority.
        if (mediaCapture == null) {
            mediaCapture = new MediaCapture(getActivity(), this);
            long size = getConfig().getMaxSize();
            if (size == -1) {
                size = defaultDurationMillis;
            }
            CaptureConfig captureConfig = new CaptureConfig(true, config.getAuthority(), "mp", size / 1000, compressionRatio);
            mediaCapture.setConfig(captureConfig);
        }

        Context context = getContext();
        // Returns once the fragment has no context; mediaCapture may already exist at that point
        // and is reused on the next call.
        if (context == null) {
            return;
        }

        if (takePhoto) {
            // Missing permissions trigger a request; onRequestPermissionsResult calls this method
            // again once they are granted.
            if (!PickerUtils.hasPermissions(getActivity(), imagePermission)) {
                requestPermissions(imagePermission, REQUEST_IMAGE_PERMISSIONS);
            } else {
                mediaCapture.takePicture(getContext(), REQUEST_CAPTURE_IMAGE);
            }
        } else {
            if (!PickerUtils.hasPermissions(getActivity(), videoPermission)) {
                requestPermissions(videoPermission, REQUEST_VIDEO_PERMISSIONS);
            } else {
                // A router registered on the engine takes priority for video and launches its own
                // camera activity; otherwise MediaCapture records through its own path.
                cameraRouter = MediaPickerEngine.getInstance().getCameraRouter();
                if (cameraRouter != null) {
                    Class<?> clazz = cameraRouter.getCameraActivity(videoPathKey);
                    Intent cameraIntent = new Intent(context, clazz);
                    startActivityForResult(cameraIntent, REQUEST_CAPTURE_VIDEO);
                } else {
                    mediaCapture.recordVideo(context, REQUEST_CAPTURE_VIDEO);
                }
            }
        }
    }

    /**
     * Preview view pager
     *
     * @param list      the media items
     * @param position  the position which user slected
     * @param mediaType the image or video type {@link MediaPickerType}
     */
    @Override
    public void showMediaList(List<MediaItem> list, int position, MediaPickerType mediaType) {
        // A null list shows nothing.
        if (list == null) {
            return;
        }

        BasePreviewFragment previewFragment = null;
        // Audio opens a dialog, and video may open the system player; both return early. Only the
        // image and in-app video previews reach addPreviewFragment, and any type not matched
        // leaves previewFragment null, which addPreviewFragment ignores.
        switch (mediaType) {
            case TYPE_IMAGE:
                previewImageFragment = PreviewImageFragment.newInstance(list, position);
                previewFragment = previewImageFragment;
                break;
            case TYPE_AUDIO:
                showAudioPreview(list, position);
                return;
            case TYPE_VIDEO:
                if (getConfig().useSystemVideoPlayer()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(list.get(position).getMediaInfo().getPath()), "video/*");
                    startActivity(intent);
                    return;
                } else {
                    // This branch runs only when useSystemVideoPlayer() is false, so the preview
                    // receives false for that flag.
                    previewVideoFragment = PreviewVideoFragment.newInstance(list, position, getConfig().getAuthority(), getConfig().useSystemVideoPlayer());
                    previewFragment = previewVideoFragment;
                    break;
                }
        }
        addPreviewFragment(previewFragment);
    }

    /**
     * Show video player fragment
     *
     * @param prevFragment the requesting fragment
     * @param args         holds the video file path
     */
    @Override
    public void onFragmentResult(Fragment prevFragment, Bundle args) {
        // Only a non-empty video path opens the player. It is placed in the picker container,
        // separate from the preview container, so it can sit above an open preview.
        if (args != null && !TextUtils.isEmpty(args.getString("bundle_video_file_path"))) {
            playVideoFragment = PlayVideoFragment.newInstance(args.getString("bundle_video_file_path"));
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // risk of it not being restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_mp_media_picker_container, playVideoFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void updateSelectionCount(Integer integer, TextView confirmButton) {

        // A null count or missing config skips the update.
        if (integer == null || getConfig() == null) {
            return;
        }

        ((MediaPickerContract.Presenter) presenter).updateEmptyState(integer != 0, integer, getConfig().getMaxSelect(),
                new WeakReference<TextView>(confirmButton));

        // Every row is redrawn after a count change, so per-item state such as checkboxes matches
        // the new selection.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Preview audio with dialog
     *
     * @param list     the media items
     * @param position the position which user slected
     */
    private void showAudioPreview(List<MediaItem> list, int position) {
        // The position must lie in 0 to size - 1; for example, a list of 3 accepts 0, 1 or 2. The
        // dialog uses the parent fragment manager, not the child one.
        if (list == null || position < 0 || position > list.size() - 1 || getFragmentManager() == null) {
            return;
        }
        PreviewAudioDialogFragment.newInstance(list.get(position).getMediaInfo()).show(getFragmentManager(), PreviewAudioDialogFragment.class.getSimpleName());
    }

    /**
     * Add preview fragment
     *
     * @param fragment {@link #showMediaList(List, int, MediaPickerType)}
     */
    private void addPreviewFragment(BasePreviewFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Previews go into their own container with scale animations, and previewShown is set only
        // after the commit is queued.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.mp_scale_in_magnify, R.anim.mp_scale_out_shrink)
                .add(R.id.fl_mp_media_picker_preview_container, fragment)
                .commitAllowingStateLoss();
        previewShown = true;
    }

    /**
     * Dismiss preview page
     */
    private void dismissPreview() {
        // Without an open preview there is nothing to remove, so the fields are left as they are.
        if (!previewShown) {
            return;
        }
        // Both references are passed, and either may be null; removeFragments also resets
        // previewShown.
        removeFragments(previewImageFragment, previewVideoFragment);
        previewImageFragment = null;
        previewVideoFragment = null;
    }

    /**
     * Remove video or image fragment
     *
     * @param fragments {@link Fragment}
     */
    private void removeFragments(Fragment... fragments) {
        FragmentUtils.removeFragments(getChildFragmentManager(), R.anim.mp_scale_in_magnify, R.anim.mp_scale_out_shrink, fragments);
        previewShown = false;
    }

    /**
     * Remove video player
     */
    private void closeVideoPlayer() {
        // Safe to call with no player open. The fullscreen window flag is cleared, so the page
        // leaves fullscreen once the player closes.
        FragmentUtils.removeFragments(getChildFragmentManager(), android.R.anim.fade_in, android.R.anim.fade_out, playVideoFragment);
        playVideoFragment = null;
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Get user configs
     *
     * @return MediaPickerConfig
     */
    private MediaPickerConfig getConfig() {

        // Resolution order: the static value, then the hosting MediaPickerActivity's config, then
        // a default built from null, so callers never get null.
        if (config == null && getActivity() != null && getActivity() instanceof MediaPickerActivity) {
            config = ((MediaPickerActivity) getActivity()).getConfig();
        }

        if (config == null) {
            config = new MediaPickerConfig(null);
        }
        return config;
    }

    private void applySystemUiStyle() {

        // Theme mode 0 gets a fullscreen layout; every other mode gets a light status bar.
        if (getConfig().getTheme().getThemeMode() == 0) {
            setFullscreenUi();
        } else {
            setLightStatusBar();
        }
    }

    /**
     * Light status bar, only android 6.0 can use.
     */
    private void setLightStatusBar() {
        if (getActivity() == null) {
            return;
        }

        // The light status bar flag needs API 23 (M) or later; on older versions nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getActivity().getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Full screen layout style.
     */
    protected void setFullscreenUi() {
        if (getActivity() == null) {
            return;
        }
        View decor = getActivity().getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
