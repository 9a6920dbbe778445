/*
 * Reports one finished chapter of a batch download, by its index.
 */
package com.pb.book.noveldownload.model;

/**
 * 批量下载时，一章下载完成
 */
public class NovelDownLoadEvent {
    public int chapterIndex;
}
