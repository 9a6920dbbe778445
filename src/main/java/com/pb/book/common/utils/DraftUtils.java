package com.pb.book.common.utils;

/** The comment being written, kept in prefs until it is sent (then saved empty). */
public class DraftUtils {

    private static final String DRAFT_KEY = "comment_draft";

    public static void save(String text) {
        SharedPrefs.putString(DRAFT_KEY, text == null ? "" : text);
    }
}
