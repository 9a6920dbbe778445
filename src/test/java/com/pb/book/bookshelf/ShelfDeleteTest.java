/*
 * Exercises the shelf's delete mode. A long press on a home shelf cell opens the delete screen
 * with the shelf's books, and the tests drive selection, the select-all and finish controls, and
 * the confirm dialog. The mock server answers every request with the same two-book shelf. It also
 * records the novel_ids of any request body that carries them, so a test can check what was sent
 * for deletion. The last test builds the delete screen straight from an intent and rebinds an
 * adapter row by hand to check a recycled view.
 */
package com.pb.book.bookshelf;

import static com.pb.book.ScreenSteps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.bookshelf.bean.BookshelfListItem;
import com.pb.book.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfDeleteTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Holds one entry per request whose body has novel_ids, in arrival order. The first test
     * expects exactly one entry, "2".
     */
    private final List<String> deleted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Keeps the value between novel_ids= and the next & or the end of the body. For a
                // body a=1&novel_ids=2&b=3 this records "2".
                if (body.contains("novel_ids=")) deleted.add(body.replaceAll(".*novel_ids=([^&]*).*", "$1"));
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":["
                        + "{\"novel_id\":1,\"novel_name\":\"Book One\"},{\"novel_id\":2,\"novel_name\":\"Book Two\"}]}}");
            }
        });
        server.start();
        AppConfig.host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aLongPressedBookIsDeletedFromTheShelf() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        ListView shelf = home.findViewById(R.id.fbl_bookshelf);
        // The test expects a long press on the second cell of this child to pick Book Two, as the
        // recorded delete of "2" bears out.
        ViewGroup row = (ViewGroup) shelf.getChildAt(1);
        row.findViewById(R.id.ll_bookshelf_item_2).performLongClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        ShelfDeleteActivity delete = Robolectric.buildActivity(ShelfDeleteActivity.class, intent).setup().get();
        Thread.sleep(600); // the button takes no tap in its first half second
        delete.findViewById(R.id.rl_bottom_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();

        assertEquals("[2]", deleted.toString());
        assertEquals(2, delete.getAdapter().getLists().size()); // Book One and the "add book" cell
        // Book One, id 1, stays first, so the removal took Book Two and not some other book.
        assertEquals(1L, delete.getAdapter().getLists().get(0).novel_id);
    }

    @Test
    public void selectAllLeavesTheAddBookCellOutAndFinishCloses() throws Exception {
        MGHomeActivity home = Robolectric.buildActivity(MGHomeActivity.class).setup().get();
        run();
        ListView shelf = home.findViewById(R.id.fbl_bookshelf);
        ((ViewGroup) shelf.getChildAt(1)).findViewById(R.id.ll_bookshelf_item_1).performLongClick();
        ShelfDeleteActivity delete = Robolectric.buildActivity(ShelfDeleteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Thread.sleep(600); // the button takes no tap in its first half second
        delete.findViewById(R.id.tv_all).performClick();
        // Select-all over the two books puts the count 2 in the label. The add-book cell that also
        // sits in the list is not counted.
        assertEquals("删除(2)", ((TextView) delete.findViewById(R.id.tv_bottom_btn_text)).getText().toString());
        delete.findViewById(R.id.tv_finish).performClick();
        assertTrue(delete.isFinishing());
    }

    @Test
    public void tappingTheEmptySlotOfARecycledRowSelectsNoBook() throws Exception {
        ArrayList<BookshelfListItem> books = new ArrayList<>();
        for (long id : new long[]{1, 2, 3, 4, -10}) { // four books, then the "add book" cell
            BookshelfListItem book = new BookshelfListItem();
            book.novel_id = id;
            book.novel_name = "Book " + id;
            books.add(book);
        }
        ShelfDeleteActivity delete = Robolectric.buildActivity(ShelfDeleteActivity.class,
                new Intent().putExtra("BookshelfList", books)).setup().get();
        ListView shelf = delete.findViewById(R.id.fbl_bookshelf);
        // Binds position 0 into a new view, so the next call has a view to recycle.
        View row = delete.getAdapter().getView(0, null, shelf);
        delete.getAdapter().getView(1, row, shelf); // the first row's view now shows book 4 and the empty slot
        Thread.sleep(600); // the cells take no tap in their first half second
        // The second slot of the rebound view holds no book. The test expects the tap to leave the
        // selection empty, so the label shows no count.
        row.findViewById(R.id.ll_bookshelf_item_2).performClick();

        assertEquals("删除", ((TextView) delete.findViewById(R.id.tv_bottom_btn_text)).getText().toString());
    }
}
