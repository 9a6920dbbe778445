/*
 * In-memory cache of novels keyed by id, with every access synchronized on the class.
 */
package com.pb.book.common.utils;

import com.pb.book.bean.Novel;

import java.util.HashMap;
import java.util.Map;

/** Novels kept in memory for this run, by id. */
public class NovelStore {

    private static final Map<String, Novel> novels = new HashMap<>();

    public static synchronized Novel get(String id) {
        return novels.get(id);
    }

    public static synchronized void put(Novel novel) {
        // Novels without an id are ignored, so get never matches a null key.
        if (novel == null || novel.id == null) return;
        novels.put(novel.id, novel);
    }

    public static synchronized void clear() {
        novels.clear();
    }
}
