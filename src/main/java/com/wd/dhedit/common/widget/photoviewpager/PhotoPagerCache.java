/*
 * Process-wide holder whose URL list callers fill before opening the photo pager, which copies it
 * on creation. clear empties the list for the next use.
 */
package com.wd.dhedit.common.widget.photoviewpager;

import java.util.ArrayList;

/**
 * 打开大图页前放入要看的图片地址
 */
public class PhotoPagerCache {

    private static final PhotoPagerCache instance = new PhotoPagerCache();

    public final ArrayList<String> urls = new ArrayList<>();

    public static PhotoPagerCache getInstance() {
        return instance;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void clear() {
        urls.clear();
    }
}
