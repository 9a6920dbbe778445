/*
 * Holds one push message as parsed by fastjson, mapping the JSON keys push_id, schema, content,
 * additionalInfo and title. Each field defaults to an empty string.
 */
package com.prirenix.app000005.common.push;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PushBean implements Serializable {

  @com.alibaba.fastjson.annotation.JSONField(name = "push_id")
  public String push_id = "";

  @com.alibaba.fastjson.annotation.JSONField(name = "schema")
  public String schema = "";

  @JSONField(name = "content")
  public String content = "";

  @JSONField(name = "additionalInfo")
  public String additionalInfo = "";

  @JSONField(name = "title")
  public String title = "";
}
