/*
 * Launches the system camera for a photo or a video, with the output written to a timestamped file
 * this class chooses. When the result comes back, the host activity is finished with that file
 * returned as a one-item picked-media list. The launch methods store the output path and Uri in
 * fields, so finishWithImage or finishWithVideo must be called on the same instance afterwards.
 * setConfig must come before any launch, because the output folder, the FileProvider authority and
 * the video quality all come from the config. A static helper also opens a video in an external
 * player.
 */
package platform.mediapicker.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import platform.mediapicker.data.bean.CaptureConfig;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.constants.MediaPickerType;

/**
 * 拍照 录像
 */
public class MediaCapture {
    /**
     * Weak references, so get() returns null once the activity or fragment has been collected. The
     * activity also receives the result and is finished.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Null when built with the activity-only constructor; the camera is then started from the
     * activity, which receives the result.
     */
    private final WeakReference<Fragment> fragmentRef;
    /**
     * title is used as the FileProvider authority, enabled chooses public or app-specific storage,
     * hint names an optional subfolder, and quality is passed as the video quality extra.
     */
    private CaptureConfig config;

    /**
     * Uri handed to the camera by the latest launch. The finish methods revoke the pre-API-21
     * grants on it.
     */
    private Uri captureUri;
    /**
     * Absolute path of the latest photo or video output; the finish methods return it as the
     * picked media.
     */
    private String imagePath;
    private String videoPath;
    private MediaPlayer mediaPlayer;

    public MediaCapture(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = null;
    }

