package platform.face;

import static com.pb.book.ScreenSteps.login;
import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.novelcomments.ParagraphTalkListActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    private final List<String> talks = new ArrayList<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Every reply carries userid 42. Only requests that have a content query parameter are
        // recorded, so talks holds nothing but published texts.
        server = serve((request, body) -> {
            String content = request.getRequestUrl().queryParameter("content");
            if (content != null) talks.add(content);
            return "{\"userid\":\"42\"}";
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aFacePickedInTheTalkPanelGoesIntoTheTextAsItsCode() throws Exception {
        Activity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        UrlRouter.openUrl(home, "landevan://paragraph_talk?novel_id=12&order_num=3&charpter_name=Chapter%203");
        login();
        ParagraphTalkListActivity talk = Robolectric.buildActivity(ParagraphTalkListActivity.class,
                nextStarted(ParagraphTalkListActivity.class)).setup().get();
        run();
        EditText text = talk.findViewById(R.id.ed_dis_detail);
        text.setText("Ha ");
        // The face is inserted at the cursor, so putting it at the end after "Ha " gives "Ha
        // [emoji_3]".
        text.setSelection(3);
        talk.findViewById(R.id.btn_face).performClick();
        FaceView panel = talk.findViewById(R.id.ll_facechoose);
        assertTrue(panel.isShown());

        // The panel is measured and laid out by hand at 700 by 500, so the grid inside has a size
        // before one of its items is clicked.
        panel.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 700, 500);
        // Position 2 is the third cell and yields emoji_3, so positions count from zero while the
        // codes count from one.
        findGrid(panel).performItemClick(null, 2, 2);
        assertEquals("Ha [emoji_3]", text.getText().toString());

        Thread.sleep(600);
        talk.findViewById(R.id.bt_dis_detail_pub).performClick();
        run();
        // Exactly one talk is sent, and the face code stays in it as plain text.
        assertEquals("[Ha [emoji_3]]", talks.toString());
    }

    /**
     * Searches depth first, children in order, for the first GridView under group. It returns null
     * when there is none, and the caller's performItemClick would then throw.
     */
    private static GridView findGrid(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GridView) return (GridView) child;
            if (child instanceof ViewGroup) {
                GridView found = findGrid((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
