/*
 * Tests UploadCoverActivity and NovelPubSuccessActivity. The handlers answer GET requests with an
 * empty array. In the commit test, a body with uploadfile gets a cover url, and any other body is
 * logged in posted as its name= value plus whether it had cover=, then answered with a share url.
 * That test picks a cover through a returned MediaInfo, types a name, and commits. It expects a
 * single post and a NovelPubSuccessActivity carrying the share, which the second test checks is
 * copied to the clipboard. The last test checks that editing a novel whose cover has no image
 * leaves tv_other visible.
 */
package com.wd.dhedit.novel;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pb.book.R;
import com.pb.book.bean.ShareInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.mediapicker.data.bean.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class UploadCoverTest {
    private final List<String> posted = new ArrayList<>();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // thePublishedScreenCopiesTheShareLink never starts a server, so server can be null here.
        if (server != null) server.shutdown();
    }

    @Test
    public void aCommitWithAPickedCoverAndANameOpensThePublishedScreenWithItsShare() throws Exception {
        server = serve((request, body) -> {
            if (request.getMethod().equals("GET")) return "[]";
            if (body.contains("uploadfile")) return "{\"cover\":{\"url\":\"c.png\"}}";
            // The regex keeps "name=" and its word characters, and the boolean records whether
            // cover= was sent, so "name=Night true" means the name and the uploaded cover were
            // committed together.
            posted.add(body.replaceAll(".*\\b(name=\\w*).*", "$1") + " " + body.contains("cover="));
            return "{\"share_info\":{\"url\":\"http://share/1\"}}";
        });
        UploadCoverActivity upload = Robolectric.buildActivity(UploadCoverActivity.class,
                new Intent().putExtra("type", "1").putExtra("novel_id", "12")).setup().get();
        upload.findViewById(R.id.iv_cover).performClick();
        MediaInfo picked = new MediaInfo();
        // A real temporary file is used as the picked path.
        picked.setPath(File.createTempFile("cover", ".png").getPath());
        ArrayList<MediaInfo> list = new ArrayList<>(List.of(picked));
        // The picker's result is sent back against the intent the cover tap started, with the
        // picked list under EXTRA_picked_media_list.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_picked_media_list", list));
        run();
        ((EditText) upload.findViewById(R.id.et_novel_title)).setText("Night");
        upload.findViewById(R.id.common_title_bar_right_text_view).performClick();
        run();
        assertEquals(List.of("name=Night true"), posted);
        Intent success = nextStarted(NovelPubSuccessActivity.class);
        // The share extra is a serialized ShareInformation whose linkUrl comes from the commit
        // reply's share_info url.
        assertEquals("http://share/1", ((ShareInformation) success.getSerializableExtra("share")).linkUrl);
    }

    @Test
    public void thePublishedScreenCopiesTheShareLink() {
        ShareInformation share = new ShareInformation();
        share.linkUrl = "http://share/1";
        NovelPubSuccessActivity success = Robolectric.buildActivity(NovelPubSuccessActivity.class,
                new Intent().putExtra("share", share)).setup().get();
        success.findViewById(R.id.tv_share_fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editingANovelWhoseCoverHasNoImageKeepsTheCoverHint() throws Exception {
        // Type 0 opens an existing novel for editing, and its cover object is empty, with no
        // image.
        server = serve((request, body) -> request.getMethod().equals("GET") ? "[]" : "{\"name\":\"Night\",\"cover\":{}}");
        UploadCoverActivity upload = Robolectric.buildActivity(UploadCoverActivity.class,
                new Intent().putExtra("type", "0").putExtra("novel_id", "12")).setup().get();
        run();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_other).getVisibility());
    }
}
