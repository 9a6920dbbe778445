/*
 * Hosts the media picker. It asks for storage permissions first and only then builds the picker
 * fragment with a loading fragment stacked above it in one container. The config comes from the
 * launching intent. When MediaPickerFragment reports through onFragmentResult that loading is
 * done, the loading fragment is removed. The picked media goes back to the caller on the launching
 * intent via setResult, and the activity closes with a slide animation.
 */
package platform.mediapicker.feature.main.container;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.feature.main.detail.MediaPickerFragment;
import platform.mediapicker.feature.main.detail.MediaPickerListener;
import platform.mediapicker.listener.OnMediaPickedListener;
import platform.mediapicker.ui.activity.BaseMediaPickerActivity;
import platform.mediapicker.ui.fragment.BasePresenterFragment;
import platform.mediapicker.util.FragmentUtils;
import platform.mediapicker.util.PickerUtils;

/**
 * <p>Description  : MediaPickerActivity.</p>
 */
public class MediaPickerActivity extends BaseMediaPickerActivity
        implements OnMediaPickedListener, BasePresenterFragment.FragmentCallback {
    /**
     * This request code is matched again in onRequestPermissionsResult to tell this request apart
     * from others.
     */
    private static final int REQUEST_PERMISSIONS = 10;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private MediaPickerLoadingFragment loadingFragment;
    private MediaPickerListener pickerFragment;
    private MediaPickerConfig config;
    /**
     * The creation bundle is kept because initPicker can run later, from the permission callback,
     * and needs to know whether fragments are being restored.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before the content view so the layout draws under the
        // transparent status bar from the start.
        setupWindow();
        setContentView(R.layout.mp_layout_frame);

        savedState = savedInstanceState;
        if (!PickerUtils.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            initPicker();
        }
    }

    /**
     * The picker fragment goes into the container first and the loading fragment is added over it,
     * so the loading screen covers the picker until it is removed.
     */
    private void initPicker() {
        Intent intent = getIntent();
        if (null != intent) {
            // This key must match the one the launching code uses to put the config. If it is
            // absent, a null config reaches MediaPickerFragment.newInstance.
            config = intent.getParcelableExtra("EXTRA_media_picker_config");
            showPicker(config);
        }
        // On recreation the fragment manager restores the loading fragment itself, so it is found
        // by tag instead of a second copy being added.
        if (null != savedState) {
            loadingFragment = (MediaPickerLoadingFragment) getSupportFragmentManager()
                    .findFragmentByTag(MediaPickerLoadingFragment.class.getSimpleName());
        } else {
            loadingFragment = new MediaPickerLoadingFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_mp_frame_layout_container, loadingFragment, MediaPickerLoadingFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS == requestCode) {
            // This checks the permissions returned by the callback. If any of them is still
            // missing, the picker closes without being built.
            if (!PickerUtils.hasPermissions(MediaPickerActivity.this, permissions)) {
                closePicker();
            } else {
                initPicker();
            }
        }
    }

    /**
     * Returns null until initPicker has read the intent, for example while the permission dialog
     * is still open.
     */
    public MediaPickerConfig getConfig() {
        return config;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pickerFragment = null;
        // If onFragmentResult has already hidden the loading fragment, the field is null at this
        // point.
        FragmentUtils.removeFragments(getSupportFragmentManager()
                , android.R.anim.slide_in_left
                , android.R.anim.slide_out_right
                , loadingFragment);
        loadingFragment = null;
    }

    /**
     * 设置状态栏透明
     */
    protected void setupWindow() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A transparent status bar colour is only available from Lollipop on. Older versions keep
        // just the fullscreen layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void showPicker(MediaPickerConfig config) {
        // The null check keeps one picker fragment per activity instance, even if initPicker runs
        // more than once.
        if (pickerFragment == null) {
            MediaPickerFragment fragment = MediaPickerFragment.newInstance(config);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_mp_frame_layout_container, fragment)
                    .commit();
            pickerFragment = fragment;
        }
    }

    @Override
    public void onPicked(ArrayList<MediaInfo> mediaList) {
        // The launching intent is reused as the result intent. With a null list nothing is
        // returned and the picker stays open.
        if (null != mediaList && null != getIntent()) {
            getIntent().putParcelableArrayListExtra("EXTRA_picked_media_list", mediaList);
            setResult(RESULT_OK, getIntent());
            closePicker();
        }
    }

    @Override
    public void onFragmentResult(Fragment fragment, Bundle result) {
        if (null == result) {
            return;
        }

        // A missing key reads as false, so only an explicit true removes the loading screen.
        boolean hideLoading = result.getBoolean("EXTRA_hide_loading");
        if (hideLoading) {
            hideFragments(loadingFragment);
            // Clearing the field stops onDestroy from trying to remove the same fragment again.
            loadingFragment = null;
        }
    }

    public void closePicker() {
        finish();
        // Set right after finish, this gives the closing activity its slide transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void hideFragments(Fragment... fragments) {
        FragmentUtils.removeFragments(getSupportFragmentManager(),
                android.R.anim.fade_in, android.R.anim.fade_out, fragments);
    }
}
