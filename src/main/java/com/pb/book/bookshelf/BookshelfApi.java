package com.pb.book.bookshelf;

import android.text.TextUtils;

import com.pb.book.bookshelf.bean.BookshelfListItem;
import com.pb.book.common.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import platform.http.callback.HttpCallback;

/**
 * Bookshelf requests to the server.
 */
public class BookshelfApi {

    /**
     * Removes the given books from the user's bookshelf; their ids go as one comma-joined value.
     */
    public static void deleteBooks(List<BookshelfListItem> books, HttpCallback callback) {
        ArrayList<String> ids = new ArrayList<>();
        for (BookshelfListItem book : books) {
            ids.add(String.valueOf(book.novel_id));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("novel_ids", TextUtils.join(",", ids));
        new ApiRequest("").post(params, callback);
    }
}
