package com.pb.book.reader;

import java.util.ArrayList;

public class PageInfo {
    int id;
    int progress;
    float weight;
    int pageType;
    String label;
    ArrayList<PageEntry> entries;
    String title;
    ArrayList<String> imageUrls;
    int pageCount;
    ArrayList<String> thumbs;
    boolean isComplete;

    long timeStamp;

    PageInfo(int id, int pageType) {
        this.entries = new ArrayList<>();
        this.id = id;
        this.progress = 0;
        this.pageType = pageType;
        if (pageType == 1) {
            this.label = "封面";
        } else if (pageType == 9) {
            this.label = "封底";
        }
    }

    PageInfo(int id, int progress, float weight, int pageType, String label, ArrayList<PageEntry> entries,
             String title, ArrayList<String> imageUrls, int pageCount, ArrayList<String> thumbs, boolean complete) {
        this.id = id;
        this.progress = progress;
        this.weight = weight;
        this.pageType = pageType;
        this.label = label;
        this.entries = entries;
        this.title = title;
        this.imageUrls = imageUrls;
        this.pageCount = pageCount;
        this.thumbs = thumbs;
        this.isComplete = complete;
    }

}
