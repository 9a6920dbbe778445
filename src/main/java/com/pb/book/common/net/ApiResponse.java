/*
 * Holds the errno and errmsg fields of an API reply; errorCode starts at 1, so a reply lacking
 * errno keeps 1 rather than 0.
 */
package com.pb.book.common.net;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiResponse {

    @JSONField(name = "errno")
    public int errorCode = 1;

    @JSONField(name = "errmsg")
    public String message;

}
