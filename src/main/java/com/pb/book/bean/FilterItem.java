/*
 * Describes one left-pane entry of a CategoryFilter. Its right pane comes as a filter string plus
 * nested footer and header objects, each null when its key is missing.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FilterItem {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "right_pane_filter")
    public String rightPaneFilter;

    @JSONField(name = "right_pane_footer")
    public SwitchTextList rightPaneFooter;

    @JSONField(name = "right_pane_header")
    public RightPaneHeader rightPaneHeader;
}
