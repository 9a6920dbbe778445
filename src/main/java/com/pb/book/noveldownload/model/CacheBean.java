/*
 * Names one chapter to cache again, by novel id and chapter order.
 */
package com.pb.book.noveldownload.model;

/**
 * 需要重新缓存的章节
 */
public class CacheBean {
    public String novelId = "";
    public int order;
}
