/*
 * Groups what a red packet view reads from JSON into three nested parts: the packet's state,
 * amount text and schema link; the novel's name and picture; and the author's name, description
 * and picture. Each part starts as an empty instance, so a missing part yields empty strings and 0
 * instead of a null reference.
 */
package com.pb.book.find.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RedPacketBean {

    @JSONField(name="packet_info")
    public PacketInfo packetInfo = new PacketInfo();
    public static class PacketInfo {
        @JSONField(name="my_status")
        public int myStatus;

        @JSONField(name="packet_status")
        public int packetStatus;

        @JSONField(name="num")
        public String num="";

        @JSONField(name="unit")
        public String unit = "";

        @JSONField(name="ext")
        public String ext = "";

        @JSONField(name="info")
        public String info = "";

        @JSONField(name="desc")
        public String desc = "";

        @JSONField(name="schema_title")
        public String schemaTitle = "";

        @JSONField(name="schema")
        public String schema = "";
    }

    @JSONField(name = "novel_info")
    public NovelInfo novelInfo = new NovelInfo();
    public static class NovelInfo {
        @JSONField(name="novel_name")
        public String name = "";

        @JSONField(name="pic")
        public String pic = "";
    }

    @JSONField(name = "author_info")
    public AuthorInfo authorInfo = new AuthorInfo();
    public static class AuthorInfo {
        @JSONField(name="author_name")
        public String name = "";

        @JSONField(name="author_desc")
        public String desc = "";

        @JSONField(name="author_pic")
        public String pic = "";
    }
}