    public MediaCapture(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Asks the package manager, through the application context, whether the device has a camera.
     */
    public static boolean hasCamera(Context context) {
        return context.getApplicationContext()
                .getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void setConfig(CaptureConfig config) {
        this.config = config;
    }

    /**
     * Does nothing unless some activity can handle the capture intent and an output path can be
     * chosen.
     */
    public void takePicture(Context context, int captureRequestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {

            File imageFile = null;
            try {
                // Failures are printed and leave the file null, which skips the launch.
                imageFile = createOutputFile(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                imagePath = imageFile.getAbsolutePath();
                captureUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    captureUri = FileProvider.getUriForFile(activityRef.get(), config.title, imageFile);
                } else {
                    captureUri = Uri.fromFile(imageFile);
                }

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                // Lets the camera app write to the output Uri.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Before API 21 the intent flag does not cover the Uri placed in EXTRA_OUTPUT, so
                // every activity that can handle the intent is granted read and write explicitly;
                // the finish methods revoke these grants.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                                .FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                // With a fragment, the result is delivered to that fragment's onActivityResult;
                // otherwise it goes to the activity's.
                if (this.fragmentRef != null) {
                    this.fragmentRef.get().startActivityForResult(captureIntent, captureRequestCode);
                } else {
                    activityRef.get().startActivityForResult(captureIntent, captureRequestCode);
                }
            }
        }
    }

    /**
     * Same flow as takePicture but for a video file, with quality and duration-limit extras added.
     */
    public void recordVideo(Context context, int captureRequestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {

            // Create the File where the photo/video should go
            File videoFile = null;
            try {
                videoFile = createOutputFile(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (videoFile != null) {
                videoPath = videoFile.getAbsolutePath();
                Uri videoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri = FileProvider.getUriForFile(activityRef.get(), config.title, videoFile);
                } else {
                    videoUri = Uri.fromFile(videoFile);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // Stored only after the Uri is built, so finishWithVideo revokes the same Uri that
                // was granted.
                captureUri = videoUri;
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                                .FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                // Control the video quality and duration
                captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.quality);
                // EXTRA_DURATION_LIMIT is in seconds, so each recording is capped at sixty
                // seconds.
                int durationLimit = 60;
                captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);

                if (this.fragmentRef != null) {
                    this.fragmentRef.get().startActivityForResult(captureIntent, captureRequestCode);
                } else {
                    activityRef.get().startActivityForResult(captureIntent, captureRequestCode);
                }
            }
        }
    }

    /**
     * The result intent is not read, because the camera wrote to the file chosen before launch.
     * This method builds one image MediaInfo from the stored path, sets it as the activity's OK
     * result, revokes pre-21 grants, starts a media scan and finishes the activity.
     */
    public void finishWithImage(Intent data) {
        Uri outputUri = captureUri;
        String path = imagePath;

        ArrayList<MediaInfo> arrayList = new ArrayList<>();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setMediaType(MediaPickerType.TYPE_IMAGE);
        // Name without folder or extension, for example Pictures/JPEG_x.jpg gives JPEG_x.
        mediaInfo.setName(getFileName(imagePath));
        mediaInfo.setPath(path);
        arrayList.add(mediaInfo);

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_picked_media_list", arrayList);
        activityRef.get().setResult(Activity.RESULT_OK, intent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activityRef.get().revokeUriPermission(outputUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Adds the new photo to the media store. The application context is passed because the
        // activity finishes right after, while the scan completes asynchronously.
        new SingleMediaScanner(activityRef.get().getApplicationContext(), path, new SingleMediaScanner.OnScanFinishedListener() {
            @Override
            public void onScanFinished() {
                Log.i("SingleMediaScanner", "scan finish!");
            }
        });
        activityRef.get().finish();
    }

    /**
     * Returns the text between the last slash and the last dot, for example
     * /storage/Movies/MP4_x.mp4 gives MP4_x. If either character is missing it returns null. For
     * /a.b/c the dot comes before the slash, start is 4 and end is 2, and substring throws.
     */
    public String getFileName(String path) {
        String filename = null;
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            filename = path.substring(start + 1, end);
        }
        return filename;
    }

    /**
     * Same as finishWithImage but for the video path, and no media scan is started.
     */
    public void finishWithVideo(Intent data) {
        Uri outputUri = captureUri;

        ArrayList<MediaInfo> arrayList = new ArrayList<>();

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setMediaType(MediaPickerType.TYPE_VIDEO);
        mediaInfo.setPath(videoPath);
        mediaInfo.setName(getFileName(videoPath));
        arrayList.add(mediaInfo);

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_picked_media_list", arrayList);
        activityRef.get().setResult(Activity.RESULT_OK, intent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activityRef.get().revokeUriPermission(outputUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activityRef.get().finish();
    }

    /**
     * Chooses the output path but does not create the file. Names use a timestamp to the second,
     * so two captures in the same second get the same name. Returns null when the volume holding
     * the path is not mounted.
     */
    private File createOutputFile(boolean isImage) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filename = String.format(isImage ? "JPEG_%s.jpg" : "MP4_%s.mp4", timeStamp);
        File storageDir;

        // enabled picks the shared Pictures or Movies folder, which may not exist yet and so is
        // created. Otherwise the app's own external folder is used.
        if (config.enabled) {//外部公共目录
            if (isImage) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            }

            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
        } else {//应用自己的外部目录
            if (isImage) {
                storageDir = activityRef.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            } else {
                storageDir = activityRef.get().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            }
        }

        // A non-null hint adds a subfolder under the chosen folder, created on demand.
        if (config.hint != null) {
            storageDir = new File(storageDir, config.hint);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
        }
        File outputPath = new File(storageDir, filename);

        // Only MEDIA_MOUNTED passes, so a read-only or removed volume also yields null.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(outputPath))) {
            return null;
        }
        return outputPath;
    }

    /**
     * 预览视频
     */
    public static void previewVideo(Context activity, String path, @NonNull String authority) {
        // Empty path or authority returns without opening anything.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(authority)) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT > 21) {
            File file = new File(Uri.decode(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (TextUtils.isEmpty(authority)) {
                    return;
                }
                uri = FileProvider.getUriForFile(activity,
                        authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.parse(path);
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(path));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an activity; with CLEAR_TASK, the task
        // the player starts in is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Lets the player read a FileProvider content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有支持视频预览的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
