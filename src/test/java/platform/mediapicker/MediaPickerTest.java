/*
 * Drives the avatar flow from the personal settings screen through the media picker and back.
 * setUp makes the stub answer an upload whose body contains "headimg" with an image url, and
 * anything else with user 42. It also saves a logged-in user, grants storage and camera
 * permissions, writes a three-byte cat.jpg and registers Media as the MediaStore provider, so the
 * picker lists that one file. openPicker clicks the settings photo, builds the picker from the
 * intent that was started and lays out its list. The tests then pick the picture or use the camera
 * cell, hand the picker's result back to settings, and check the multipart upload and the new
 * photo url.
 */
package platform.mediapicker;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.personalcenter.bean.LoginResult;
import com.pb.book.personalcenter.PersonalSettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import platform.mediapicker.feature.main.container.MediaPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /**
     * Every body the stub server receives, in order. Tests read the last one as the upload.
     */
    private final List<String> asked = new ArrayList<>();
    private MockWebServer server;

    /** The device's media store with one picture. */
    public static class Media extends ContentProvider {
        /**
         * Set in setUp before the provider is registered. It is static because Robolectric creates
         * the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. The seven values therefore
            // have to line up with the picker's projection, and a projection of another length
            // makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, path, "cat.jpg", "image/jpeg", 3L, 100L, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            asked.add(body);
            // Only the avatar upload names a headimg part; every other request gets the user
            // reply.
            return body.contains("headimg") ? "{\"url\":\"http://img/cat.jpg\",\"w\":\"1\",\"h\":\"1\"}" : "{\"userid\":\"42\",\"headimgurl\":\"\"}";
        });
        LoginResult.UserInfoContent user = new LoginResult.UserInfoContent();
        user.uid = "42";
        user.token = "tk";
        user.headimgurl = "";
        // Stores a user with uid 42 and a token, so the settings screen has a saved user and the
        // upload's uid part reads 42.
        AccountManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user, false);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker can list media without asking. The last test denies the
        // two storage permissions again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(app.getCacheDir(), "cat.jpg");
        // The bytes only have to exist at the path that the provider reports.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Media.path = picture.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so the picker's media-store queries reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Kept across openPicker and the tests so the picker's result can be handed back to the intent
     * that opened it.
     */
    private PersonalSettingActivity setting;
    private Intent open;

    /** The picker the settings' photo opens, its media list laid out. */
    private MediaPickerActivity openPicker() throws Exception {
        setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        setting.findViewById(R.id.iv_setting_photo).performClick();
        open = shadowOf(setting).getNextStartedActivity();
        // The settings photo must start MediaPickerActivity and no other screen.
        assertEquals(MediaPickerActivity.class.getName(), open.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, open).setup().get();
        run();
        RecyclerView list = picker.findViewById(platform.mediapicker.R.id.rv_mp_media_picker_list);
        // Passing 0 to measure means unspecified width and height. The fixed layout that follows
        // gives the RecyclerView room to create its item views, which the tests reach through
        // getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return picker;
    }

    @Test
    public void aPictureFromTheDeviceBecomesTheUploadedAvatar() throws Exception {
        MediaPickerActivity picker = openPicker();
        RecyclerView list = picker.findViewById(platform.mediapicker.R.id.rv_mp_media_picker_list);
        // Child 0 is the camera cell and child 1 is the picture; the last test counts these two
        // items.
        list.getChildAt(1).findViewById(platform.mediapicker.R.id.cb_mp_media_item_check).performClick();
        picker.findViewById(platform.mediapicker.R.id.tv_mp_media_picker_confirm).performClick();
        // Confirming finishes the picker, leaving its result intent behind for settings.
        assertTrue(picker.isFinishing());

        // The picker's result intent is delivered to settings as the answer to the intent that
        // opened the picker, and settings then uploads the picture.
        shadowOf(setting).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        run();
        String upload = asked.get(asked.size() - 1);
        // The body must name a headimg part with filename cat.jpg and contain a part whose value
        // is 42, the saved uid. The body itself is the failure message.
        assertTrue(upload, upload.contains("name=\"headimg\"; filename=\"cat.jpg\"") && upload.contains("\r\n\r\n42\r\n"));
        // The photo url is taken from the url field of the stub's reply.
        assertEquals("http://img/cat.jpg", setting.getPhotoUrl());
        assertTrue(setting.isPhotoChanged());
    }

    @Test
    public void theCameraCellTakesAPhotoThatBecomesTheAvatar() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the capture intent resolvable, so
        // the picker can start it.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        // as on a device, the public folders lie in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The Pictures folder is reported as mounted so that it can be used to store the shot.
        ShadowEnvironment.setExternalStorageState(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED);
        MediaPickerActivity picker = openPicker();
        RecyclerView list = picker.findViewById(platform.mediapicker.R.id.rv_mp_media_picker_list);
        list.getChildAt(0).findViewById(platform.mediapicker.R.id.v_mp_capture_container).performClick();

        Intent shoot = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera is handed a content uri under the app's own authority rather than a file
        // path.
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.weldelia.app_mangguo.fp", output.getAuthority());
        // Stands in for the camera by writing bytes to Pictures/mp under the uri's last segment.
        // The write only succeeds if the mp folder already exists by now.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "mp/" + output.getLastPathSegment()).toPath(), new byte[]{4, 5});
        // A RESULT_OK from the camera finishes the picker with no confirm click.
        shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());

        shadowOf(setting).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        run();
        String upload = asked.get(asked.size() - 1);
        // The uploaded filename starts with JPEG_ for a shot taken by the camera, instead of
        // cat.jpg.
        assertTrue(upload, upload.contains("name=\"headimg\"; filename=\"JPEG_"));
        assertEquals("http://img/cat.jpg", setting.getPhotoUrl());
    }

    @Test
    public void thePickerAsksForTheStorageFirstAndListsThePicturesOnceGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes back the two storage permissions that setUp granted; the camera permission stays.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        setting.findViewById(R.id.iv_setting_photo).performClick();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // The picker asks for permission as soon as it is created, with READ_EXTERNAL_STORAGE
        // first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The permissions are granted and then reported as a result. The value 0 is
        // PackageManager.PERMISSION_GRANTED for both.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        run();
        RecyclerView list = picker.findViewById(platform.mediapicker.R.id.rv_mp_media_picker_list);
        assertEquals(2, list.getAdapter().getItemCount()); // the camera cell and the picture
    }
}
