package com.pb.book.find.bean;

/**
 * Asks the category pages to select a category (its filter) and, in it, the left-pane entry with
 * the given key.
 */
public class CategorySelectEvent {
    public String categoryId;
    public String subCategoryId;
}
