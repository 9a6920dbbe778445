/*
 * Exercises NovelEditActivity against a handler that records in sent every body carrying roles=,
 * content= or uploadfile, and answers every other request with CHAPTER. A recorded body gets a
 * novel_id 5 with a share link when it has type=0, and empty data otherwise. The test registers
 * itself on EventBus's default bus in setUp and unregisters in tearDown, so onEvent counts the
 * EditCompleteEvent posts. open builds the editor for a novel id with chapter 9 and edit_type 0.
 * The tests then send lines with bt_dis_detail_pub, use the row popup opened from iv_edit, pick
 * roles in the RecyclerView, and read lines through getContentList.
 */
package com.wd.dhedit.novel;

import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.wd.dhedit.account.bean.EditCompleteEvent;
import com.wd.dhedit.novel.bean.DuiHuaObject;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NovelEditTest {

    /**
     * Two roles with ids 1 (Ann) and 7 (Bob), a type 1 line spoken by user_id 1, and a type 101
     * line with no user; the row counts below start from these two lines.
     */
    private static final String CHAPTER = "{\"roles\":[{\"id\":1,\"name\":\"Ann\"},{\"id\":7,\"name\":\"Bob\"}],"
            + "\"contents\":[{\"type\":1,\"detail\":{\"user_id\":1,\"content\":\"Hi there\"}},"
            + "{\"type\":101,\"detail\":{\"content\":\"Night falls\"}}]}";

    private MockWebServer server;
    /** Bodies of the requests that send a line, save or publish. */
    private final List<String> sent = new ArrayList<>();
    /**
     * Each EditCompleteEvent delivered while this test is registered.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            if (body.contains("roles=") || body.contains("content=") || body.contains("uploadfile")) {
                sent.add(body);
                // Only a type=0 body gets novel_id 5 back; publishLeadsToUploadCover expects that
                // id to reach UploadCoverActivity.
                return body.contains("type=0") ? "{\"novel_id\":\"5\",\"share_info\":{\"url\":\"http://s/5\"}}" : "{}";
            }
            return CHAPTER;
        });
        // The de.greenrobot EventBus delivers to public methods named onEvent, so onEvent must
        // keep that name and stay public.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus is shared, so unregistering stops this instance from collecting the
        // events of later tests.
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    public void onEvent(EditCompleteEvent event) {
        events.add(event);
    }

    private NovelEditActivity open(String novelId) throws InterruptedException {
        // An empty novelId is allowed; roleCreatedForANewNovelJoinsTheRoleList uses it and expects
        // CreateRoleActivity to be started for result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelEditActivity.class)
                .putExtra("novel_id", novelId).putExtra("chapter_id", "9").putExtra("edit_type", "0");
        NovelEditActivity activity = Robolectric.buildActivity(NovelEditActivity.class, intent).setup().get();
        run();
        return activity;
    }

    private void chooseRole(NovelEditActivity activity, int position) {
        RecyclerView roles = activity.findViewById(R.id.recycler_view);
        // RecyclerView only finds view holders for children it has laid out, so without measure
        // and layout the lookup below would return null.
        roles.measure(0, 0);
        roles.layout(0, 0, 1000, 100);
        roles.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensChapterWithItsLinesUnderTheirRoles() throws Exception {
        NovelEditActivity activity = open("5");
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains("Hi there") && shown.contains("Night falls"));
        // The role list shows two items more than there are roles: CHAPTER's two roles give 4
        // here, and the single created role gives 3 further down.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void typedLineIsSentAsTheChosenRoleAndAnEmptyOneIsNot() throws Exception {
        NovelEditActivity activity = open("5");
        // A send with empty input must not reach the server.
        activity.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertTrue(sent.isEmpty());

        // The assertion below expects position 1 to send the line as Bob, user_id 7.
        chooseRole(activity, 1);
        ((EditText) activity.findViewById(R.id.ed_dis_detail)).setText("Where to?");
        activity.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        // The body is URL-encoded, so it is decoded before matching the JSON. position=2 is the
        // number of lines already in the chapter, so the new line goes after both of them.
        String body = java.net.URLDecoder.decode(sent.get(0), "UTF-8");
        assertTrue(body, body.contains("\"content\":\"Where to?\"") && body.contains("\"user_id\":7") && body.contains("position=2"));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Where to?"));
        // After a send, the row count goes from 2 to 3 and the input is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.ed_dis_detail)).getText().toString());
    }

    @Test
    public void deletedLineLeavesTheList() throws Exception {
        NovelEditActivity activity = open("5");
        ListView list = activity.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        // The delete runs without a server step, and the one row left is the type 101 line.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Night falls"));
    }

    /**
     * Opens the popup from a row's iv_edit and clicks the menu item with the given id in the
     * latest popup window.
     */
    private void fromMenu(ListView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.iv_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void anEditedLineReplacesItsOwnAndOneInsertedBelowGoesUnderIt() throws Exception {
        NovelEditActivity activity = open("5");
        ListView list = activity.findViewById(R.id.listview);
        EditText text = activity.findViewById(R.id.ed_dis_detail);
        // tv_edit loads row 0's text into the input, and the next send replaces that row in place
        // rather than adding one.
        fromMenu(list, 0, R.id.tv_edit);
        assertEquals("Hi there", text.getText().toString());
        text.setText("Hello there");
        activity.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        // tv_xiacha on row 0 makes the next send land at index 1, so the end order is edited line,
        // new line, "Night falls": 2 lines plus 1 makes 3.
        fromMenu(list, 0, R.id.tv_xiacha);
        text.setText("Who is it?");
        activity.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hello there", activity.getContentList().get(0).detail.content);
        assertEquals("Who is it?", activity.getContentList().get(1).detail.content);
        assertEquals("Night falls", activity.getContentList().get(2).detail.content);
    }

    @Test
    public void leavingSavesTheDraftWhenAsked() throws Exception {
        NovelEditActivity activity = open("5");
        // A back key press with a null event opens a dialog; its positive button saves the draft,
        // finishes the activity, and posts one EditCompleteEvent.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run();
        assertTrue(activity.isFinishing());
        // The saved draft carries the existing line "Hi there".
        assertTrue(sent.get(0), java.net.URLDecoder.decode(sent.get(0), "UTF-8").contains("\"content\":\"Hi there\""));
        assertEquals(1, events.size());
    }

    @Test
    public void publishLeadsToUploadCover() throws Exception {
        NovelEditActivity activity = open("5");
        // Three lines are sent before publishing, which makes sent hold three bodies before the
        // publish request.
        for (int i = 0; i < 3; i++) {
            ((EditText) activity.findViewById(R.id.ed_dis_detail)).setText("line " + i);
            activity.findViewById(R.id.bt_dis_detail_pub).performClick();
            run();
        }
        // The title bar's right text publishes; the type=0 reply leads to UploadCoverActivity with
        // novel_id 5 and type 0, one EditCompleteEvent, and the editor finishing.
        activity.findViewById(R.id.common_title_bar_right_text_view).performClick();
        run();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("novel_id"));
        assertEquals("0", next.getStringExtra("type"));
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleCreatedForANewNovelJoinsTheRoleList() throws Exception {
        NovelEditActivity activity = open("");
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        CreateRoleActivity role = Robolectric.buildActivity(CreateRoleActivity.class, create).setup().get();
        ((EditText) role.findViewById(R.id.et_role_name)).setText("Cat");
        role.findViewById(R.id.common_title_bar_right_text_view).performClick();
        assertTrue(role.isFinishing());
        shadowOf(activity).receiveResult(create, shadowOf(role).getResultCode(), shadowOf(role).getResultIntent());
        RecyclerView roles = activity.findViewById(R.id.recycler_view);
        // One created role gives 3 items; the new role is first in getRoleList, and the selected
        // role has id 1.
        assertEquals(3, roles.getAdapter().getItemCount());
        assertEquals("Cat", activity.getRoleList().get(0).name);
        assertEquals(1L, activity.getSelectRole().id);
    }

    @Test
    public void recordedVoiceLineIsSentWithItsLength() throws Exception {
        NovelEditActivity activity = open("5");
        activity.findViewById(R.id.btn_audio).performClick();
        View record = activity.findViewById(R.id.record_voice_btn);
        assertEquals(View.VISIBLE, record.getVisibility());
        // ACTION_DOWN starts recording. Three bytes are then written to getAudioPath so a file
        // exists, and the 1.6 second sleep comes before ACTION_UP ends the take.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        try (FileOutputStream out = new FileOutputStream(activity.getAudioPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        Thread.sleep(1600);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        run();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"duration\":1") && sent.get(0).contains("uploadfile"));
        // The voice line becomes the third row, after the two lines from CHAPTER.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aVoiceLineWithoutItsFileSaysSoWhenTapped() throws Exception {
        NovelEditActivity activity = open("5");
        // A type 3 line for user 1 with no audio file behind it is appended straight to the
        // content list. getView(2) then builds its row directly, and tapping message_layout must
        // show notfound_audio_file as a toast.
        DuiHuaObject.Content voice = new DuiHuaObject.Content();
        voice.type = 3;
        voice.detail.userId = 1;
        activity.getContentList().add(voice);
        ListView list = activity.findViewById(R.id.listview);
        list.getAdapter().getView(2, null, list).findViewById(R.id.message_layout).performClick();
        assertEquals(activity.getString(R.string.notfound_audio_file), ShadowToast.getTextOfLatestToast());
    }
}
