/*
 * Wraps a SearchData page under the JSON key data.
 */
package com.pb.book.search;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchResponse {
    @JSONField(name = "data")
    public SearchData data;
}
